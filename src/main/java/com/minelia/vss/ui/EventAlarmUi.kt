/*
 * Builds the alarm list page as a column of three parts. The first is a 32dp search row, and the
 * second is a 30dp row holding the read-state tabs and the delete switch. The third is a
 * SmartRefreshLayout, with header and footer, that wraps the list and fills the rest. Every size
 * is worked out by hand from the screen density rather than through dip. tvSearch, tvAdvance,
 * tvDelete, tab, rv and refresh are exposed so the caller can wire clicks, the adapter and the
 * pull and load-more events.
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
import splitties.resources.colorSL
import splitties.resources.str
import splitties.views.backgroundColor
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.horizontalPadding
import splitties.views.topPadding

/**
 * The alarm list page: a date search bar with the advanced search after it, the read-state tabs
 * with the delete switch after them, and the pull-to-refresh list.
 */
class EventAlarmUi(override val ctx: Context) : Ui {
    /**
     * The number of pixels per dp, used for every size below. On a density-3 screen, the 32dp
     * search row is 96px. Each (density * n).toInt() truncates: at 2.625, a padding of 6dp gives
     * 15.75, which becomes 15px.
     */
    private val density = ctx.resources.displayMetrics.density

    val ivRestore = view<ImageView> {
        setImageResource(R.drawable.ic_search)
        isEnabled = false
    }
    val tvSearch = view<TextView> {
        textSize = 12f
        setTextColor(color(R.color.hint))
        text = str(R.string.search_event)
    }
    val tvAdvance = view<TextView> {
        textSize = 12f
        setTextColor(Color.BLACK)
        gravity = Gravity.CENTER
        setText(R.string.events1_advance)
    }
    val tvDelete = view<TextView> {
        textSize = 12f
        // A color state list, so the text color changes with the view's state instead of staying
        // fixed.
        setTextColor(colorSL(R.color.selector_selected))
        gravity = Gravity.CENTER
        setText(R.string.notifications_delete)
    }
    val rv = view(::RecyclerView, theme = R.style.RecyclerViewBar) {
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        overScrollMode = View.OVER_SCROLL_NEVER
        horizontalPadding = (density * 6).toInt()
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout when items change.
        setHasFixedSize(true)
        addItemDecoration(RecyclerLinearDivider((density * 8).toInt(), 0))
    }

    val tab = TabView(ctx, ctx.resources.getStringArray(R.array.event_read))

    val refresh = SmartRefreshLayout(ctx).apply {
        topPadding = (density * 8).toInt()
        horizontalPadding = (density * 12).toInt()
        setEnableOverScrollDrag(true)
        setRefreshHeader(ClassicsHeader(context))
        setRefreshFooter(ClassicsFooter(context))
        // rv is the layout's only content. SmartRefreshLayout treats it as the scrolling view that
        // sits between the header and the footer.
        addView(rv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override val root = verticalLayout {
        addView(horizontalLayout {
            // The rounded white search box. In the row it gets width 0 with weight 1, so it takes
            // whatever width tvAdvance leaves.
            addView(frameLayout {
                ViewExt.corner(this, density * 20f)
                backgroundColor = Color.WHITE
                horizontalPadding = (density * 15).toInt()
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The text is start-aligned, and the
                // 20dp icon is drawn over the same frame at its end.
                addView(tvSearch, lParams(-1, -2) {
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                })
                addView(ivRestore, lParams((density * 20).toInt(), (density * 20).toInt()) {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                })
            }, lParams(0, -1, weight = 1f))
            addView(tvAdvance, lParams(-2, -1) { marginStart = (density * 12).toInt() })
        }, lParams(-1, (density * 32).toInt()) {
            horizontalMargin = (density * 18).toInt()
        })
        addView(horizontalLayout {
            // The tabs get a fixed 210dp. The empty weighted view after them pushes tvDelete to
            // the end of the row.
            addView(tab, lParams((210 * density).toInt(), -1))
            addView(view<View> {}, lParams(0, 0, weight = 1f))
            addView(tvDelete, lParams(-2, -1))
        }, lParams(-1, (30 * density).toInt()) {
            topMargin = (10 * density).toInt()
            horizontalMargin = (density * 18).toInt()
        })
        // As the last child of the vertical layout, a match-parent height gets whatever height is
        // left below the two rows.
        addView(refresh, lParams(-1, -1))
    }
}
