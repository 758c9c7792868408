package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.remote.iot.NetSDKIotApi

/** The channels of a Feiyan device (none when it has no sub-devices). */
internal val FeiyanDevice.children: List<FeiyanDevice>
    get() = subDevices.orEmpty()

/** A channel's id in the device's settings: a sub-device is named by its channel. */
internal val FeiyanDevice.channelId: String
    get() = deviceName

/** The reply's data of a successful request; null for a failed one. */
internal val IoTResult.data: Any?
    get() = (this as? IoTResult.SuccessData)?.data

/** Arms a LAN device (its alarm linkage on), through its SDK login. */
internal fun NetSDKIotApi.setArming(loginHandle: Long): Boolean = setArmState(loginHandle, true)

/** Disarms a LAN device (its alarm linkage off). */
internal fun NetSDKIotApi.setDisArming(loginHandle: Long): Boolean = setArmState(loginHandle, false)
