package com.minelia.vss.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View

/** One page dot of a pager indicator: a small circle, white when selected, grey otherwise. */
class CircleIndicator(context: Context) : View(context) {
    init {
        background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
        isSelected = false
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        (background as? GradientDrawable)?.setColor(if (selected) 0xFFFFFFFF.toInt() else 0x80FFFFFF.toInt())
    }
}
