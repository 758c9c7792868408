package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

/**
 * The id defaults to [nextEventId] of the date, so events created within the same second do not
 * share a primary key.
 */
@JsonClass(generateAdapter = true)
@Entity(tableName = "plg_event")
data class PlgAlarmEvent(
    val date: Long = System.currentTimeMillis(),
    @PrimaryKey(autoGenerate = false) val id: Long = nextEventId(date),
    val eventId: String?,
    val deviceName: String?,
    val subType: String?,
    val eventTime: String?,
    val eventPicUrl: String?,
    val eventPicThumbUrl: String?,
    val storagePicError: Int?,
    val isRead: Int?,
    val channel: Int?,
    val storageMode: Int?,
    val storagepicPath: String?,
    val eventType: Int?,
    val alarmType: Int?,
    val subAlarmType: Int?,
    val eventName: String?,
)
