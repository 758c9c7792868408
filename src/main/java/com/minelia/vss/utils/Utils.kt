package com.minelia.vss.utils

import com.blankj.utilcode.util.DeviceUtils

object Utils {
    /** The phone's unique id, the one the guest login sends too. */
    @JvmStatic
    fun getUniqueDeviceID(): String = DeviceUtils.getUniqueDeviceId()
}
