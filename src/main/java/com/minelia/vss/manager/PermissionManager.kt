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
}
