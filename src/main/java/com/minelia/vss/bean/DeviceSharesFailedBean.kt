package com.minelia.vss.bean

/** A device of a share request that the backend could not share: its serial. */
data class DeviceSharesFailedBean(
    var sn: String? = "",
/**
 * A device a share request could not share (reply code 5300): its serial and the reason
 * (5301/5302 the recipient has it already, 5303 no such device).
 */
data class DeviceSharesFailedBean(
    var sn: String? = null,
    var internal_code: Int? = null
)
