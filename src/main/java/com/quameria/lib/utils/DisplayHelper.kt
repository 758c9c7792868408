package com.quameria.lib.utils

import android.content.Context

object DisplayHelper {
    /** dp to pixels at the context's density, rounded. */
    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
