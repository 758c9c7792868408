/*
 * Writes one value into the share_data preferences, choosing the editor call by the value's
 * runtime type; each call makes a fresh editor and saves it in the background with apply.
 */
package com.minelia.vss.utils

import android.content.Context

/** Single values kept in the app's SharedPreferences file, stored by their type. */
object SPUtils {

    private const val FILE_NAME = "share_data"

    @JvmStatic
    fun put(context: Context, key: String, value: Any) {
        val editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
        // Any other type, such as Double, is stored as its toString text.
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}
