package com.minelia.vss.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

object DeviceIdUtil {
    /**
     * The phone's Android id; a phone that reports none gets a random id instead, which the
     * caller stores as its P2P id so that later starts reuse it.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context): String {
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        return if (id.isNullOrBlank()) UUID.randomUUID().toString().replace("-", "") else id
    }
}
