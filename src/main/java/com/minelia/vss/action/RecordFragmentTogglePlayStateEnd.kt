/*
 * Passes the fragment to BaseActivity.loadEnd to finish its loading display.
 */
package com.minelia.vss.action

import com.minelia.vss.main.BaseActivity

class RecordFragmentTogglePlayStateEnd(private val fragment: RecordFragment) {
    fun run() {
        BaseActivity.loadEnd(fragment)
    }
}
