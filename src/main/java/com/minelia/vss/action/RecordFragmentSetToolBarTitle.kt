/*
 * Sets a toolbar's title to the given name, or to the recording playback string when the name is
 * null.
 */
package com.minelia.vss.action

import com.minelia.vss.view.TopView
import com.galnenex.vestaadvanced.R

class RecordFragmentSetToolBarTitle(
    private val name: String?,
    private val fragment: RecordFragment,
) : (TopView) -> Unit {
    override fun invoke(toolBar: TopView) {
        toolBar.title = name ?: fragment.getString(R.string.recording_playback)
    }
}
