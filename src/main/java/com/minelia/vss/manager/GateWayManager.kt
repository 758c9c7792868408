package com.minelia.vss.manager

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs the switch gateway's requests: HeaderInterceptor sends the timestamp and the
 * authorization made from the device id and that timestamp.
 */
class GateWayManager private constructor() {

    companion object {
        /** The app_secret value HeaderInterceptor sends to the app's backend. */
        private const val APP_SECRET = "YOUR_APP_SECRET"

        private val instance = GateWayManager()

        @JvmStatic
        fun getInstance(): GateWayManager = instance
    }

    /** Seconds since the epoch, as text. */
    fun getTimestamp(): String = (System.currentTimeMillis() / 1000).toString()

    /** HMAC-SHA256 of deviceId followed by timestamp, keyed with the app secret, in lowercase hex. */
    fun getAuthorization(deviceId: String, timestamp: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(APP_SECRET.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        val digest = mac.doFinal((deviceId + timestamp).toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }

    /**
     * The "config" op code that turns the PoE supply of a port (0-based, in the switch's port
     * order) on or off: bits 8 and up name the function (1 PoE), bits 1-7 the port, bit 0 on.
     */
    fun getPOEOPcode(port: Int, isOpen: Boolean): Int = opcode(1, port, isOpen)

    /** The op code that turns the far (long-cable) mode of a port on or off: function 2. */
    fun getFarOPcode(port: Int, isOpen: Boolean): Int = opcode(2, port, isOpen)

    private fun opcode(function: Int, port: Int, isOpen: Boolean): Int =
        (function shl 8) or (port shl 1) or (if (isOpen) 1 else 0)
}
