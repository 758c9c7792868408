package com.quameria.lib.utils

import android.content.Context
import android.content.res.Resources

object DisplayHelper {
    /** dp to pixels at the context's density, rounded. */
    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** dp to pixels at the screen's density, rounded, for views built before they have a context to ask. */
    @JvmStatic
    fun dpToPx(dp: Int): Int =
        (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /** Whether the context's language is Chinese as written in China (zh-CN). */
    @JvmStatic
    fun isZhCN(context: Context): Boolean {
        val locale = context.resources.configuration.locales[0]
        return locale.language == "zh" && locale.country == "CN"
    }
}
