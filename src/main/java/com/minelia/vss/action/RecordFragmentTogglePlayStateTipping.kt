/*
 * Shows a tip through BaseActivity.tipping with the fragment's localized please-wait loading
 * message.
 */
package com.minelia.vss.action

import com.minelia.vss.main.BaseActivity
import com.galnenex.vestaadvanced.R

class RecordFragmentTogglePlayStateTipping(private val fragment: RecordFragment) {
    fun run() {
        BaseActivity.tipping(fragment, fragment.getString(R.string.loading_please_wait))
    }
}
