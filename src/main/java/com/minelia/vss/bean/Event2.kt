package com.minelia.vss.bean

import com.minelia.vss.utils.TimeUtil

/** The per-device event list's events, which the event detail screen can page through. */
class Event2 {
    /**
     * One device's row: the device (deviceId is its equipmentId, the backend's deviceName or the
     * cloud iotId) with its newest alarm in the queried range. eventTime is epoch milliseconds.
     */
    open class EventItem(
        val deviceId: String,
        val nickname: String?,
        val eventType: String?,
        val eventTime: Long
    ) {
        /** The newest alarm's type as the source names it. */
        var type: String? = null
        /** True when every alarm of the device in the range is read. */
        var isRead = false
        /** The backend device the alarms are of, null for LAN and cloud devices. */
        var plgDevice: PlgDevice? = null

        fun getTimeFormat(): String = TimeUtil.format2(eventTime)

        /** The placeholder row of an empty list. */
        object Empty : EventItem("", null, null, 0L)
    }
}
