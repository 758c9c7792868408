package com.minelia.vss.bean

/**
 * One record file of a device: its type, its start and end in seconds (UTC), and the file name
 * the device gave it. Filled from the NetSDK record query or parsed from the LinkVisual time list.
 */
class RecordInfo {
    var type: Int = 0
    var beginTime: Int = 0
    var endTime: Int = 0
    var fileName: String? = null
}
