package com.minelia.vss.bean

/** One device of a share request: its id, the packed permissions and the limit in seconds (0 for ever). */
data class DeviceShares(
    var device_id: String? = "",
    var authority: String? = "",
    var time_limit: Long? = 0L,
)
