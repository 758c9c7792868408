package com.minelia.vss.manager

/**
 * Reads and packs a share's permissions (share_authority). The packed value holds five bits, read
 * from the highest: authority[0] (unused), authority[1] configuration, authority[2] record
 * playback, authority[3] alarm messages, authority[4] live preview (1 granted, 0 not). 15 grants
 * all four.
 */
class PermissionManager private constructor() {

    companion object {
        /** The entries of an authority list: the unused first one and the four permissions. */
        private const val PERMISSION_COUNT = 5

        private val instance = PermissionManager()

        @JvmStatic
        fun getInstance(): PermissionManager = instance
    }

    fun getAuthorization(shareAuthority: Int): List<Int> =
        (0 until PERMISSION_COUNT).map { (shareAuthority shr (PERMISSION_COUNT - 1 - it)) and 1 }

    /** Packs the four permissions into the value that getAuthorization reads back. */
    fun setAuthorization(preview: Boolean, record: Boolean, alarm: Boolean, config: Boolean): Int =
        listOf(false, config, record, alarm, preview).fold(0) { packed, granted -> (packed shl 1) or (if (granted) 1 else 0) }
}
