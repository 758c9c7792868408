/*
 * Builds a list screen in code: a rounded white search field sits above a vertically scrolling
 * list, with a fixed 10dp gap between them. The host reads the query from tvSearch and gives rv
 * its adapter; both must be declared before the column that adds them, because property
 * initializers run in order.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.View
import android.widget.Space
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.utils.RecyclerLinearDivider
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.drawable
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.editText
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding
import splitties.views.setCompoundDrawables
import splitties.views.topPadding

class FavoritesUi(override val ctx: Context) : Ui {
    val tvSearch = editText(theme = R.style.Search) {
        setBackgroundColor(Color.WHITE)
        ViewExt.corner(this, dp(20))
        inputType = InputType.TYPE_CLASS_TEXT
        hint = resources.getString(R.string.search_box)
        // The search icon gets explicit 18dp bounds because setCompoundDrawables draws with the
        // drawable's own bounds; it is placed at the end side, so in right-to-left layouts it
        // moves to the left.
        context.drawable(R.drawable.ic_search)?.let {
            it.setBounds(0, 0, dip(18), dip(18))
            setCompoundDrawables(end = it)
        }
        // Drop focus once the IME action is triggered
        setOnEditorActionListener { v, actionId, event ->
            v?.clearFocus()
            // Returning false marks the action as not handled, so the IME's default behaviour
            // still runs after focus is cleared.
            false
        }
    }
    val rv = view(::RecyclerView) {
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        topPadding = dip(6)
        // With clipToPadding off, the 6dp top padding only offsets the first row and rows can
        // scroll up through it.
        clipToPadding = false
        overScrollMode = View.OVER_SCROLL_NEVER
        addItemDecoration(RecyclerLinearDivider(dip(8), 0))
    }
    private val mhorizontalLayout2 = verticalLayout {
        horizontalPadding = dip(18)
        add(tvSearch, lParams(matchParent, wrapContent))
        add(view<Space>(), lParams(0, dip(10)))
        add(rv, lParams(matchParent, matchParent))
    }

    override val root get() = mhorizontalLayout2
}
