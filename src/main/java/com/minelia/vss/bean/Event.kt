package com.minelia.vss.bean

import com.minelia.vss.utils.TimeUtil
import com.squareup.moshi.Json

/**
 * A page of alarm events as the cloud's event query answers it (its "data" list), and the alarm
 * event rows of the event list, whatever kind of device they come from.
 */
class Event(
    @Json(name = "data") val eventList: List<EventItem>? = null
) {

    /**
     * One alarm event. eventTime is "yyyy-MM-dd HH:mm:ss" or, from the cloud, epoch milliseconds;
     * the fields after the constructor are filled in by the list's queries.
     */
    class EventItem(
        var iotId: String?,
        val eventId: String,
        var eventTime: String,
        val eventType: Int?,
        val eventPicId: String?,
        val eventDesc: String?,
        val eventPicUrl: String?,
        val eventPicThumbUrl: String?
    ) {
        @Transient var device: Equipment? = null
        @Transient var productName: String? = null
        @Transient var nickname: String? = null
        @Transient var type: String? = null
        @Transient var eventName: String? = null
        @Transient var storagePicError: Int? = null
        @Transient var storagepicPath: String? = null
        @Transient var isRead = false

        /** The event's time in epoch milliseconds, 0 when eventTime is neither form. */
        fun timeMillis(): Long = eventTime.toLongOrNull()
            ?: try { TimeUtil.parse(eventTime) } catch (e: Exception) { 0L }

        /** The event's time as "yyyy-MM-dd HH:mm:ss". */
        fun getTimeFormat(): String = TimeUtil.format2(timeMillis())
    }
}
