package com.minelia.vss.vm

import android.util.ArrayMap
import android.widget.ImageView
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.MutableLiveData
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ThreadUtils
import com.company.NetSDK.INetSDK
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.Event
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.local.logAccount
import com.minelia.vss.remote.retrofit.ApiModel
import com.galnenex.vestaadvanced.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/*
 * The steps of EventAlarmVm: the alarm list's queries over the three kinds of device (LAN
 * devices' alarms in net_event, the backend's alarms of its devices, the cloud's events of each
 * Feiyan device), and their deletion.
 */

private const val EVENT_PAGE_SIZE = 20
private const val EVENT_QUERY_PATH = "/vision/customer/event/query"
private const val EVENT_DELETE_PATH = "/vision/customer/event/delete"

/** The account the app is logged in as (the phone's id for a guest), null when none. */
internal suspend fun logAccountTask(preference: DataStore<Preferences>): String? =
    try {
        preference.data.first()[logAccount]
    } catch (e: Exception) {
        null
    }

/**
 * A guest has only the phone's own LAN devices: one page (queryPage from 1) of their alarms in
 * the query range is shown.
 */
internal suspend fun EventAlarmVm.localAccountTask() {
    val events = queryNetDevEvent(queryBeginTime, queryEndTime, queryType, queryPage - 1)
    showEventsTask(queriedEvents as MutableLiveData<List<Event.EventItem>>, events)
}

/**
 * One page of the alarms of every kind of device in [queryBeginTime, queryEndTime], of
 * [queryType] (0 any), newest first: LAN and backend alarms by queryPage (from 1), each Feiyan
 * device's cloud events by queryFeiyanPage (from 0).
 */
internal suspend fun EventAlarmVm.loadEventsTask(
    queryType: Int,
    queryBeginTime: Long,
    queryEndTime: Long,
    queryPage: Int,
    queryFeiyanPage: Int
): List<Event.EventItem> {
    val events = ArrayList<Event.EventItem>()
    events += queryNetDevEvent(queryBeginTime, queryEndTime, queryType, queryPage - 1)
    events += queryPlgDevEvent(queryBeginTime, queryEndTime, queryType, queryPage)
    dataCenter.feiyanDevices.value?.forEach { device ->
        events += if (device.isGateWay()) {
            queryNvrEvent(device, queryBeginTime, queryEndTime, queryType, queryFeiyanPage)
        } else {
            queryIpcEvent(device, queryBeginTime, queryEndTime, queryType, queryFeiyanPage)
        }
    }
    return events.sortedByDescending { it.timeMillis() }
}

internal fun showEventsTask(
    queriedEvents: MutableLiveData<List<Event.EventItem>>,
    events: List<Event.EventItem>
) {
    queriedEvents.value = events
}

private fun eventQuery(
    device: FeiyanDevice,
    beginTime: Long,
    endTime: Long,
    type: Int,
    page: Int
): IoTRequestBuilder {
    val builder = IoTRequestBuilder()
        .setPath(EVENT_QUERY_PATH)
        .setApiVersion("2.1.0")
        .setAuthType("iotAuth")
        .addParam("iotId", device.iotId)
        .addParam("beginTime", beginTime)
        .addParam("endTime", endTime)
        .addParam("pageNo", page + 1)
        .addParam("pageSize", EVENT_PAGE_SIZE)
    if (type != 0) builder.addParam("eventType", type)
    return builder
}

/** A page (from 0) of a camera's cloud events. */
internal fun ipcQueryRequest(
    beginTime: Long,
    endTime: Long,
    type: Int,
    page: Int,
    device: FeiyanDevice
): IoTRequest = eventQuery(device, beginTime, endTime, type, page).build()

/** A page (from 0) of a recorder's cloud events, its channels' (sub-devices') included. */
internal fun nvrQueryRequest(
    beginTime: Long,
    endTime: Long,
    type: Int,
    page: Int,
    device: FeiyanDevice
): IoTRequest = eventQuery(device, beginTime, endTime, type, page)
    .addParam("includeSubDevice", true)
    .build()

/** Deletes a camera's events by id. */
internal fun deviceDeleteRequest(device: FeiyanDevice, eventIds: List<String>): IoTRequest =
    IoTRequestBuilder()
        .setPath(EVENT_DELETE_PATH)
        .setApiVersion("2.1.0")
        .setAuthType("iotAuth")
        .addParam("iotId", device.iotId)
        .addParam("eventIdList", eventIds)
        .build()

/** Deletes a recorder's events, given per channel: [{iotId, eventIds}]. */
internal fun gatewayDeleteRequest(device: FeiyanDevice, subRequests: List<Map<String, Any>>): IoTRequest =
    IoTRequestBuilder()
        .setPath(EVENT_DELETE_PATH)
        .setApiVersion("2.1.0")
        .setAuthType("iotAuth")
        .addParam("iotId", device.iotId)
        .addParam("subDeviceEventList", subRequests)
        .build()

/**
 * Deletes the events of each kind of device, one result per kind (and per Feiyan device), each
 * carrying the events it was for in extData.
 */
internal fun deleteFlowTask(
    vm: EventAlarmVm,
    netEventIds: List<Long>,
    plgEventIds: List<String>,
    feiyanData: ArrayMap<Equipment, MutableList<Event.EventItem>>,
    netData: List<Event.EventItem>,
    plgData: List<Event.EventItem>
): Flow<List<IoTResult>> = flow {
    val results = ArrayList<IoTResult>()
    if (netEventIds.isNotEmpty()) {
        results += try {
            vm.dataCenter.netEventDao.delete(netEventIds)
            IoTResult.SuccessData(null)
        } catch (e: Exception) {
            IoTResult.Error(e)
        }.apply { extData = netData }
    }
    if (plgEventIds.isNotEmpty()) {
        results += try {
            val result = vm.model.deleteEvent(eventIds = ArrayList(plgEventIds))
            if (result.isSuccess) IoTResult.SuccessData(null)
            else IoTResult.Result<Any>(result.code, result.message)
        } catch (e: Exception) {
            IoTResult.Error(e)
        }.apply { extData = plgData }
    }
    feiyanData.forEach { (device, events) ->
        results += vm.deleteFeiyanEv(device as FeiyanDevice, events)
    }
    emit(results)
}.flowOn(Dispatchers.IO)

internal fun deleteEventTask(model: ApiModel, eventIds: ArrayList<String>): Flow<ApiResult<*>> = flow {
    emit(model.deleteEvent(eventIds = eventIds))
}

/** A failed delete call answers as a failure with the error's text. */
internal suspend fun FlowCollector<ApiResult<*>>.deleteEventErrorTask(e: Throwable) {
    emit(ApiResult<Any>(message = e.message))
}

/**
 * Fetches a picture kept on a device (by its login) into the app's files, once per path, and
 * shows it rounded in [view].
 */
internal fun downloadRemoteFileTask(
    loginHandle: Long,
    path: String,
    view: ImageView,
    radius: Int
): ThreadUtils.SimpleTask<String> = object : ThreadUtils.SimpleTask<String>() {
    override fun doInBackground(): String {
        val dir = "${view.context.getExternalFilesDir(null)?.absolutePath}/IntelliStorage"
        val file = File(dir, "${EncryptUtils.encryptMD5ToString(path)}.jpg")
        if (FileUtils.isFileExists(file)) return file.absolutePath
        FileUtils.createOrExistsDir(dir)
        val inFile = SDK_IN_DOWNLOAD_REMOTE_FILE()
        inFile.pszFileName = path
        inFile.pszFileDst = file.absolutePath
        val ok = INetSDK.DownloadRemoteFile(loginHandle, inFile, SDK_OUT_DOWNLOAD_REMOTE_FILE(), 40000)
        return if (ok) file.absolutePath else ""
    }

    override fun onSuccess(result: String?) {
        if (!result.isNullOrEmpty()) {
            ViewExt.loadRoundImage(view, result, radius, R.drawable.no_data)
        }
    }
}
