package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.remote.iot.LinkVisualAPI

/** The camera property that switches its alarm messages on (1) and off (0). */
private const val ALARM_SWITCH = "AlarmSwitch"

/**
 * Reads the alarm switch of a Feiyan device and of each of its channels and emits each as
 * (equipmentId, on); a channel that can't be read is left out.
 */
internal suspend fun AlarmSettingVm.loadFeiyanDevNotice(dev: FeiyanDevice) {
    (listOf(dev) + dev.subDevices.orEmpty()).forEach { device ->
        val result = LinkVisualAPI.instance.sendRequest2(LinkVisualAPI.instance.queryDevice(ALARM_SWITCH, device))
        if (result is IoTResult.SuccessData) {
            _notice.emit(device.equipmentId to ((result.data as? Number)?.toInt() == 1))
        }
    }
}

/** Sets the alarm switch of a Feiyan device (or channel); the new state is emitted once it is set. */
internal suspend fun AlarmSettingVm.saveFeiyanDevNotice(dev: FeiyanDevice, open: Boolean) {
    val result = LinkVisualAPI.instance.sendRequest2(
        LinkVisualAPI.instance.updateDeviceProperty(mapOf(ALARM_SWITCH to if (open) 1 else 0), dev)
    )
    // A failed set emits the old state, so the switch moves back.
    _notice.emit(dev.equipmentId to if (result.isSuccess) open else !open)
}
