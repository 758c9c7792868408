package com.minelia.vss.bean

/** A device of a share request that the backend could not share: its serial. */
data class DeviceSharesFailedBean(
    var sn: String? = "",
)
