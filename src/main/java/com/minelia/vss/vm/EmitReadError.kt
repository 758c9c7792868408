/*
 * Emits a default-constructed ApiResult into the receiving flow collector.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<ApiResult<*>>.emitReadError(e: Throwable) {
    emit(ApiResult<Any?>())
}
