package com.minelia.vss.bean

/**
 * A device a share request could not share (reply code 5300): its serial and the reason
 * (5301/5302 the recipient has it already, 5303 no such device).
 */
data class DeviceSharesFailedBean(
    var sn: String? = null,
    var internal_code: Int? = null
)
