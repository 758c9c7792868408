/*
 * Only the list's size matters here, as the number of dots; select names the one dot drawn
 * selected on bind.
 */
package com.minelia.vss.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.view.CircleIndicator

/** The page dots under a pager: one CircleIndicator per entry, the one at select selected. */
class RecyclerViewIndicatorAdapter : RecyclerView.Adapter<RecyclerViewIndicatorAdapter.Holder>() {
    private var list: List<String> = emptyList()
    private var select = 0

    class Holder(val dot: CircleIndicator) : RecyclerView.ViewHolder(dot)

    fun setList(list: List<String>?, select: Int) {
        /**
         * toList copies, so later changes to the caller's list can't alter the count behind
         * notifyDataSetChanged; null gives no dots.
         */
        this.list = list?.toList() ?: emptyList()
        this.select = select
        notifyDataSetChanged()
    }

    /**
     * Rebinds only the old and new dots: moving from 0 to 2 updates rows 0 and 2.
     */
    fun setSelect(position: Int) {
        val old = select
        select = position
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val d = parent.resources.displayMetrics.density
        val dot = CircleIndicator(parent.context)
        // Dots are 6 dp with 3 dp on each side, converted with the display density.
        dot.layoutParams = RecyclerView.LayoutParams((6 * d).toInt(), (6 * d).toInt()).apply {
            marginStart = (3 * d).toInt()
            marginEnd = (3 * d).toInt()
        }
        return Holder(dot)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.dot.isSelected = position == select
    }

    override fun getItemCount(): Int = list.size
}
