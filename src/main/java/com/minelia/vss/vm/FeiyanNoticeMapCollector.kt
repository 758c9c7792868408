/*
 * Wraps a downstream collector and turns each incoming value into an (equipment id, state) pair.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收到的状态与 open 同时为 true 时才视为开
 */
internal class FeiyanNoticeMapCollector(
    private val collector: FlowCollector<Pair<String, Boolean>>,
    private val device: FeiyanDevice,
    private val open: Boolean
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The cast throws unless the value is a Boolean; with open false, every pair carries
        // false.
        collector.emit(device.equipmentId to ((value as Boolean) && open))
    }
}
