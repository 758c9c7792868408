/*
 * Deletes one event using the route that matches the device's concrete type, then reports the
 * outcome as a Boolean on the view model's delete-result flow. Network and PLG devices run their
 * delete work on the view model's dispatcher, and success or any thrown Exception becomes true or
 * false. Feiyan devices build a flow from the shared LinkVisualAPI instance, choosing a gateway or
 * non-gateway request, and turn failures into an ERROR ApiResult. The success flag of each
 * collected result is emitted. A device of any other type emits nothing.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.Event
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.remote.iot.LinkVisualAPI
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class DeleteEventCoroutine(
    private val device: Equipment,
    private val vm: EventDescVm,
    private val iotId: String,
    private val eventItem: Event.EventItem
) {

    suspend fun run() {
        when (device) {
            is NetDevice -> {
                // Any Exception from the delete work, including one raised inside withContext, is
                // caught below and reported as false.
                try {
                    // 网络设备删除事件任务
                    withContext(vm.dispatcher) {
                        val processor = DeleteEventWork(vm, eventItem)
                        processor.invoke()
                    }
                    // This runs on the caller's context after the dispatcher block returns, so
                    // true means DeleteEventWork finished without throwing.
                    vm._deleteResult.emit(true)
                } catch (e: Exception) {
                    vm._deleteResult.emit(false)
                }
            }

            is FeiyanDevice -> {
                // Gateway devices send a region-scoped streaming request with the event id wrapped
                // in a list. Other devices call the alarm record endpoint with a single id.
                val flow = if (device.isGateWay()) {
                    val request2 = object : Request {
                        override val useIp = false
                        override val ip = ""
                        override val params = mapOf(
                            "iotId" to iotId,
                            "eventIds" to listOf(eventItem.eventId)
                        )
                        override val regionId = device.regionId_
                        override val method = "POST"
                        override val postId = "streamingAPI.height_temperature.delete"
                    }

                    // The response is parsed using the device's region and token key, and any
                    // upstream error becomes an ERROR result instead of propagating.
                    LinkVisualAPI
                        .getInstance()
                        .sendRequest(request2)
                        .mapResultRequest(
                            parseJsonToObj<RestResult<RestCheck>>(
                                request2.regionId,
                                device.deviceTokenKey
                            )
                        )
                        .catch {
                            emit(ApiResult<List<Event.EventItem>>(ApiResult.ERROR))
                        }
                } else {
                    val request3 =
                        IoTRequest("/alarm/eventRecord/delete", Method.POST)
                            .addParameter("eventIds", eventItem.eventId)
                            .addParameter("iotId", iotId)

                    LinkVisualAPI
                        .getInstance()
                        .sendRequest(request3)
                        .mapRequest<String, RestResult<String>>()
                        .map {
                            // A null body and a body whose success flag is false both count as
                            // failure.
                            if (it != null) {
                                if (it.success) {
                                    ApiResult<List<Event.EventItem>>(ApiResult.SUCCESS)
                                } else {
                                    ApiResult<List<Event.EventItem>>(ApiResult.ERROR)
                                }
                            } else {
                                ApiResult<List<Event.EventItem>>(ApiResult.ERROR)
                            }
                        }.catch {
                            emit(ApiResult<List<Event.EventItem>>(ApiResult.ERROR))
                        }
                }
                // Each result the flow yields causes one emission of its success flag.
                flow.collect {
                    vm._deleteResult.emit(it.isSuccess)
                }
            }

            is PlgDevice -> {
                try {
                    // PLG设备删除事件任务
                    withContext(vm.dispatcher) {
                        // The single event id is wrapped in a list to match the batch delete
                        // signature.
                        vm.deleteEvent(ArrayList<String>().apply { add(eventItem.eventId) })
                    }
                    vm._deleteResult.emit(true)
                } catch (e: Exception) {
                    vm._deleteResult.emit(false)
                }
            }
        }
    }
}
