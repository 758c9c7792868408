package com.minelia.vss.player.recordplayer

import com.minelia.vss.bean.RecordInfo

/** Receives the record list a playback player found for a device ("plg", "feiyan" or "net"). */
interface IRecordQueryFinishedCallback {
    fun onRecordQueryFinished(deviceName: String, deviceType: String, data: List<RecordInfo?>?)
}
