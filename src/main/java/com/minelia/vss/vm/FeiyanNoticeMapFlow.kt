/*
 * Wraps a source flow so that collecting it routes each value through FeiyanNoticeMapCollector to
 * the caller as an (equipment id, state) pair.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将布尔状态流映射为（设备ID，告警开关状态）的流
 */
private class FeiyanNoticeMapFlow(
    private val source: Flow<Any?>,
    private val device: FeiyanDevice,
    private val open: Boolean
) : Flow<Pair<String, Boolean>> {
    override suspend fun collect(collector: FlowCollector<Pair<String, Boolean>>) {
        // Nothing runs until collect is called, and each call collects source again.
        source.collect(
            FeiyanNoticeMapCollector(
                collector,
                device,
                open
            )
        )
    }
}
