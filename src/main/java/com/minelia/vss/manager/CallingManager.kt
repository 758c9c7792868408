package com.minelia.vss.manager

import android.content.Intent
import com.minelia.vss.action.MainActivity
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.App
import splitties.systemservices.notificationManager

/**
 * A doorbell call the push service received: opened at once while the app is in front, and its
 * earlier notification taken away once the call was answered elsewhere.
 */
class CallingManager private constructor() {

    companion object {
        private val instance = CallingManager()

        @JvmStatic
        fun getInstance(): CallingManager = instance
    }

    /**
     * Opens the main screen on the call stored in ZnAppConstants.callingData, as a tap on the
     * call notification does through Splash (argument1 6).
     */
    fun handleCallData() {
        if (ZnAppConstants.callingData == null) return
        val app = App.instance()
        app.startActivity(
            Intent(app, MainActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("argument1", 6)
        )
    }

    /** Cancels the call notification recorded last and forgets its id. */
    fun cancelNotify() {
        notificationManager.cancel(ZnAppConstants.notificationTag, ZnAppConstants.notificationId)
        ZnAppConstants.notificationTag = null
        ZnAppConstants.notificationId = 0
    }
}
