package com.minelia.vss.utils

import android.provider.Settings
import splitties.init.appCtx

object ScreenUtils {
    /** True when the user has turned auto-rotation off. */
    @JvmStatic
    fun isScreenRotationLocked(): Boolean =
        Settings.System.getInt(appCtx.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 0
}
