/*
 * Emits one (equipment id, state) pair for a sub-device, with the state inverted from the
 * requested open.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice
import kotlinx.coroutines.flow.FlowCollector

/**
 * 出错时发射与所请求状态相反的子设备告警开关状态
 */
private suspend fun FlowCollector<Pair<String, Boolean>>.emitFeiyanSubDevNotice(
    subDevice: FeiyanDevice,
    open: Boolean
) {
    // For example, open false sends (id, true).
    emit(subDevice.equipmentId to !open)
}
