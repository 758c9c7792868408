package com.minelia.vss.manager

/**
 * Reads a shared device's share_authority: one bit per permission, bit i giving authority[i]
 * (1 granted, 0 not), for the permissions the screens check (authority[2] playback,
 * authority[4] preview).
 */
class PermissionManager private constructor() {

    companion object {
        /** The number of permissions a share can grant. */
        private const val PERMISSION_COUNT = 8

        private val instance = PermissionManager()

        @JvmStatic
        fun getInstance(): PermissionManager = instance
    }

    fun getAuthorization(shareAuthority: Int): List<Int> =
        (0 until PERMISSION_COUNT).map { (shareAuthority shr it) and 1 }

    // Area share2 (sharing one device)
    /**
     * The share_authority a share grants, the inverse of [getAuthorization]: authority[4] preview,
     * authority[2] playback, authority[3] alarm messages, authority[1] configuration.
     */
    fun setAuthorization(
        videoPreview: Boolean,
        recordingPlayback: Boolean,
        alertMsg: Boolean,
        configurationSetting: Boolean
    ): Int {
        var authority = 0
        if (configurationSetting) authority = authority or (1 shl 1)
        if (recordingPlayback) authority = authority or (1 shl 2)
        if (alertMsg) authority = authority or (1 shl 3)
        if (videoPreview) authority = authority or (1 shl 4)
        return authority
    }
}
