package com.minelia.vss.utils

import android.util.Log

/** The app's log lines, by tag. */
object LogUtil {

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}

/** Logs this text as an error line under the app's tag. */
fun String.logE() {
    LogUtil.e("vss", this)
}
