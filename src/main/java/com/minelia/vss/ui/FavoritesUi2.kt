/*
 * Builds a dialog-style panel in code: a header that centres the title across the full width, with
 * an add icon and a close icon grouped at the end, above a vertically scrolling list. The header
 * uses a frame, so the centred title and the end-aligned icon group overlap instead of sharing
 * width. The host attaches click listeners to add and tvClose and sets an adapter on rv.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.utils.RecyclerLinearDivider
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding
import splitties.views.topPadding
import splitties.views.verticalPadding

class FavoritesUi2(override val ctx: Context) : Ui {
    val add = imageView {
        setImageResource(R.drawable.ic_add)
        contentDescription = null
    }
    /**
     * No image source is set, so the close icon comes entirely from the background drawable, which
     * stretches over the view including its 5dp and 10dp padding.
     */
    val tvClose = imageView {
        verticalPadding = dip(5)
        horizontalPadding = dip(10)
        setBackgroundResource(R.drawable.icon_cha)
    }
    val mhorizontalLayout = horizontalLayout {
        gravity = Gravity.CENTER
        // In add(add, …) the call resolves to the DSL function and the argument to the ImageView
        // property, so this property name does not shadow the builder.
        add(add, lParams(dip(24), dip(24), gravity = Gravity.END or Gravity.CENTER_VERTICAL, weight = 0f) {
            leftMargin = dip(10)
        })
        add(tvClose, lParams(wrapContent, wrapContent) {
            leftMargin = dip(5)
        })
    }
    /**
     * The list is built directly with the context rather than through the DSL and has no padding,
     * so its rows start right under the header.
     */
    val rv = RecyclerView(ctx).apply {
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        overScrollMode = View.OVER_SCROLL_NEVER
        addItemDecoration(RecyclerLinearDivider())
    }
    /**
     * Unlike the other screens, root is a stored property, so the tree is built once during
     * construction, and every view it adds must already be initialized above.
     */
    override val root = verticalLayout {
        orientation = LinearLayout.VERTICAL
        topPadding = dip(12)
        setBackgroundResource(R.drawable.bg_dialog_corner)
        // Inside the frame the title is centred against the whole padded width, so the icon group
        // on the end does not shift it off centre.
        add(frameLayout {
            horizontalPadding = dip(18)
            add(textView {
                textSize = 14f
                setTextColor(Color.BLACK)
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                text = ctx.getString(R.string.collection)
            }, lParams(wrapContent, wrapContent, gravity = Gravity.CENTER))
            add(mhorizontalLayout, lParams(wrapContent, wrapContent, gravity = Gravity.END or Gravity.CENTER_VERTICAL))
        }, lParams(matchParent, wrapContent))
        add(rv, lParams(matchParent, matchParent))
    }
}
