package com.minelia.vss.vm

import android.util.Log
import android.widget.ImageView
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.Event
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgAlarmEvent
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.ReadEvent
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.utils.TimeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.jvm.internal.Ref
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest as CloudRequest

/*
 * The calls EventDescVm and DeleteEventCoroutine name, joined to the piece files that hold their
 * bodies (EmitReadError, DeleteEventCoroutine, DeleteEventErrorHandler, DownloadRemoteFileTask,
 * NetDevEventItem, PlgDevEventItem, ParseIntent, EventTypeTitleSetter).
 */

private const val TAG = "EventDescVm"

internal fun readErrorHandler(): suspend FlowCollector<ApiResult<*>>.(Throwable) -> Unit = {
    emitReadError(it)
}

internal fun deleteErrorHandler(): suspend FlowCollector<ApiResult<*>>.(Throwable) -> Unit = {
    DeleteEventErrorHandler().handle(this, it)
}

internal suspend fun deleteItem(device: Equipment, vm: EventDescVm, iotId: String, event: Event.EventItem) {
    DeleteEventCoroutine(device, vm, iotId, event).run()
}

/** Keeps the event as read by the user, in Room and in the device store's read list. */
internal suspend fun readEventBody(eventId: String, userId: String, vm: EventDescVm): ReadEvent {
    val readEvent = ReadEvent(eventId = eventId, userId = userId)
    vm.database.eventReadDao().insert(readEvent)
    synchronized(vm.dataCenter.eventReads) {
        if (!vm.dataCenter.eventReads.contains(eventId)) vm.dataCenter.eventReads.add(eventId)
    }
    return readEvent
}

internal fun readEventErrorHandler(): suspend FlowCollector<ReadEvent>.(Throwable) -> Unit = {
    Log.e(TAG, "read event", it)
}

/** A LAN alarm from the net_event table, shown with its device or channel. */
internal suspend fun loadNetEvent(device: NetDevice, alarmEvent: NetAlarmEvent, vm: EventDescVm) {
    withContext(Dispatchers.Main) {
        vm.fillNetDevEventItem(device, alarmEvent)
    }
}

/** A cloud (PLG) device's alarm: its details are fetched from the backend, then shown. */
internal suspend fun loadPlgEvent(device: PlgDevice, alarmEvent: PlgAlarmEvent, vm: EventDescVm) {
    vm.parseIntent(alarmEvent.eventId ?: "")
    val details = vm.localMessageData1 ?: return
    withContext(Dispatchers.Main) {
        vm.fillPlgDevEventItem(device, details)
    }
}

internal fun remoteDownloadTask(
    storagePicPath: String,
    vm: EventDescVm,
    loginId: Long,
    view: ImageView?,
    callback: (Boolean) -> Unit
) = DownloadRemoteFileTask(storagePicPath, vm, loginId, view, callback)

// ---- a Feiyan (cloud) device's alarm from a push: the device's event at the pushed time ----

/** The events of one device at one time (ms), as the cloud's event query gives them. */
private fun eventAt(time: Long, iotId: String): CloudRequest = IoTRequestBuilder()
    .setPath("/vision/customer/event/query")
    .setApiVersion("2.1.0")
    .setAuthType("iotAuth")
    .addParam("iotId", iotId)
    .addParam("beginTime", time)
    .addParam("endTime", time)
    .addParam("pageNo", 1)
    .addParam("pageSize", 1)
    .build()

/** A gateway's alarm comes from the sub-device the push names. */
internal fun EventDescVm.requestGateway(alertTime: Ref.LongRef, device: FeiyanDevice): CloudRequest =
    eventAt(alertTime.element, messageData?.iotId ?: device.iotId)

internal fun requestDevice(alertTime: Ref.LongRef, device: FeiyanDevice): CloudRequest =
    eventAt(alertTime.element, device.iotId)

internal fun Flow<IoTResult>.mapGateway(vm: EventDescVm, device: FeiyanDevice): Flow<IoTResult> = map {
    val item = firstEvent(it, vm, device)
    item?.nickname = device.subDevices?.find { sub -> sub.iotId == item?.iotId }?.subDeviceName
        ?: device.nickName ?: device.productName
    it
}

internal fun Flow<IoTResult>.mapDevice(vm: EventDescVm, device: FeiyanDevice): Flow<IoTResult> = map {
    firstEvent(it, vm, device)?.nickname = device.nickName ?: device.productName
    it
}

/** The first event of a query reply, as an item of [device] titled in the user's language. */
private suspend fun firstEvent(result: IoTResult, vm: EventDescVm, device: FeiyanDevice): Event.EventItem? {
    val json = result.dataJsonStr ?: return null
    if (!result.isSuccess) return null
    val event = JSONObject(json).optJSONArray("data")?.optJSONObject(0) ?: return null
    val item = Event.EventItem(
        event.optString("iotId", device.iotId),
        event.optString("eventId"),
        TimeUtil.format2(event.optLong("eventTime")),
        event.optInt("eventType"),
        event.optString("eventDesc"),
        event.optString("eventData"),
        event.optString("eventPicUrl"),
        event.optString("eventPicThumbUrl")
    )
    item.device = device
    item.productName = device.productName
    item.nickname = device.subDevices?.find { sub -> sub.iotId == item.iotId }?.subDeviceName
        ?: device.nickName ?: device.productName
    EventTypeTitleSetter(vm).setTitle(item)
    withContext(Dispatchers.Main) {
        vm._eventItem1.value = item
    }
    return item
}

internal fun catchGateway(): suspend FlowCollector<IoTResult>.(Throwable) -> Unit = {
    emit(IoTResult.Error(it))
}

internal fun catchDevice(): suspend FlowCollector<IoTResult>.(Throwable) -> Unit = {
    emit(IoTResult.Error(it))
}

/** Reports whether the event was found. */
internal suspend fun Flow<IoTResult>.collectFeiyanEvent(vm: EventDescVm) {
    collect {
        vm._loadResult.value = it.isSuccess && vm.eventItem1.value != null
    }
}

// ---- deleting a Feiyan device's event (DeleteEventCoroutine) ----

/** Deletes a LAN alarm: its row in net_event. */
internal class DeleteEventWork(private val vm: EventDescVm, private val eventItem: Event.EventItem) {

    suspend operator fun invoke() {
        val deleted = vm.database.netEventDao().delete(eventItem.eventId.toLong())
        if (deleted == 0) throw IllegalStateException("no event ${eventItem.eventId}")
    }
}

/** A request of the cloud's streaming API. */
internal interface Request {
    val useIp: Boolean
    val ip: String
    val params: Map<String, Any?>
    val regionId: String?
    val method: String
    val postId: String
}

internal enum class Method { GET, POST }

/** A cloud API request by path, as the event record calls build it. */
internal class IoTRequest(private val path: String, private val method: Method) {
    private val params = LinkedHashMap<String, Any>()

    fun addParameter(key: String, value: Any): IoTRequest {
        params[key] = value
        return this
    }

    fun build(): CloudRequest = IoTRequestBuilder()
        .setPath(path)
        .setApiVersion("1.0.0")
        .setAuthType("iotAuth")
        .apply { params.forEach { (k, v) -> addParam(k, v) } }
        .build()
}

/** A cloud reply read as {success, data}. */
internal class RestResult<T>(val success: Boolean, val data: T?)

/** The streaming API's answer to a check or change. */
internal class RestCheck

/**
 * The streaming API is sent through the same cloud client, its id as the path. The device's
 * region ([Request.regionId]) is not sent: the client answers for one region.
 */
internal fun LinkVisualAPI.sendRequest(request: Request): Flow<IoTResult> {
    val builder = IoTRequestBuilder()
        .setPath("/" + request.postId)
        .setApiVersion("1.0.0")
        .setAuthType("iotAuth")
    request.params.forEach { (k, v) -> builder.addParam(k, v) }
    return sendRequest(builder.build())
}

internal fun LinkVisualAPI.sendRequest(request: IoTRequest): Flow<IoTResult> = sendRequest(request.build())

/**
 * The parser of a reply's data text into T. Region and token key select nothing here: the
 * reply is read the same way for every device.
 */
internal inline fun <reified T> parseJsonToObj(regionId: String?, tokenKey: String?): (String?) -> T? = { text ->
    text?.let { Gson().fromJson<T>(it, object : TypeToken<T>() {}.type) }
}

internal fun Flow<IoTResult>.mapResultRequest(parse: (String?) -> RestResult<*>?): Flow<ApiResult<*>> = map {
    val rest = if (it.isSuccess) parse(it.dataJsonStr) else null
    ApiResult<Any>(if (rest?.success == true) ApiResult.SUCCESS else ApiResult.ERROR)
}

/** A reply as RestResult: success as the request's, data read from its data text as D. */
@Suppress("UNCHECKED_CAST")
internal inline fun <reified D, R> Flow<IoTResult>.mapRequest(): Flow<R?> = map {
    val data = it.dataJsonStr?.let { text -> runCatching { Gson().fromJson(text, D::class.java) }.getOrNull() }
    RestResult(it.isSuccess, data) as R
}

/** The device's cloud region and token key: the device list carries neither. */
internal val FeiyanDevice.regionId_: String? get() = null
internal val FeiyanDevice.deviceTokenKey: String? get() = null
