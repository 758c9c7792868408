package com.minelia.vss.bean

/**
 * A page of alarm events (the cloud's event query reply) and the event item the event lists and
 * the event detail screen show; LAN and cloud-device alarms are put into the same item form.
 */
data class Event(
    val eventList: List<EventItem>? = null
) {

    /**
     * One alarm: the id of the (channel) device it came from, its id and time, its type code,
     * description and data, and its picture and thumbnail. The list fills in the names, the
     * device, the type title and the read state.
     */
    class EventItem(
        var iotId: String?,
        val eventId: String,
        var eventTime: String,
        val eventType: Int?,
        val eventDesc: String?,
        val eventData: String?,
        val eventPicUrl: String?,
        val eventPicThumbUrl: String?
    ) {
        var nickname: String? = null
        var productName: String? = null
        var eventName: String? = null

        /** The type's title in the user's language. */
        var type: String? = null
        var storagePicError: Int? = null
        var storagepicPath: String? = null
        var isRead: Boolean = false

        @Transient
        var device: Equipment? = null
    }
}
