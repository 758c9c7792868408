package com.minelia.vss.bean

import android.content.Intent

/**
 * One cell of a player grid: Empty is a free cell, Data a device to play. For playback, Data
 * carries the time range (epoch seconds in the device's zone) and the record type.
 */
sealed class Video {
    abstract val id: String?

    object Empty : Video() {
        override val id: String? = null
    }

    data class Data(
        val device: Equipment,
        var startTimeInS: Int = 0,
        var endTimeInS: Int = 0,
        var recordType: Int = 0
    ) : Video() {
        override val id: String
            get() = device.equipmentId

        /** Fills the intent that opens playback: the record screen reads this device id as argument1. */
        fun playbackSetup(): (Intent) -> Unit = { intent ->
            intent.putExtra("argument1", id)
        }
    }
}
