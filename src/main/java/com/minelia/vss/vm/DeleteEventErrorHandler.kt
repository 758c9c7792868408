/*
 * Ignores the throwable and emits a default-constructed ApiResult into the given collector.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import kotlinx.coroutines.flow.FlowCollector

class DeleteEventErrorHandler() {

    suspend fun handle(collector: FlowCollector<ApiResult<*>>, e: Throwable) {
        collector.emit(ApiResult<Any?>())
    }
}
