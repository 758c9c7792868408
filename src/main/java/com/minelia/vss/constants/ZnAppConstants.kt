package com.minelia.vss.constants

import com.minelia.vss.bean.CallingData

object ZnAppConstants {
    /** The call a push or the notification opened last; NotifyManager reads it from the push. */
    @JvmField var callingData: CallingData? = null
    @JvmField var isCalling = false
    @JvmField var notificationTag: String? = null
    @JvmField var notificationId = 0
}
