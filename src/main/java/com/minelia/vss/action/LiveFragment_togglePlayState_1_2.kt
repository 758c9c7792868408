/*
 * Dismisses this fragment's loading indicator through BaseActivity.loadEnd.
 */
package com.minelia.vss.action

import com.minelia.vss.main.BaseActivity

internal fun LiveFragment.endToggleLoading() {
    BaseActivity.loadEnd(this)
}
