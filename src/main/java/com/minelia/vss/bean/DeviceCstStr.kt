package com.minelia.vss.bean

/** Names of Feiyan device properties. */
object DeviceCstStr {
    object Key {
        /** A bit set of the device's alarm notices; bit 4 is the push to the app. */
        const val AlarmNotify = "AlarmNotify"

        /** How the device notifies an alarm: FeiyanDevice.NoticeEnable or NoticeUnable. */
        const val notification = "AlarmNotifyMode"
    }
}
