package com.minelia.vss.utils

import android.content.Context

/** Saved login choices of the Wi-Fi page, in the app's SharedPreferences. */
object SaveInfoUtils {

    private const val FILE = "save_info"
    private const val KEY_REMEMBER = "isRemember"

    /** Whether the Wi-Fi password is to be remembered; false without a context or a stored value. */
    fun isRemember(context: Context?): Boolean =
        context?.getSharedPreferences(FILE, Context.MODE_PRIVATE)?.getBoolean(KEY_REMEMBER, false) ?: false

    /** Stores whether the Wi-Fi password is to be remembered; nothing without a context. */
    fun setRemember(context: Context?, remember: Boolean) {
        context?.getSharedPreferences(FILE, Context.MODE_PRIVATE)?.edit()?.putBoolean(KEY_REMEMBER, remember)?.apply()
    }
}
