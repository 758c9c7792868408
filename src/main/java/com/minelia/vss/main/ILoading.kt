package com.minelia.vss.main

import android.content.Context
import androidx.activity.ComponentActivity

/**
 * The loading dialog and the toasts of an activity. BaseActivity has them; an activity with
 * another base gets them by naming this interface.
 */
interface ILoading {

    /** Shows the loading dialog with [msg] (no text when empty); [cancelable] lets back close it. */
    fun loading(msg: String? = null, cancelable: Boolean = true) {
        (this as? ComponentActivity)?.let { BaseActivity.showLoading(it, msg, cancelable) }
    }

    fun loadComplete() {
        (this as? ComponentActivity)?.let { BaseActivity.hideLoading(it) }
    }

    /** A success or failure ends the loading shown for the step. */
    fun succeed(msg: String?) {
        loadComplete()
        (this as? Context)?.let { BaseActivity.showSucceed(it, msg) }
    }

    fun fail(msg: String?) {
        loadComplete()
        (this as? Context)?.let { BaseActivity.showFail(it, msg) }
    }

    fun tipping(msg: String?) {
        (this as? Context)?.let { BaseActivity.showTip(it, msg) }
    }
}
