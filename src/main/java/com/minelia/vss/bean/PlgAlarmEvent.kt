package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

/**
 * The id defaults to date / 1000, so events created within the same second share a primary key.
 * For example, date 12345 gives id 12.
 */
@JsonClass(generateAdapter = true)
@Entity(tableName = "plg_event")
data class PlgAlarmEvent(
    val date: Long = System.currentTimeMillis(),
    @PrimaryKey(autoGenerate = false) val id: Long = date / 1000,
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
