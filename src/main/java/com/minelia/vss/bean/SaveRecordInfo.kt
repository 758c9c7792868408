package com.minelia.vss.bean

/**
 * The records a playback query found for one device, kept so the time ruler can be filled again
 * when the device is selected later. deviceName holds the device id; deviceType is "plg",
 * "feiyan" or "net".
 */
data class SaveRecordInfo(
    val recordInfo: List<RecordInfo?>?,
    val deviceName: String,
    val deviceType: String
)
