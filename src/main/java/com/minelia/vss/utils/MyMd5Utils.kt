package com.minelia.vss.utils

import java.security.MessageDigest

/** MD5 digests, as the picture cache names its files. */
object MyMd5Utils {

    /** The MD5 digest of [text] (UTF-8) as 32 lower-case hex digits. */
    @JvmStatic
    fun getMD5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
