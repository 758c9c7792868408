package com.minelia.vss.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * What the record list screen needs of a playback window, passed to it as an argument: the device
 * id, the device's kind (clazz), the day's range in epoch seconds and the record type.
 */
class VideoData(
    val id: String,
    val clazz: Class<out Equipment>,
    val beginTimeInS: Int,
    val endTimeInS: Int,
    val recordType: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(clazz.name)
        dest.writeInt(beginTimeInS)
        dest.writeInt(endTimeInS)
        dest.writeInt(recordType)
    }

    companion object {
        @JvmStatic
        fun convert(data: Video.Data): VideoData =
            VideoData(data.id, data.device.javaClass, data.beginTimeInS, data.endTimeInS, data.recordType)

        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoData> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): VideoData = VideoData(
                source.readString()!!,
                Class.forName(source.readString()!!) as Class<out Equipment>,
                source.readInt(),
                source.readInt(),
                source.readInt()
            )

            override fun newArray(size: Int): Array<VideoData?> = arrayOfNulls(size)
        }
    }
}
