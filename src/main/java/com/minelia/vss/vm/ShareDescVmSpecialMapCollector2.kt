package com.minelia.vss.vm

import com.minelia.vss.bean.Share
import kotlinx.coroutines.flow.FlowCollector

// Maps the share list to device name -> product image, one entry per device.
class ShareDescVmSpecialMapCollector2(private val collector: FlowCollector<Map<String, Any?>>) : FlowCollector<List<Share>> {

    /**
     * distinctBy runs before filter, so the first share per device name sets its image, and blank
     * names are dropped.
     */
    override suspend fun emit(value: List<Share>) = collector.emit(
        value.asSequence()
            .distinctBy { it.deviceName }
            .filter { !it.deviceName.isNullOrEmpty() }
            .associate { it.deviceName to it.productImage }
    )
}
