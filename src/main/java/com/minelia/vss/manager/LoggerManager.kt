package com.minelia.vss.manager

import com.minelia.vss.main.App
import java.io.File

/**
 * Where the app's logs live: the logger writes logger/localLog.csv under [dir], and About shares
 * it and the SDK's log folder.
 */
class LoggerManager private constructor() {

    companion object {
        val instance: LoggerManager by lazy { LoggerManager() }

        /** Logs older than this are deleted before a log folder is shared. */
        private const val KEEP_MILLIS = 7L * 24 * 60 * 60 * 1000
    }

    /** The app's external files folder, or its internal one when there is no external storage. */
    val dir: String
        get() = (App.instance().getExternalFilesDir(null) ?: App.instance().filesDir).absolutePath

    /** Deletes the files under [path], at any depth, last changed more than seven days ago. */
    fun checkTime(path: String) {
        val limit = System.currentTimeMillis() - KEEP_MILLIS
        File(path).walkBottomUp()
            .filter { it.isFile && it.lastModified() < limit }
            .forEach { it.delete() }
    }
}
