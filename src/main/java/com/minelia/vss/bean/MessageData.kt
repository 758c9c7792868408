package com.minelia.vss.bean

/** A cloud device's alarm as a push message carries it: the device and when it happened (seconds). */
data class MessageData(
    val iotId: String? = null,
    val eventTimestamp: String? = null
)
