package com.minelia.vss.action

import android.util.Log

/** Logs an error of the action pages; the message is built only when called. */
internal inline fun loge(message: () -> String) {
    Log.e("vss", message())
}
