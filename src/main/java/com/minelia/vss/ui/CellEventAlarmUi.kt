/*
 * Builds one fixed-height list row for an alarm event using the Splitties view DSL: a cover image
 * on the left, title, type badge and time stacked to its right, and an arrow plus a hidden check
 * mark on the right. Each child view is created as a property first. `root` is declared last so
 * that all those properties already exist when it adds them, since Kotlin initializes properties
 * in declaration order. Callers fill the exposed views directly.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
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

class CellEventAlarmUi(parent: ViewGroup) : Ui {
    override val ctx: Context = parent.context

    /**
     * The drawable's bounds are set to its own intrinsic size. A null drawable leaves the view
     * empty.
     */
    val ivRead: ImageView = imageView {
        setImageDrawable(drawable(R.drawable.ic_dot_red_big)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        })
        padding = dp(4)
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    val ivCover: ImageView = imageView {
        scaleType = ImageView.ScaleType.FIT_XY
    }

    /**
     * Centered over the cover image inside `frameLayout`. The 5dp start and end margins keep long
     * text off the cover's edges.
     */
    val tvErrorInfo: TextView = textView {
        textSize = 10f
        setTextColor(ctx.resources.getColor(R.color.color_4980FF_70))
    }

    /**
     * A 96x72dp container that stacks the cover image and the error text. It is added to `root` as
     * a single block.
     */
    val frameLayout: FrameLayout = frameLayout {
        add(ivCover, lParams(width = matchParent, height = matchParent))
        add(tvErrorInfo, lParams {
            gravity = Gravity.CENTER
            marginStart = dp(5)
            marginEnd = dp(5)
        })
    }


    val tvTitle: TextView = textView {
        textSize = 14f
        setTextColor(Color.BLACK)
    }

    /**
     * Rounded badge with a single line and END ellipsis, capped at 140dp wide so a long type
     * cannot run into the right-hand icons.
     */
    val tvType: TextView = textView {
        textSize = 12f
        setTextColor(Color.WHITE)
        setBackgroundColor(color(R.color.blue))
        corner(dp(4f))
        // The two calls each change one axis and keep the other. The result is 5dp padding on the
        // left and right and 2dp on the top and bottom.
        setPadding(dp(5), paddingTop, dp(5), paddingBottom)
        setPadding(paddingLeft, dp(2), paddingRight, dp(2))

        maxLines = 1
        maxWidth = dp(140)
        ellipsize = TextUtils.TruncateAt.END
    }

    val tvTime: TextView = textView {
        textSize = 12f
        setTextColor(Color.BLACK)
    }

    val ivEnd: ImageView = imageView {
        setImageResource(R.drawable.ic_enter)
    }

    /**
     * Starts as GONE. It shares `ivEnd`'s gravity and 12dp end margin, so the two draw at the same
     * spot whenever both are visible.
     */
    val cbItem: ImageView = imageView {
        setImageResource(R.drawable.select_check)
        visibility = View.GONE
    }

    override val root: View = frameLayout {
        // With a row height of 88dp, the 72dp cover centered vertically leaves 8dp above and below
        // it.
        layoutParams = RecyclerView.LayoutParams(matchParent, dp(88))
        setBackgroundColor(Color.WHITE)
        corner(dp(6f))

        add(frameLayout, lParams(width = dp(96), height = dp(72)) {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            marginStart = dp(12)
        })
        add(tvTitle, lParams {
            gravity = Gravity.START or Gravity.TOP
            topMargin = dp(10)
            // 116dp is the 12dp cover margin plus the 96dp cover width plus an 8dp gap, so the
            // text column starts just right of the cover.
            marginStart = dp(116)
        })
        add(tvType, lParams {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            marginStart = dp(116)
        })
        add(tvTime, lParams {
            gravity = Gravity.START or Gravity.BOTTOM
            bottomMargin = dp(10)
            marginStart = dp(116)
        })

        add(ivEnd, lParams {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            marginEnd = dp(12)
        })

        add(cbItem, lParams {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            marginEnd = dp(12)
        })

        // Added last, so FrameLayout draws it above every other child, at the row's top-start
        // corner over the cover.
        add(ivRead, lParams {
            gravity = Gravity.START or Gravity.TOP
        })
    }
}
