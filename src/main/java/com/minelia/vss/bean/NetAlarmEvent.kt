package com.minelia.vss.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * An alarm a LAN device reported: the device's IP, the channel, the event type and when it
 * happened. The id is the time in milliseconds.
 */
@Entity(tableName = "net_event")
data class NetAlarmEvent(
    @ColumnInfo(name = "IP")
    val ip: String,
    val chn: Int,
    val type: Int,
    val date: Long,
    @PrimaryKey(autoGenerate = false)
    val id: Long = date
) {
    @Ignore
    constructor(
        ipaddress: String,
        channel: Int,
        eventName: Int,
        time: Long = System.currentTimeMillis()
    ) : this(ipaddress, channel, eventName, time, time)

    /** An alarm at a device time given in epoch seconds (RecordConvertUtil.getTime). */
    @Ignore
    constructor(ipaddress: String, channel: Int, eventName: Int, time: Int) :
        this(ipaddress, channel, eventName, time * 1000L)
}
