package com.minelia.vss.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * What the record list screen needs of a playback window, passed to it as an argument: the device
 * id, the device's kind (clazz), the day's range in epoch seconds and the record type, and what its
 * player needs to reach the device again: the NetSDK login handle and channel (1-based, for
 * NetDevice and PlgDevice) or whether a Feiyan device is a sub-device (subItem).
 */
class VideoData(
    val id: String,
    val clazz: Class<out Equipment>,
    val beginTimeInS: Int,
    val endTimeInS: Int,
    val recordType: Int,
    val loginHandle: Long? = null,
    val channel: Int? = null,
    val subItem: Boolean = false
) : Parcelable {

    /** The range of the day the record list last queried; the opened day at first. */
    var recordBeginTimeInS: Int = beginTimeInS
    var recordEndTimeInS: Int = endTimeInS

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(clazz.name)
        dest.writeInt(beginTimeInS)
        dest.writeInt(endTimeInS)
        dest.writeInt(recordType)
        dest.writeValue(loginHandle)
        dest.writeValue(channel)
        dest.writeInt(if (subItem) 1 else 0)
        dest.writeInt(recordBeginTimeInS)
        dest.writeInt(recordEndTimeInS)
    }

    companion object {
        @JvmStatic
        fun convert(data: Video.Data): VideoData = when (val device = data.device) {
            is NetDevice -> VideoData(
                data.id, device.javaClass, data.beginTimeInS, data.endTimeInS, data.recordType,
                device.loginHandle, device.currentChannel
            )
            // A PlgDevice's own channel counts only on a sub-device; otherwise channel 0 is played.
            is PlgDevice -> VideoData(
                data.id, device.javaClass, data.beginTimeInS, data.endTimeInS, data.recordType,
                device.loginHandle, if (device.isSubDevice == 1) device.channel ?: 0 else 0
            )
            is FeiyanDevice -> VideoData(
                data.id, device.javaClass, data.beginTimeInS, data.endTimeInS, data.recordType,
                subItem = device.subDevice
            )
            else -> VideoData(data.id, device.javaClass, data.beginTimeInS, data.endTimeInS, data.recordType)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoData> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): VideoData = VideoData(
                source.readString()!!,
                Class.forName(source.readString()!!) as Class<out Equipment>,
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readValue(Long::class.java.classLoader) as Long?,
                source.readValue(Int::class.java.classLoader) as Int?,
                source.readInt() == 1
            ).also {
                it.recordBeginTimeInS = source.readInt()
                it.recordEndTimeInS = source.readInt()
            }

            override fun newArray(size: Int): Array<VideoData?> = arrayOfNulls(size)
        }
    }
}
