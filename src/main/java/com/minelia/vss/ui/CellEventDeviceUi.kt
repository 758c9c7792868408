/*
 * Builds a fixed-height list row for a device event with the Splitties view DSL. It has a title, a
 * type badge and a time stacked on the left, with an arrow on the right. The child views are
 * created as properties before `root`, which is declared last so that it can add each of them.
 * Unlike the alarm row, it has no cover image and no check mark.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.minelia.vss.ext.corner
import com.galnenex.vestaadvanced.R

import splitties.dimensions.dp
import splitties.resources.color
import splitties.resources.drawable
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.padding

class CellEventDeviceUi(parent: ViewGroup) : Ui {
    override val ctx: Context = parent.context

    /**
     * The drawable's bounds are set to its intrinsic size. A null drawable leaves the view empty.
     */
    val ivRead: ImageView = imageView {
        setImageDrawable(drawable(R.drawable.ic_dot_red_big)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        })
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    val tvTitle: TextView = textView {
        textSize = 14f
        setTextColor(Color.BLACK)
    }

    val tvType: TextView = textView {
        textSize = 12f
        setTextColor(Color.WHITE)
        setBackgroundColor(color(R.color.blue))
        corner(dp(4f))
        // The first call sets the horizontal padding and the second sets the vertical padding,
        // giving 5dp, 2dp, 5dp, 2dp.
        setPadding(dp(5), paddingTop, dp(5), paddingBottom)
        setPadding(paddingLeft, dp(2), paddingRight, dp(2))
    }

    val tvTime: TextView = textView {
        textSize = 12f
        setTextColor(Color.BLACK)
    }

    val ivEnd: ImageView = imageView {
        setImageResource(R.drawable.ic_enter)
    }

    override val root: View = frameLayout {
        layoutParams = RecyclerView.LayoutParams(matchParent, dp(88))
        setBackgroundColor(Color.WHITE)
        corner(dp(6f))
        // This 8dp padding applies to every child. Text with TOP or BOTTOM gravity sits 8dp from
        // the row edge, and its 10dp start margin puts it 18dp in from the left.
        padding = dp(8)

        add(tvTitle, lParams {
            gravity = Gravity.START or Gravity.TOP
            marginStart = dp(10)
        })
        add(tvType, lParams {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            marginStart = dp(10)
        })
        add(tvTime, lParams {
            gravity = Gravity.START or Gravity.BOTTOM
            marginStart = dp(10)
        })
        add(ivEnd, lParams {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            marginEnd = dp(10)
        })
        // Added last, so it draws over the title at the padded top-start corner.
        add(ivRead, lParams {
            gravity = Gravity.START or Gravity.TOP
        })
    }
}
