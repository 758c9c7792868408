/*
 * Shows a loading indicator, flips the play button's selected state in whichever layout is active,
 * player or normal, then toggles the video view.
 */
package com.minelia.vss.action

import com.minelia.vss.main.BaseActivity

class RecordFragmentTogglePlayState(private val fragment: RecordFragment) {
    fun run(): Unit? {
        BaseActivity.loading(fragment, "", false)
        if (fragment.isPlayerMode()) {
            fragment.playerLayout?.play?.let {
                it.isSelected = !fragment.playerLayout!!.play.isSelected
            }
        } else {
            fragment.normalUi?.play?.let {
                it.isSelected = !fragment.normalUi!!.play.isSelected
            }
        }
        // Returns null when there is no video view.
        return fragment.videoView?.toggle()
    }
}
