package com.minelia.vss.action

import com.minelia.vss.view.TopView
import com.galnenex.vestaadvanced.R

/** The scan screen's title bar: its title. */
object CaptureFragmentToolBarSetup : (TopView) -> Unit {
    override fun invoke(toolBar: TopView) {
        toolBar.setTitle(R.string.scan_title)
    }
}
