/*
 * Shows a list of event types as tappable text cells, one of which can be highlighted as the
 * current choice. submit replaces the list and picks the highlighted row by matching event type. A
 * tap moves the highlight: the tapped cell is repainted directly, and the previous one through a
 * "selected" payload that the partial bind handles without resetting the text. getSelectedItem
 * reads back the event type at the highlighted index.
 */
package com.minelia.vss.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.minelia.vss.bean.EventType
import com.minelia.vss.ext.corner
import com.minelia.vss.utils.StringUtil
import com.galnenex.vestaadvanced.R

import splitties.init.appCtx
import splitties.resources.color
import splitties.views.dsl.core.viewFactory

class AlarmTypeAdapter : RecyclerView.Adapter<AlarmTypeAdapter.AlarmTypeVh>() {
    /**
     * Index into mData of the highlighted row; -1 means none, which makes getSelectedItem return
     * null.
     */
    private var selected = -1

    @SuppressLint("NotifyDataSetChanged")
    fun submit(data: List<EventType>, type: Int) {
        mData = data
        // indexOfFirst yields -1 when no event type matches, so no row is highlighted.
        selected = data.indexOfFirst { it.eventType == type }
        notifyDataSetChanged()
    }

    private var mData: List<EventType>? = null
    var isChina = false

    inner class AlarmTypeVh(val tv: TextView) : RecyclerView.ViewHolder(tv) {
        init {
            tv.apply {
                // -1 is MATCH_PARENT width; the height is 32dp converted to pixels, e.g. 64 at
                // density 2.0.
                layoutParams = ViewGroup.LayoutParams(
                    -1, (32 * context.resources.displayMetrics.density).toInt()
                )
                corner(6 * context.resources.displayMetrics.density)
                gravity = Gravity.CENTER
                textSize = 12f
                setTextColor(Color.WHITE)
            }

            itemView.setOnClickListener {
                val position = bindingAdapterPosition
                // Tapping the already highlighted row changes nothing.
                if (position == selected) return@setOnClickListener
                tv.setBackgroundColor(appCtx.color(R.color.blue))
                tv.setTextColor(Color.WHITE)
                val preSelect = selected
                selected = position
                // Only the old row is notified because the tapped row was repainted above; -1 (no
                // earlier choice) is skipped by the range check.
                if (preSelect >= 0 && preSelect < mData!!.size)
                    notifyItemChanged(preSelect, CHANGED_SELECTED)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AlarmTypeVh(
        parent.context.viewFactory(TextView::class.java, parent.context)
    )

    override fun onBindViewHolder(holder: AlarmTypeVh, position: Int) {
        holder.tv.text = mData?.getOrNull(position)?.getTitle(StringUtil.getLanguageNotCountry())

        if (selected == position) {
            holder.tv.setBackgroundColor(appCtx.color(R.color.blue))
            holder.tv.setTextColor(Color.WHITE)
        } else {
            holder.tv.setBackgroundColor(appCtx.color(R.color.border))
            holder.tv.setTextColor(Color.BLACK)
        }
    }

    override fun onBindViewHolder(
        holder: AlarmTypeVh, position: Int, payloads: MutableList<Any>
    ) {
        // An empty payload list falls through to the full bind, which also sets the text; any
        // payload other than CHANGED_SELECTED leaves the cell untouched.
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads)
        else if (payloads[0] == CHANGED_SELECTED) {
            if (selected == position) {
                holder.tv.setBackgroundColor(appCtx.color(R.color.blue))
                holder.tv.setTextColor(Color.WHITE)
            } else {
                holder.tv.setBackgroundColor(appCtx.color(R.color.border))
                holder.tv.setTextColor(Color.BLACK)
            }
        }
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    fun getSelectedItem(): Int? {
        return mData?.getOrNull(selected)?.eventType
    }

    companion object {
        const val CHANGED_SELECTED = "selected"
    }
}
