package com.minelia.vss.bean

import com.squareup.moshi.JsonClass

/**
 * A cloud-bound (PLG) device's event as the backend lists it. Read and written by the hand-kept
 * PlgDeviceEventJsonAdapter; an absent date or id takes the defaults below.
 */
@JsonClass(generateAdapter = true)
data class PlgDeviceEvent(
    val date: Long = System.currentTimeMillis(),
    val id: Long = date / 1000,
    val eventId: String?,
    val deviceName: String?,
    val subType: String?,
    val eventTime: String?,
    val eventName: String?,
    val eventPicUrl: String?,
    val isRead: Int?,
    val channel: Int?,
    val storageMode: Int?,
    val storagepicPath: String?,
    val eventType: Int?
)
