package com.minelia.vss.bean

/** A doorbell call as a push carries it (alarmType 10). */
data class CallingData(
    val deviceSn: String,
    val alarmTime: String,
    val isAnswer: Boolean,
    var notificationTag: String? = null,
    var notificationId: Int = 0
)
