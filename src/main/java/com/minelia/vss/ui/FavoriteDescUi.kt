/*
 * Builds a detail screen from code: two 40dp header rows, each a bold label pushed apart from a
 * value view, sit above a frame where a list scrolls beneath a bottom-anchored button. The public
 * views (tvName, tvDelete, rv, bn) are left for the host to fill with text, listeners and an
 * adapter, while the layout tree itself stays private. Property initializers run top to bottom, so
 * every view must be declared before the layout that adds it.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.Space
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.utils.RecyclerLinearDivider
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.resources.color
import splitties.resources.drawable
import splitties.views.bottomPadding
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding
import splitties.views.topPadding

class FavoriteDescUi(override val ctx: Context) : Ui {
    val tvName = textView {
        textSize = 14f
        setTextColor(Color.BLACK)
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER_VERTICAL
        // setCompoundDrawables uses the drawable's own bounds, so they are set to 16dp first;
        // without bounds the icon would not be drawn. If the resource resolves to null, the name
        // shows with no icon.
        context.drawable(R.drawable.ic_fold2)?.let {
            it.setBounds(0, 0, dip(16), dip(16))
            setCompoundDrawables(null, null, it, null)
        }
    }
    val tvDelete = textView {
        textSize = 12f
        setTextColor(color(R.color.blue))
        setText(R.string.notifications_delete)
        gravity = Gravity.CENTER_VERTICAL
    }
    val rv = view(::RecyclerView) {
        topPadding = dip(5)
        // The button sits 60dp above the bottom and is 40dp tall, so 60 + 40 = 100dp of padding
        // lets the last row scroll clear of it; clipToPadding = false keeps rows visible while
        // they pass through that padding.
        bottomPadding = dip(100)
        clipToPadding = false
        overScrollMode = View.OVER_SCROLL_NEVER
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        addItemDecoration(RecyclerLinearDivider(dip(1)))
    }
    /**
     * The button starts disabled and hidden, so the host must set both visibility and isEnabled
     * before it can be tapped.
     */
    val bn = textView(theme = R.style.Button) {
        setText(R.string.ascertain)
        isEnabled = false
        visibility = View.GONE
    }
    /**
     * This column becomes root, so it must be declared after the views it adds, otherwise they
     * would still be null when it is built.
     */
    private val mhorizontalLayout2 = verticalLayout {
        topPadding = dip(10)
        horizontalPadding = dip(18)
        add(horizontalLayout {
            gravity = Gravity.CENTER_VERTICAL
            add(textView {
                textSize = 14f
                setTextColor(Color.BLACK)
                typeface = Typeface.DEFAULT_BOLD
                setText(R.string.collection_name_)
            }, lParams(wrapContent, wrapContent))
            // A zero-size Space with weight 1 takes all spare width, pushing tvName to the far end
            // of the row.
            add(view<Space>(), lParams(0, 0, weight = 1f))
            add(tvName, lParams(wrapContent, matchParent))
        }, lParams(matchParent, dip(40)))
        add(horizontalLayout {
            gravity = Gravity.CENTER_VERTICAL
            add(textView {
                textSize = 14f
                setTextColor(Color.BLACK)
                typeface = Typeface.DEFAULT_BOLD
                setText(R.string.relevance_chancels)
            }, lParams(wrapContent, wrapContent))
            add(view<Space>(), lParams(0, 0, weight = 1f))
            add(tvDelete, lParams(wrapContent, matchParent))
        }, lParams(matchParent, dip(40)))
        add(frameLayout {
            add(rv, lParams(matchParent, matchParent))
            // The button is drawn after the list inside the frame, so it overlaps the list instead
            // of taking space from it.
            add(bn, lParams(matchParent, dip(40), gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL) {
                rightMargin = dip(40)
                leftMargin = dip(40)
                bottomMargin = dip(60)
            })
        }, lParams(matchParent, matchParent))
    }
    /**
     * The getter returns the column built once at construction; no new views are made per access.
     */
    override val root get() = mhorizontalLayout2
}
