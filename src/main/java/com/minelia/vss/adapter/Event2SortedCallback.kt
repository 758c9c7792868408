/*
 * Tells a SortedList how to order, match and refresh the per-device alarm rows, and forwards its
 * changes to the given adapter through SortedListAdapterCallback.
 */
package com.minelia.vss.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.minelia.vss.bean.Event2

/** Orders the per-device rows newest alarm first; a row is the same device's by deviceId. */
class Event2SortedCallback(adapter: RecyclerView.Adapter<*>) :
    SortedListAdapterCallback<Event2.EventItem>(adapter) {
    override fun compare(o1: Event2.EventItem, o2: Event2.EventItem): Int {
        // The arguments are reversed so time sorts descending: an eventTime of 9 sorts before 5.
        // Equal times fall back to ascending deviceId, so the order is stable.
        val byTime = o2.eventTime.compareTo(o1.eventTime)
        return if (byTime != 0) byTime else o1.deviceId.compareTo(o2.deviceId)
    }

    override fun areContentsTheSame(oldItem: Event2.EventItem, newItem: Event2.EventItem): Boolean =
        oldItem.eventTime == newItem.eventTime && oldItem.isRead == newItem.isRead &&
            oldItem.type == newItem.type && oldItem.nickname == newItem.nickname

    override fun areItemsTheSame(item1: Event2.EventItem, item2: Event2.EventItem): Boolean =
        item1.deviceId == item2.deviceId
}
