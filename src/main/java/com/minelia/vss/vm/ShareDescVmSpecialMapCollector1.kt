package com.minelia.vss.vm

import com.minelia.vss.bean.Share
import kotlinx.coroutines.flow.FlowCollector

// Maps the share list to receiver alias -> share status, one entry per receiver.
class ShareDescVmSpecialMapCollector1(private val collector: FlowCollector<Map<String, Int>>) : FlowCollector<List<Share>> {

    /**
     * distinctBy runs before filter, so the first share per alias sets its status, and null or
     * empty aliases are dropped.
     */
    override suspend fun emit(value: List<Share>) = collector.emit(
        value.asSequence()
            .distinctBy { it.receiverAlias }
            .filter { !it.receiverAlias.isNullOrEmpty() }
            .associate { it.receiverAlias to it.status }
    )
}
