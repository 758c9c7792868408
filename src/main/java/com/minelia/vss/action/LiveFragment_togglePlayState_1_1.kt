/*
 * Shows loading without a message, then toggles the current player if one exists.
 */
package com.minelia.vss.action

import com.minelia.vss.main.BaseActivity

internal fun LiveFragment.toggleAfterLoading() {
    BaseActivity.loading(this, "", false)
    getCurrentPlayer()?.toggle()
}
