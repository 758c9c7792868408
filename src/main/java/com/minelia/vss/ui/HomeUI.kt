/*
 * Builds the home page: a TopView title bar over a SmartRefreshLayout, which holds the device list
 * with an empty-state text stacked on it. rv overrides setAdapter to move an observer from the old
 * adapter to the new one. The empty text is then re-checked on every swap and on every change,
 * insert or remove event. The search icon opens SearchFragment. The add icon opens a popup whose
 * choice either starts SwitchActivity or is passed to scanListener.
 */
package com.minelia.vss.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnenex.vestaadvanced.R
import com.minelia.vss.action.SwitchActivity
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.action.SearchFragment
import com.minelia.vss.view.TopView
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent

/**
 * The home page: a title bar with the search page and the add menu, and the device list under a
 * pull-to-refresh header. The empty text shows whenever the list's adapter has no rows.
 */
class HomeUI(override val ctx: Context) : Ui {

    /**
     * Called with the add menu's choice: 1 scan a code, 2 add by IP, 3 search the LAN. Its fourth
     * item opens the switch list.
     */
    var scanListener: ((Int) -> Unit)? = null

    /**
     * The add icon's callback receives the tapped view, which showAddMenu uses to anchor the
     * popup.
     */
    private val topView = TopView(ctx).apply {
        setTitle(R.string.home_title)
        addEndIcon(R.drawable.ic_search) { NavHostActivity.start(ctx, SearchFragment::class.java) }
        addEndIcon(R.drawable.ic_add_channel) { anchor -> showAddMenu(anchor) }
    }

    private val tvEmpty = textView {
        setText(R.string.home_no_device)
        textSize = 14f
        setTextColor(Color.GRAY)
        gravity = Gravity.CENTER
        visibility = View.GONE
    }

    /**
     * Declared before rv because rv's setAdapter override uses it. Only change, insert and remove
     * are handled: moves and item-range changes cannot alter the row count.
     */
    private val emptyObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = updateEmpty()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmpty()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmpty()
    }

    val rv: RecyclerView = object : RecyclerView(ctx) {
        // The empty text follows whichever adapter the page sets.
        override fun setAdapter(adapter: Adapter<*>?) {
            // Unregisters from the adapter being replaced first, so that adapter's later updates
            // no longer touch the empty text.
            getAdapter()?.unregisterAdapterDataObserver(emptyObserver)
            super.setAdapter(adapter)
            adapter?.registerAdapterDataObserver(emptyObserver)
            // Checks right away, since swapping adapters fires no observer event. setAdapter(null)
            // shows the empty text, and an adapter that already holds 5 rows hides it.
            updateEmpty()
        }
    }.apply {
        layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    val refresh = SmartRefreshLayout(ctx).apply {
        setRefreshHeader(ClassicsHeader(context))
        setEnableLoadMore(false)
        addView(
            frameLayout {
                addView(rv, lParams(matchParent, matchParent))
                // Added after rv, so when visible the text is drawn over the list. Both fill the
                // frame.
                addView(tvEmpty, lParams(matchParent, matchParent))
            },
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    override val root = verticalLayout {
        addView(topView, lParams(matchParent, wrapContent))
        // Height 0 with weight 1 gives the refresh area all the height below the title bar.
        addView(refresh, lParams(matchParent, 0) { weight = 1f })
    }

    private fun updateEmpty() {
        // A missing adapter counts as 0 rows.
        tvEmpty.visibility = if ((rv.adapter?.itemCount ?: 0) == 0) View.VISIBLE else View.GONE
    }

    private fun showAddMenu(anchor: View) {
        PopupMenu(ctx, anchor).apply {
            // The second argument is the id that scanListener receives; the third sets the order
            // in the menu.
            menu.add(0, 1, 0, R.string.home_scan_add)
            menu.add(0, 2, 1, R.string.home_ip_add)
            menu.add(0, 3, 2, R.string.home_lan_search)
            menu.add(0, 4, 3, R.string.device_list)
            // Id 4 is handled here and never reaches scanListener. Returning true marks every
            // click as consumed.
            setOnMenuItemClickListener { item ->
                if (item.itemId == 4) ctx.startActivity(Intent(ctx, SwitchActivity::class.java))
                else scanListener?.invoke(item.itemId)
                true
            }
        }.show()
    }
}
