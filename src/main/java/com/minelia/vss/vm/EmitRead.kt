package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the single read result for all given ids.
 */
suspend fun FlowCollector<ApiResult<*>>.emitRead(vm: EventDescVm, eventIds: ArrayList<String>) {
    vm.model.read(eventIds).also {
        emit(it)
    }
}
