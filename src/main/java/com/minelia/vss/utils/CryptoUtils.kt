package com.minelia.vss.utils

/**
 * The device export/import text (the part after ZnAppConstants.DEVICE_EXPORT_TITLE in an export
 * code): AES through [AesUtils] with the export key. [decrypt] throws on text that is not an
 * export.
 */
object CryptoUtils {

    private val exportKey by lazy { AesUtils.keyOf("vss-device-export") }

    @JvmStatic
    fun encrypt(plain: String): String = AesUtils.encrypt(plain, exportKey)

    @JvmStatic
    fun decrypt(encrypted: String): String = AesUtils.decrypt(encrypted, exportKey)
}
