/*
 * Builds, in code, a screen with a rounded white search bar holding a hint text and an icon, a tab
 * strip, and a pull-to-refresh list. The search views, list, tab and refresh layout are public
 * fields, so a caller can bind adapters, data and listeners to them after construction. root
 * stacks these views vertically, and every size is a dp value multiplied by screen density and
 * truncated to whole pixels.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.minelia.vss.ext.ViewExt
import com.minelia.vss.utils.RecyclerLinearDivider
import com.minelia.vss.view.TabView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.galnenex.vestaadvanced.R

import splitties.resources.color
import splitties.resources.str
import splitties.views.backgroundColor
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.horizontalPadding
import splitties.views.topPadding

class EventDeviceUi(override val ctx: Context) : Ui {
    /**
     * Starts disabled, so it stays inert until a caller enables it.
     */
    val ivRestore = view<ImageView> {
        setImageResource(R.drawable.ic_search)
        isEnabled = false
    }
    val tvSearch = view<TextView> {
        textSize = 12f
        setTextColor(color(R.color.hint))
        text = str(R.string.search_event)
    }
    /**
     * Fixed size means adapter changes do not make the list re-measure itself, and with no item
     * animator, updates appear without change animations.
     */
    val rv = view(::RecyclerView, theme = R.style.RecyclerViewBar) {
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        overScrollMode = View.OVER_SCROLL_NEVER

        // The dp-to-pixel conversion truncates, so at density 2.625 the padding is 15.75, stored
        // as 15 px.
        horizontalPadding = (context.resources.displayMetrics.density * 6).toInt()
        setHasFixedSize(true)
        itemAnimator = null

        // Added once here, so every item gets the same decoration, built from 8 dp in pixels and a
        // second argument of 0.
        addItemDecoration(
            RecyclerLinearDivider(
                (context.resources.displayMetrics.density * 8).toInt(),
                0
            )
        )
    }

    /**
     * The tab labels come from a string array resource, so the tab count follows that array.
     */
    private val tabTexts = ctx.resources.getStringArray(R.array.event_read)
    val tab = TabView(ctx, tabTexts)

    /**
     * The refresh layout hosts rv as its content, filling it both ways; the classic header and
     * footer supply the pull-down and pull-up indicators.
     */
    val refresh = SmartRefreshLayout(ctx).apply {
        topPadding = (context.resources.displayMetrics.density * 8).toInt()
        horizontalPadding = (context.resources.displayMetrics.density * 12).toInt()
        setEnableOverScrollDrag(true)
        setRefreshHeader(ClassicsHeader(context))
        setRefreshFooter(ClassicsFooter(context))
        addView(rv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
    override val root = verticalLayout {
        addView(frameLayout {
            // The radius is 20 dp, larger than half of the bar's 32 dp height.
            ViewExt.corner(this, context.resources.displayMetrics.density * 20f)
            backgroundColor = Color.WHITE

            horizontalPadding = (context.resources.displayMetrics.density * 15).toInt()
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the hint spans the bar and sits
            // vertically centred at the start.
            addView(tvSearch, lParams(-1, -2) {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
            })
            // A 20 dp square icon pinned to the end, drawn over the right edge of the full-width
            // hint.
            addView(ivRestore, lParams(
                (context.resources.displayMetrics.density * 20).toInt(),
                (context.resources.displayMetrics.density * 20).toInt()
            ) {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            })
        }, lParams(-1, (context.resources.displayMetrics.density * 32).toInt()) {
            horizontalMargin = (context.resources.displayMetrics.density * 18).toInt()
        })
        // The tab has a fixed 210 by 30 dp size, aligned to the start below the search bar.
        addView(tab, lParams(
            (210 * context.resources.displayMetrics.density).toInt(),
            (30 * context.resources.displayMetrics.density).toInt()
        ) {
            gravity = Gravity.START
            weight = 0f
            topMargin = (10 * context.resources.displayMetrics.density).toInt()
            horizontalMargin = (context.resources.displayMetrics.density * 18).toInt()
        })
        // As the last child with MATCH_PARENT height, the refresh list takes the space left below
        // the bar and tab.
        addView(refresh, lParams(-1, -1))
    }
}
