package com.minelia.vss.bean

import android.content.Intent

/** What a player window shows: nothing yet, or a device's live view or record range. */
sealed class Video {

    /** The id of the device the window plays; null for an empty window. */
    abstract val id: String?

    /** An empty window. */
    object Empty : Video() {
        override val id: String? get() = null
    }

    /**
     * A device to play. With no time range it is the live view; with one (in seconds) it is the
     * playback of that range, of recordType.
     */
    data class Data(
        val device: Equipment,
        var beginTimeInS: Int = 0,
        var endTimeInS: Int = 0,
        val recordType: Int = 0
    ) : Video() {

        /** The device's id, as the players and cover pictures key it. */
        override val id: String
            get() = device.equipmentId

        val isPlayback: Boolean
            get() = endTimeInS > beginTimeInS

        /** The records found in the range, once a player has queried them. */
        var records: MutableList<RecordInfo>? = null

        /** Fills the intent that opens playback: the record screen reads this device id as argument1. */
        fun playbackSetup(): (Intent) -> Unit = { intent ->
            intent.putExtra("argument1", id)
        }
    }
}
