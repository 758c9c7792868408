package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.minelia.vss.ext.ViewExt
import splitties.dimensions.dip
import splitties.views.backgroundColor
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.textView
import splitties.views.textColor

/**
 * Full-screen playback controls on a PlayerLayout: the common player buttons plus the play speed,
 * which tapping tvSpeed changes.
 */
class RecordController(override val ctx: Context) : Ui {

    val tvSpeed: TextView = textView {
        textSize = 12f
        textColor = Color.WHITE
        gravity = Gravity.CENTER
        ViewExt.corner(this, dip(4f))
        backgroundColor = Color.parseColor("#26FFFFFF")
    }

    override val root: PlayerLayout = PlayerLayout(ctx).apply {
        endBns.addView(tvSpeed, LinearLayout.LayoutParams(dip(35), dip(35)).apply {
            topMargin = dip(6)
            bottomMargin = dip(6)
        })
    }

    /** Shows the speed, e.g. "2.0x". */
    fun setCurrentSpeed(speed: Float) {
        tvSpeed.text = "${speed}x"
    }
}
