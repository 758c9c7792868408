/*
 * Returns a TopView title setter that falls back to the live video string when name is null.
 */
package com.minelia.vss.action

import com.minelia.vss.view.TopView
import com.galnenex.vestaadvanced.R

private fun LiveFragment.titleAction(name: String?) = { toolBar: TopView ->
    toolBar.title = name ?: getString(R.string.live_video)
}
