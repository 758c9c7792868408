package com.minelia.vss.main

import com.minelia.vss.utils.LogUtil

/** Writes the data of a received push to the app's log, which the log upload sends. */
fun setPushMessage(message: String) {
    LogUtil.i("PushMessage", message)
}
