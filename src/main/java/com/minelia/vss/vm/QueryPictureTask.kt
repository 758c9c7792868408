package com.minelia.vss.vm

import com.company.NetSDK.INetSDK
import com.company.NetSDK.SNAP_PARAMS
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.utils.FileUtil
import kotlinx.coroutines.flow.first

/**
 * Asks for a cover picture of one device.
 *
 * NetSDK devices (LAN and cloud, once logged in) take a snapshot; the picture reaches the home
 * page's snapshot callback, which hands it to loadItemPic with CmdSerial, the channel number
 * loadItemPic matches. Feiyan devices have their latest picture downloaded to path and recorded
 * through loadFeiyanPic. A device not logged in, or with no picture, gets none.
 */
internal suspend fun queryPictureTask(device: Equipment, path: String, equipmentCenter: EquipmentCenter) {
    when (device) {
        is NetDevice -> snap(device.loginHandle, device.currentChan, device.currentChannel)
        is PlgDevice -> {
            val channel = device.channel ?: 0
            // A sub device's channel counts from 1; the device itself is channel 0.
            val sdkChannel = if (device.isSubDevice == 1) (channel - 1).coerceAtLeast(0) else 0
            snap(device.loginHandle, sdkChannel, channel)
        }
        is FeiyanDevice -> {
            val url = device.queryPicById().first() ?: return
            if (FileUtil.downloadPicture(url, path)) {
                equipmentCenter.loadFeiyanPic(device.iotId, device.deviceName, path)
            }
        }
        else -> {}
    }
}

private fun snap(loginHandle: Long, channel: Int, serial: Int) {
    if (loginHandle == 0L) return
    val params = SNAP_PARAMS()
    params.Channel = channel
    params.CmdSerial = serial
    // mode 0: one picture on request
    params.mode = 0
    INetSDK.SnapPictureEx(loginHandle, params)
}
