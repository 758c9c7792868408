package com.minelia.vss.main

import androidx.recyclerview.widget.SortedList
import com.minelia.vss.bean.Event
import com.minelia.vss.bean.Event2

/**
 * The event lists a list screen shares with the event detail screen it opens, which reads the
 * clicked item by its index.
 */
private var eventAlarmList: SortedList<Event.EventItem>? = null

private var eventDeviceList: SortedList<Event2.EventItem>? = null

fun setEventAlarmList(list: SortedList<Event.EventItem>?) {
    eventAlarmList = list
}

fun getEventAlarmList(): SortedList<Event.EventItem>? = eventAlarmList

fun setEventDeviceList(list: SortedList<Event2.EventItem>?) {
    eventDeviceList = list
}

fun getEventDeviceList(): SortedList<Event2.EventItem>? = eventDeviceList
