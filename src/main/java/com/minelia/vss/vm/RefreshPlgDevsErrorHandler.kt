package com.minelia.vss.vm

import kotlinx.coroutines.flow.FlowCollector

internal class RefreshPlgDevsErrorHandler(
    private val center: EquipmentCenter
) {
    /**
     * The error is dropped, and the empty string makes the collector clear the PLG device list.
     */
    suspend fun run(collector: FlowCollector<String>, e: Throwable) {
        // On failure, downstream receives an empty response
        collector.emit("")
    }
}
