/*
 * Lays out the advanced search sheet as one padded column: two labelled date rows, a type label
 * over a list, and a rounded OK button. The date fields, the list and the button are exposed for
 * the caller, which sets the dates, gives rvType its adapter and handles clicks. This class sets
 * no listeners and no list contents.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.minelia.vss.ext.corner
import com.galnenex.vestaadvanced.R

import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.padding

/**
 * The advanced search sheet: the begin and end dates, the alarm types and the OK button.
 */
class AdvanceUi(override val ctx: Context) : Ui {

    /**
     * Builds one date field. It is called twice, so tvBegin and tvEnd look alike but are separate
     * views, since a view can have only one parent.
     */
    private fun dateView() = textView {
        textSize = 14f
        setTextColor(Color.BLACK)
        gravity = Gravity.CENTER
        setBackgroundColor(color(R.color.border))
        corner(dip(6).toFloat())
    }

    val tvBegin: TextView = dateView()
    val tvEnd: TextView = dateView()

    val rvType = view(::RecyclerView)

    val bnSure: TextView = textView {
        setText(R.string.events1_sure)
        textSize = 16f
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(color(R.color.blue))
        corner(dip(20).toFloat())
    }

    private fun label(text: Int) = textView {
        setText(text)
        textSize = 14f
        setTextColor(Color.GRAY)
    }

    override val root = verticalLayout {
        padding = dip(18)
        add(horizontalLayout {
            add(label(R.string.events1_begin), lParams(dip(60), wrapContent) { gravity = Gravity.CENTER_VERTICAL })
            // Width 0 with weight 1 lets the field take all the row width left after the 60dp
            // label.
            add(tvBegin, lParams(0, dip(36), weight = 1f))
        }, lParams(matchParent, wrapContent))
        add(horizontalLayout {
            add(label(R.string.events1_end), lParams(dip(60), wrapContent) { gravity = Gravity.CENTER_VERTICAL })
            add(tvEnd, lParams(0, dip(36), weight = 1f))
        }, lParams(matchParent, wrapContent) { topMargin = dip(12) })
        add(label(R.string.events1_type), lParams(matchParent, wrapContent) { topMargin = dip(16) })
        add(rvType, lParams(matchParent, wrapContent) { topMargin = dip(8) })
        // With a fixed 40dp height and the 20dp corner radius set above, the button's ends are
        // fully rounded: the radius is half the height.
        add(bnSure, lParams(matchParent, dip(40)) { topMargin = dip(20) })
    }
}
