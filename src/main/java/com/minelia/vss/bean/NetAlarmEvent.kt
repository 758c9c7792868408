package com.minelia.vss.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.util.concurrent.atomic.AtomicLong

private val lastEventId = AtomicLong()

/**
 * An alarm's id: its time in milliseconds, or one past the last id given when that is not later,
 * so that two alarms of the same moment (channels of one message, or one device second) do not
 * share a primary key.
 */
internal fun nextEventId(date: Long): Long = lastEventId.updateAndGet { maxOf(it + 1, date) }

/**
 * An alarm a LAN device reported: the device's IP, the channel, the event type and when it
 * happened. The id is [nextEventId] of the time in milliseconds.
 */
@Entity(tableName = "net_event")
data class NetAlarmEvent(
    @ColumnInfo(name = "IP")
    val ip: String,
    val chn: Int,
    val type: Int,
    val date: Long,
    @PrimaryKey(autoGenerate = false)
    val id: Long = nextEventId(date)
) {
    @Ignore
    constructor(
        ipaddress: String,
        channel: Int,
        eventName: Int,
        time: Long = System.currentTimeMillis()
    ) : this(ipaddress, channel, eventName, time, nextEventId(time))

    /** An alarm at a device time given in epoch seconds (RecordConvertUtil.getTime). */
    @Ignore
    constructor(ipaddress: String, channel: Int, eventName: Int, time: Int) :
        this(ipaddress, channel, eventName, time * 1000L)
}
