package com.minelia.vss.player.recordplayer

/** A playback player told that the chosen day ("yyyy-MM-dd") or record type changed. */
interface IRecordConditionsCallback {
    fun onConditionsChanged(time: String, recordValue: Int)
}
