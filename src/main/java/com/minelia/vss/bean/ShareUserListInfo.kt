package com.minelia.vss.bean

import java.io.Serializable

/**
 * One account a device is shared with, as the backend lists it: the account's user id and mail,
 * when the share was made (epoch milliseconds), how long it lasts (seconds, 0 for ever) and the
 * packed permissions (read with PermissionManager).
 */
data class ShareUserListInfo(
    var id: String? = "",
    var email: String? = "",
    var share_time: Long? = null,
    var limit_time: Long? = 0L,
    var authority: Int? = 0,
) : Serializable
