package com.minelia.vss.utils

import android.os.Handler
import android.os.Looper

object ThreadUtils {

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Runs [block] on the main thread: at once when already there, else posted to it. */
    @JvmStatic
    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }
}
