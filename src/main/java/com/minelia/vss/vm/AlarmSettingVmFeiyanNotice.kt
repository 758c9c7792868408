package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice
import kotlinx.coroutines.flow.first

/**
 * Reads the alarm push state of a Feiyan device and of each of its channels and emits each as
 * (equipmentId, on); a state that can't be read counts as off.
 */
internal suspend fun AlarmSettingVm.loadFeiyanDevNotice(dev: FeiyanDevice) {
    (listOf(dev) + dev.subDevices.orEmpty()).forEach { device ->
        _notice.emit(device.equipmentId to device.getAlarmPushState().first())
    }
}

/** Sets the alarm push of a Feiyan device (or channel); a failed set emits the old state back. */
internal suspend fun AlarmSettingVm.saveFeiyanDevNotice(dev: FeiyanDevice, open: Boolean) {
    val ok = dev.setAlarmPushState(open).first()
    _notice.emit(dev.equipmentId to if (ok) open else !open)
}
