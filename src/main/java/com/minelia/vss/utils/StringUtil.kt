/*
 * Gathers stateless string helpers: an MD5 hex digest, a password-style format check, accent
 * stripping, first-letter capitalising and space removal, plus lookups of the current locale and
 * reading an asset file as text. The locale helpers read the configuration from
 * ZnAppConstants.resources when it is set and otherwise from the App instance, taking the first
 * locale of the list on API 24 and later. The object holds no mutable state beyond a compiled
 * pattern, so calls may come in any order.
 */
package com.minelia.vss.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build

import com.aliyun.iot.aep.sdk.IoTSmart
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.App

import java.io.IOException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

object StringUtil {
    /**
     * Matches one or more characters from the Unicode combining diacritical marks block; compiled
     * once and reused by removeAccents.
     */
    private val ACCENTS_PATTERN: Pattern =
        Pattern.compile("\\p{InCombiningDiacriticalMarks}+")

    //字符串的 MD5 十六进制摘要
    @JvmStatic
    fun String.encode(charset: String = "UTF-8"): String {
        // Each digest byte becomes exactly two lowercase hex digits, so the 16-byte MD5 result
        // gives a 32-character string.
        val buf = StringBuilder()
        try {
            val md = MessageDigest.getInstance("MD5")
            val bs = md.digest(this.toByteArray(Charset.forName(charset)))
            for (element in bs) {
                var argInt: Int = element.toInt()
                // Kotlin bytes are signed; adding 256 maps -1 to 255 so it prints as ff rather
                // than as a negative hex value.
                if (argInt < 0) {
                    argInt += 256
                }
                // Pads single-digit values, e.g. 10 becomes 0a, keeping every byte two characters
                // wide.
                if (argInt < 16) {
                    buf.append("0")
                }
                buf.append(Integer.toHexString(argInt))
            }
        } catch (e: Exception) {
            // An unknown charset name fails before anything is appended, so the exception is
            // printed and the caller gets an empty string.
            e.printStackTrace()
        }
        return buf.toString()
    }

    @JvmStatic
    fun isAccord(str: String): Boolean {
        // Requires at least one digit and one ASCII letter anywhere, and a total length of 8 to 32
        // characters: abcdefg1 passes, while abcdefgh and a1 fail.
        val pattern = Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z])(.{8,32})$")
        return pattern.matcher(str).matches()
    }

    @SuppressLint("ObsoleteSdkInt")
    @JvmStatic
    fun CharSequence.removeAccents(): CharSequence = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD -> {
            // NFD splits an accented letter into its base letter plus combining marks. Each run of
            // marks is removed, so "é" gives "e".
            Normalizer.normalize(this, Normalizer.Form.NFD)
                .let { ACCENTS_PATTERN.matcher(it).replaceAll("") }
        }
        else -> {
            // Below Gingerbread the text comes back unchanged.
            this
        }
    }

    @JvmStatic
    fun upperCase(str: String): String {
        val chars = str.toCharArray()
        if (chars.isEmpty()) return str
        if (chars[0] in 'a'..'z') {
            // Flipping bit 0x20 turns an ASCII lowercase letter into uppercase, e.g. 'a' (0x61)
            // becomes 'A' (0x41); any first character outside a..z is left as it is.
            chars[0] = (chars[0].code xor 0x20).toChar()
        }
        return String(chars)
    }


    fun getLanguage(): String {
        val configuration =
            (ZnAppConstants.resources ?: App.instance().resources).configuration
        val locale: Locale = if (Build.VERSION.SDK_INT >= 24) {
            configuration.locales[0]
        } else {
            configuration.locale
        }
        // The underscore form such as zh_CN is turned into zh-CN only for logging; the returned
        // value is the language tag built below.
        val language = locale.toString()
        val currentLanguage = language.replace('_', '-')
        "language toString    $currentLanguage".logE()

        val language1 = locale.toLanguageTag()

        "toLanguageTag   $language1".logE()

        return language1
    }

    fun getLanguageNotCountry(): String {

        val configuration =
            (ZnAppConstants.resources ?: App.instance().resources).configuration
        val locale: Locale = if (Build.VERSION.SDK_INT >= 24) {
            configuration.locales[0]
        } else {
            configuration.locale
        }
        // Only the language code, e.g. zh for a zh-CN locale, without the region.
        val language = locale.language


        return language
    }


    fun readJsonFromAssets(context: Context?, fileName: String): String? {
        try {
            // A missing asset throws IOException, which is printed and turned into a null result.
            val inputStream = context?.assets!!.open(fileName)
            val reader = inputStream.bufferedReader(Charsets.UTF_8)
            // use closes the reader, and with it the asset stream, after reading the whole file as
            // UTF-8.
            return reader.use { it.readText() }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }


    /**
     * Removes only the plain space character; tabs and line breaks stay.
     */
    @JvmStatic
    fun clearBlocks(str: String) = str.replace(" ", "")


    @JvmStatic
    fun isChina(): Boolean {
        // True when the IoTSmart language is zh-CN in any letter case.
        return IoTSmart.getLanguage().equals("zh-CN", ignoreCase = true)
    }
}
