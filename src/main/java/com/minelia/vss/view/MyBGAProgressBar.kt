package com.minelia.vss.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The horizontal bar of the network setup screen: progress 0 to 100. */
class MyBGAProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal) {
    init {
        max = 100
    }
}
