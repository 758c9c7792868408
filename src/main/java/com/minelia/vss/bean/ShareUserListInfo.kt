package com.minelia.vss.bean

/**
 * One user a device is shared with, as the backend's share user list gives it: the user's id (the
 * one a cancel names), e-mail and the time of the share in milliseconds.
 */
data class ShareUserListInfo(
    var id: Int? = null,
    var email: String? = null,
    var share_time: Long? = null
)
