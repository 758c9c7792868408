/*
 * Calls center.model.bindDeviceList(1, 50) and emits the response body, read fully as one string,
 * to the collector.
 */
package com.minelia.vss.vm

import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody

internal class RefreshPlgDevsFetcher(
    private val center: EquipmentCenter
) {
    suspend fun run(collector: FlowCollector<String>) {
        val response: ResponseBody = center.model.bindDeviceList(1, 50)
        val string = response.string()
        collector.emit(string)
    }
}
