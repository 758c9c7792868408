package com.minelia.vss.manager

import com.minelia.vss.bean.CallingData
import org.json.JSONObject

class NotifyManager private constructor() {

    companion object {
        private val instance = NotifyManager()

        @get:JvmName("notifyManagerInstance")
        val notifyManager: NotifyManager? get() = instance

        fun getNotifyManager(): NotifyManager? = instance
    }

    /**
     * Reads a call from a push's data as the push service and Splash pass it on: the service passes the
     * data map's toString(), "{deviceSn=…, alarmTime=…, …}", and Splash the notification's JSON
     * text of it ({"deviceSn":"…", …}). No device serial means no call.
     */
    fun getData(data: String): CallingData? {
        val text = data.trim()
        val map = if (text.startsWith("{\"")) {
            JSONObject(text).let { json -> json.keys().asSequence().associateWith { json.optString(it) } }
        } else text.removePrefix("{").removeSuffix("}").split(", ")
            .mapNotNull { entry -> entry.split("=", limit = 2).takeIf { it.size == 2 } }
            .associate { it[0] to it[1] }
        val sn = map["deviceSn"]?.takeIf { it.isNotEmpty() } ?: return null
        return CallingData(sn, map["alarmTime"] ?: "", map["isAnswer"] != "false")
    }
}
