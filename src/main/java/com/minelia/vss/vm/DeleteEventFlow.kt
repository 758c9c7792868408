package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import kotlinx.coroutines.flow.FlowCollector

class DeleteEventFlow(
    private val vm: EventDescVm,
    private val eventIds: ArrayList<String>,
) {
    /**
     * Emits the single result from the model; exceptions reach the caller.
     */
    suspend fun collect(collector: FlowCollector<ApiResult<*>>) {
        vm.model.deleteEvent(eventIds = eventIds).let {
            collector.emit(it)
        }
    }
}
