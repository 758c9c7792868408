package com.minelia.vss.vm

import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.remote.iot.NetSDKIotApi

/**
 * Arming of cloud (PLG) devices, through the SDK login the tunnel gave them: the handle is the
 * last one of idForLoginHeaders under the device's name, else the device's own.
 */
class NewIoTOperation private constructor() {

    companion object {
        val instance: NewIoTOperation by lazy { NewIoTOperation() }
    }

    private fun handle(device: PlgDevice): Long {
        var handle = device.loginHandle
        ZnAppConstants.idForLoginHeaders.forEach {
            if (it.id == device.deviceName && it.loginHandle != null) handle = it.loginHandle ?: 0L
        }
        return handle
    }

    fun setArmNew(device: PlgDevice): Boolean = NetSDKIotApi.getInstance().setArmState(handle(device), true)

    fun setDisarmNew(device: PlgDevice): Boolean = NetSDKIotApi.getInstance().setArmState(handle(device), false)

    fun getArmStateNew(device: PlgDevice): Boolean = NetSDKIotApi.getInstance().getArmState(handle(device))
}
