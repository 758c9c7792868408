package com.minelia.vss.player.recordplayer

import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.Video
import com.minelia.vss.constants.ZnAppConstants

/**
 * Before a playback starts, a PlgDevice source that had no login when it was set takes the login
 * handle made for it since (ZnAppConstants.idForLoginHeaders, matched on the device name).
 */
internal fun Video.Data?.checkSourceParams(player: DDMSVodPlayer) {
    if (this == null || player.dataSource?.id != id) return
    val device = device as? PlgDevice ?: return
    if (device.loginHandle != 0L) return
    ZnAppConstants.idForLoginHeaders.lastOrNull { it.id == device.deviceName }?.loginHandle?.let {
        device.loginHandle = it
    }
}
