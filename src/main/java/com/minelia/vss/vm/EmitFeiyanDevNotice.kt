/*
 * Emits one (equipment id, state) pair whose state is the inverse of the requested pushNotice.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice
import kotlinx.coroutines.flow.FlowCollector

/**
 * 出错时发射与所请求状态相反的告警开关状态
 */
private suspend fun FlowCollector<Pair<String, Boolean>>.emitFeiyanDevNotice(
    device: FeiyanDevice,
    pushNotice: Boolean
) {
    // For example, pushNotice true sends (id, false).
    emit(device.equipmentId to !pushNotice)
}
