package com.minelia.vss.utils

import android.content.Context
import com.minelia.vss.main.App

/** Plain SharedPreferences by file name, read and written from anywhere in the app. */
object SharedPreferUtils {

    private fun prefs(file: String) = App.instance().getSharedPreferences(file, Context.MODE_PRIVATE)

    @JvmStatic
    fun write(file: String, key: String, value: String?) {
        prefs(file).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun read(file: String, key: String, default: String?): String? = prefs(file).getString(key, default)
}
