/*
 * Shows each MediaLibAdapter as one full-size page of the outer list. onCreateViewHolder builds a
 * padded two-column grid RecyclerView, and onBindViewHolder only attaches the child adapter for
 * that position, so a page view can be reused for any position. Every inner grid gets the same
 * RecycledViewPool, so item views can move between pages.
 */
package com.minelia.vss.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.utils.RecycleGridDivider
import splitties.views.dsl.core.wrapCtxIfNeeded

class MediaScrollAdapter(
    val childAdapters: Array<MediaLibAdapter>
) : RecyclerView.Adapter<MediaScrollAdapter.Vh>() {

    /**
     * Handed to every inner grid built below, so item views from one page can be reused on
     * another.
     */
    private val pool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    inner class Vh(val root: RecyclerView) : RecyclerView.ViewHolder(root)

    override fun onBindViewHolder(holder: Vh, position: Int) {
        holder.root.adapter = childAdapters[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        val view = RecyclerView(parent.context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutManager = GridLayoutManager(context, 2).also { manager ->
                manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Items of view type 0 fill a whole row
                    override fun getSpanSize(position: Int): Int =
                        if (this@apply.adapter?.getItemViewType(position) == 0) manager.spanCount else 1
                }
            }
            // Sizes are in dp scaled by the screen density; at density 2.0 this gives 20px top,
            // 120px bottom and 36px on each side.
            updatePadding(
                top = (10 * context.resources.displayMetrics.density).toInt(),
                bottom = (60 * context.resources.displayMetrics.density).toInt(),
                left = (18 * context.resources.displayMetrics.density).toInt(),
                right = (18 * context.resources.displayMetrics.density).toInt()
            )
            clipToPadding = false
            overScrollMode = View.OVER_SCROLL_NEVER
            addItemDecoration(
                RecycleGridDivider(
                    (12 * context.resources.displayMetrics.density).toInt()
                )
            )
        }
        // getItemViewType is not overridden here, so viewType is 0 and the cap of 100 applies to
        // the inner grids' type 0 in the shared pool.
        pool.setMaxRecycledViews((viewType), 100)
        view.setRecycledViewPool(pool)
        return Vh(view)
    }

    override fun getItemCount(): Int {
        return childAdapters.size
    }
}
