package com.minelia.vss.action

import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice

// The setter calls by which the clip player (RecordFilePlayFragment.play) rebuilds the device of
// the picked clip.

/** Marks a Feiyan device as a sub-device of a gateway, or not. */
internal fun FeiyanDevice.setSubDevice(subDevice: Boolean) {
    this.subDevice = subDevice
}

/** The NetSDK login handle the device is reached by. */
internal fun NetDevice.setLoginHandle(loginHandle: Long) {
    this.loginHandle = loginHandle
}

/** The device's channel, counted from 1 (0: the device itself). */
internal fun NetDevice.setCurrentChannel(channel: Int) {
    currentChannel = channel
}
