package com.minelia.vss.utils

import com.minelia.vss.main.App
import java.io.File

object LocalStorageUtils {
    /** The folder the tunnel SDK writes its logs to, made when missing. */
    @JvmStatic
    fun getMNSDKLogDir(): String {
        val context = App.instance().applicationContext
        val base = context.getExternalFilesDir(null) ?: context.filesDir
        val dir = File(base, "MNSDKLog")
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }
}
