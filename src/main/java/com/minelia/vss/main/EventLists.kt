package com.minelia.vss.main

import androidx.recyclerview.widget.SortedList
import com.minelia.vss.bean.Event

/**
 * The alarm list the event page shows, handed to the event details screen, which steps through
 * it by index.
 */
private var eventAlarmList: SortedList<Event.EventItem>? = null

fun setEventAlarmList(list: SortedList<Event.EventItem>) {
    eventAlarmList = list
}

fun getEventAlarmList(): SortedList<Event.EventItem>? = eventAlarmList
