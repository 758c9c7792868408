/*
 * Shows event items in a RecyclerView through a SortedList whose ordering and change callbacks
 * come from an Event2SortedCallback built with this adapter. Callers feed data through add, which
 * either replaces the whole list or merges new items into it. An Empty entry gets view type 2 and
 * a CustomViewHolder2, while every other item is drawn by Vh with its title, time, read marker and
 * type label. A partial rebind with the "argument1" payload marks an item read without redrawing
 * the row, and row taps go to the listener given to setOnItemClickListener.
 */
package com.minelia.vss.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.minelia.vss.bean.Event2
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.ui.CellEventDeviceUi
import com.minelia.vss.utils.StringUtil

class EventDeviceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val sortedList: SortedList<Event2.EventItem> =
        SortedList(Event2.EventItem::class.java, Event2SortedCallback(this))

    fun add(data: List<Event2.EventItem>, clear: Boolean) {
        // Batching collects the replace or add into one set of change notifications, which are
        // sent at endBatchedUpdates, so every path must reach that call.
        sortedList.beginBatchedUpdates()
        if (clear) {
            if (data.isEmpty()) {
                // A clear with no data leaves exactly one Empty placeholder, so a blank-state row
                // shows instead of an empty list.
                sortedList.replaceAll(Event2.EventItem.Empty)
            } else {
                sortedList.replaceAll(data)
            }
        } else {
            // A merge rather than a replacement: SortedList updates items its callback treats as
            // the same instead of adding them twice.
            sortedList.addAll(data)
        }
        sortedList.endBatchedUpdates()
    }

    override fun getItemViewType(position: Int): Int {
        if (position == -1) return -1
        return when (sortedList[position]) {
            is Event2.EventItem.Empty -> 2
            else -> 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only Vh rows are filled here; the Empty placeholder uses CustomViewHolder2 and gets no
        // binding.
        if (holder is Vh && sortedList.size() != 0) {
            val eventItem = sortedList[position]
            if (eventItem !is Event2.EventItem.Empty) {
                holder.data = eventItem
                holder.ui.tvTitle.text = eventItem.nickname
                holder.ui.tvTime.text = eventItem.getTimeFormat()
                holder.ui.ivRead.visibility =
                    if (!eventItem.isRead) View.VISIBLE else View.GONE
                holder.ui.tvType.text = eventItem.type
                // Items with a plgDevice keep the raw type text, and so do all items when
                // deviceTypeList is null.
                if (eventItem.plgDevice != null) return
                val language = StringUtil.getLanguageNotCountry()
                val deviceTypeList = ZnAppConstants.deviceTypeList ?: return
                if (!deviceTypeList.isEmpty()) {
                    // There is no early exit, so when several entries share the item's eventType
                    // the last match sets the label.
                    deviceTypeList.forEach {
                        if ("${it.eventType}" == eventItem.eventType) {
                            holder.ui.tvType.text = it.getTitle(language)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> CustomViewHolder2.from(parent)
            else -> Vh(CellEventDeviceUi(parent))
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (holder is Vh) {
                val eventItem = sortedList[position]
                payloads.forEach {
                    // The "argument1" payload updates both the model flag and the marker, so a
                    // later full bind also hides the marker.
                    if (it == "argument1" && eventItem !is Event2.EventItem.Empty) {
                        eventItem.isRead = true
                        holder.ui.ivRead.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return sortedList.size()
    }

    inner class Vh(val ui: CellEventDeviceUi) : RecyclerView.ViewHolder(ui.root) {
        var data: Event2.EventItem? = null

        init {
            itemView.setOnClickListener { v ->
                val eventItem = data ?: return@setOnClickListener
                // Taps on a row that has not been bound yet are ignored because data is still
                // null.
                mOnItemClickListener?.onItemClick(eventItem, bindingAdapterPosition, v)
            }
        }
    }

    private var mOnItemClickListener: OnItemClickListener<Event2.EventItem>? = null


    fun setOnItemClickListener(listener: OnItemClickListener<Event2.EventItem>) {
        this.mOnItemClickListener = listener
    }
}
