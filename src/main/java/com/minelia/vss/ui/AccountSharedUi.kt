/*
 * Builds a scrollable page with two titled sections, one for share batches the account sent and
 * one for batches it received. The caller fills the two empty vertical layouts with rows. One
 * padded column holds both sections, so they scroll together.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.widget.FrameLayout
import android.widget.ScrollView

import com.galnenex.vestaadvanced.R

import splitties.dimensions.dip
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding

/** The share batches the account sent ([initiated]) and received ([received]), one row each. */
class AccountSharedUi(override val ctx: Context) : Ui {
    val initiated = verticalLayout { }
    val received = verticalLayout { }
    /**
     * A ScrollView can host only one direct child, so both sections sit inside one inner vertical
     * layout.
     */
    override val root = view(::ScrollView) {
        addView(verticalLayout {
            horizontalPadding = dip(18)
            // Each pair gives a section its bold title string and the layout its rows go in. The
            // list order puts the sent section above the received one, and each title sits 10dp
            // below what comes before it.
            for ((title, rows) in listOf(R.string.share_initiated to initiated, R.string.share_received to received)) {
                addView(textView {
                    textSize = 14f
                    setTextColor(Color.BLACK)
                    setTypeface(Typeface.DEFAULT_BOLD)
                    setText(title)
                }, lParams(matchParent, wrapContent) { topMargin = dip(10) })
                addView(rows, lParams(matchParent, wrapContent))
            }
        }, FrameLayout.LayoutParams(matchParent, wrapContent))
    }
}
