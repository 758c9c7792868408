package com.minelia.vss.utils

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES (CBC, PKCS5 padding) text encryption. The result is Base64 of a random 16-byte IV followed
 * by the cipher text, so the same text encrypts differently each time and [decrypt] with the same
 * key gives it back. Device passwords are stored and sent in this form.
 */
object AesUtils {

    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val IV_SIZE = 16

    private val passwordKey: SecretKeySpec by lazy { keyOf("vss-device-password") }

    /** A 256-bit AES key made from [phrase] (its SHA-256). */
    @JvmStatic
    fun keyOf(phrase: String): SecretKeySpec =
        SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(phrase.toByteArray(Charsets.UTF_8)), "AES")

    @JvmStatic
    fun encrypt(plain: String, key: SecretKeySpec): String {
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
        val body = cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(iv + body, Base64.NO_WRAP)
    }

    /** Throws when [encrypted] is not Base64 of an IV and cipher text made with [key]. */
    @JvmStatic
    fun decrypt(encrypted: String, key: SecretKeySpec): String {
        val bytes = Base64.decode(encrypted.trim(), Base64.NO_WRAP)
        require(bytes.size > IV_SIZE) { "not an encrypted text" }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(bytes, 0, IV_SIZE))
        return String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE), Charsets.UTF_8)
    }

    /** A device password as it is stored and sent. */
    @JvmStatic
    fun encryptPassword(password: String): String = encrypt(password, passwordKey)

    /** The plain device password; an empty or missing one stays empty. */
    @JvmStatic
    fun decryptPassword(password: String?): String =
        if (password.isNullOrEmpty()) "" else decrypt(password, passwordKey)
}
