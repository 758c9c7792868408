/*
 * Builds a vertical result screen with the Splitties view DSL: a 100dp image centred near the top,
 * a centred tip text under it, and two 40dp buttons pinned to the bottom. Each view is a public
 * val created when the Ui is constructed. `root` then adds them in top-to-bottom order, with a
 * weighted spacer between the text and the buttons.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.minelia.vss.ext.ViewExt
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.views.backgroundColor
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.textColor

class BindResultUi(override val ctx: Context) : Ui {
    val state: ImageView = view<ImageView>()

    val tip: TextView = view<TextView> {
        textSize = 12f//SP
        // A multiplier of 2 with no extra spacing doubles the line height, so a wrapped tip takes
        // twice its usual vertical space per line.
        setLineSpacing(0f, 2f)
        textColor = Color.BLACK
        gravity = Gravity.CENTER_HORIZONTAL
    }

    val bn1: TextView = view<TextView>(theme = R.style.Button) {
        backgroundColor = color(R.color.blue)
        // A 20dp radius is half of the 40dp height set in `root`, so both ends of the button are
        // fully rounded.
        ViewExt.corner(this, dp(20f))
    }

    val bn2: TextView = view<TextView>(theme = R.style.Button) {
        backgroundColor = Color.GRAY
        ViewExt.corner(this, dp(20f))
    }

    override val root: View = view(::LinearLayout) {
        orientation = LinearLayout.VERTICAL

        add(state, lParams(dip(100), dip(100), gravity = Gravity.CENTER_HORIZONTAL) {
            topMargin = dip(90)
        })

        add(tip, lParams(matchParent, wrapContent, gravity = Gravity.CENTER_HORIZONTAL) {
            leftMargin = dip(20)
            rightMargin = dip(20)
            topMargin = dip(30)
        })
        // This zero-size Space with weight 1 takes all leftover height, which pushes both buttons
        // to the bottom however long the tip is.
        add(view<Space>(), lParams(dip(0), dip(0), weight = 1f))
        add(bn1, LinearLayout.LayoutParams(matchParent, dip(40)).apply {
            leftMargin = dip(80)
            rightMargin = dip(80)
        })
        add(bn2, LinearLayout.LayoutParams(matchParent, dip(40)).apply {
            leftMargin = dip(80)
            rightMargin = dip(80)
            topMargin = dip(12)
            // Only the lower button carries the 80dp bottom margin, so the pair sits together
            // above the screen edge.
            bottomMargin = dip(80)
        })
    }

}
