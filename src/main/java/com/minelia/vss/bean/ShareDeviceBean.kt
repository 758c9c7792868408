package com.minelia.vss.bean

/**
 * A device of the account that it shares with others: the device's id and serial (sn, the
 * deviceName), its shown name, 0 for a camera or 1 for a recorder with channels, and the accounts
 * it is shared with.
 */
data class ShareDeviceBean(
    var id: String? = "",
    var sn: String? = "",
    var device_name: String? = "",
    var type: Int? = 0,
    var users: List<ShareUserListInfo>? = null,
)
