/*
 * Builds one row per device for the event overview, each row carrying that device's newest alarm
 * within the query window. getEvents runs three sources off the main thread in a fixed order: LAN
 * alarms from net_event, then the backend's event page, then each Feiyan device's cloud query. The
 * rows are published to devices as one unsorted list. A source that throws or answers with an
 * error contributes nothing and does not stop the other sources. The query window is held in two
 * public fields, so the caller can move it before calling getEvents.
 */
package com.minelia.vss.vm

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.DeviceUtils
import com.minelia.vss.bean.Event
import com.minelia.vss.bean.Event2
import com.minelia.vss.bean.PlgAlarmEvent
import com.minelia.vss.bean.PlgPageData
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.MyDateDataUtils
import com.minelia.vss.utils.TimeUtil
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The events grouped by device: one row per device with its newest alarm of the last week, from
 * the alarm list's sources (LAN alarms in net_event, the backend's event list, the cloud's events
 * of each Feiyan device).
 */
@HiltViewModel
class EventDeviceVm @Inject constructor(
    val dataCenter: EquipmentCenter,
    moshi: Moshi,
    private val environment: CoroutineContext,
    val app: Application
) : AndroidViewModel(app) {
    @Inject
    lateinit var model: ApiModel

    @Inject
    lateinit var preference: DataStore<Preferences>

    /**
     * The window is set once, when the view model is built; getEvents reads these fields on every
     * call and never resets them.
     */
    var queryEndTime = System.currentTimeMillis()
    var queryBeginTime = TimeUtil.getTimesDayFirstOfDays(queryEndTime, -7)

    /**
     * Parses the backend's resultData object as a page whose records are read with the
     * PlgAlarmEvent type.
     */
    private val plgPageAdapter = moshi.adapter<PlgPageData<PlgAlarmEvent>>(
        Types.newParameterizedType(PlgPageData::class.java, PlgAlarmEvent::class.java)
    )
    private val eventJsonAdapter = moshi.adapter(Event::class.java)

    private val _devices = MutableLiveData<List<Event2.EventItem>>()
    val devices: LiveData<List<Event2.EventItem>> = _devices

    fun getEvents() {
        // Each call starts its own coroutine, so with overlapping calls the last one to finish
        // sets devices.
        viewModelScope.launch {
            val rows = withContext(environment) {
                val rows = ArrayList<Event2.EventItem>()
                rows += netDeviceRows()
                // A guest has only the phone's own LAN devices.
                if (logAccountTask(preference) != DeviceUtils.getUniqueDeviceId()) {
                    rows += plgDeviceRows()
                    rows += feiyanDeviceRows()
                }
                rows
            }
            // This assignment runs back on viewModelScope's own context after the work under
            // environment ends.
            _devices.value = rows
        }
    }

    /** The LAN devices (a channel each where it has channels) with alarms in net_event. */
    private suspend fun netDeviceRows(): List<Event2.EventItem> = try {
        val devices = dataCenter.netDevices.value ?: emptyList()
        // An alarm whose ip matches no known LAN device is dropped.
        dataCenter.netEventDao.getLatestEntries(queryBeginTime, queryEndTime, 1000, 0)
            .mapNotNull { alarm ->
                val device = devices.find { it.ip == alarm.ip } ?: return@mapNotNull null
                // If chn is outside the device's channel list, getOrNull gives null and the row
                // falls back to the device itself.
                val channel = device.channels?.getOrNull(alarm.chn)
                val name = channel?.devName?.takeIf { it.isNotEmpty() } ?: device.devName
                // The id of the channel, or of the device when there is no channel, is the
                // grouping key, so each channel gets its own row.
                Triple((channel ?: device).equipmentId, name, alarm)
            }
            .groupBy { it.first }
            .map { (id, alarms) ->
                val (_, name, newest) = alarms.maxByOrNull { it.third.date }!!
                Event2.EventItem(id, name, newest.type.toString(), newest.date)
            }
    } catch (e: Exception) {
        emptyList()
    }

    /** The backend's devices with alarms in its event list (its first 100). */
    private suspend fun plgDeviceRows(): List<Event2.EventItem> = try {
        val body = model.event(
            1, 100, 0, 1, 0,
            MyDateDataUtils.TimestampToDate(queryBeginTime),
            MyDateDataUtils.TimestampToDate(queryEndTime)
        ).string()
        val json = JSONObject(body)
        val data = json.optJSONObject("resultData")
        // A resultCode other than 200, or a reply without resultData, yields no rows and is not
        // treated as an error.
        if (json.getInt("resultCode") != 200 || data == null) {
            emptyList()
        } else {
            val records = plgPageAdapter.fromJson(data.toString())?.records ?: emptyList()
            // Records with no deviceName are dropped before grouping, which keeps the !! on the
            // next line safe.
            records.filter { it.deviceName != null }
                .groupBy { it.deviceName!! }
                .map { (deviceName, alarms) ->
                    val newest = alarms.maxByOrNull { timeOf(it.eventTime) }!!
                    val device = ZnAppConstants.plgDevices.find { it.deviceName == deviceName }
                    Event2.EventItem(
                        deviceName,
                        device?.getName1() ?: deviceName,
                        newest.subAlarmType?.toString(),
                        timeOf(newest.eventTime)
                    ).apply {
                        type = newest.eventName
                        plgDevice = device
                        // A row counts as read only if none of its device's alarms has isRead "0";
                        // one unread alarm makes the whole row unread.
                        isRead = alarms.all { it.isRead.toString() != "0" }
                    }
                }
        }
    } catch (e: Exception) {
        emptyList()
    }

    /** Each Feiyan device with events on the cloud (the first page of its query). */
    private suspend fun feiyanDeviceRows(): List<Event2.EventItem> =
        dataCenter.feiyanDevices.value.orEmpty().mapNotNull { device ->
            try {
                val request = if (device.isGateWay()) {
                    // Type 0 asks for every event type, and page 0 becomes pageNo 1 inside
                    // eventQuery, so only the first page is searched.
                    nvrQueryRequest(queryBeginTime, queryEndTime, 0, 0, device)
                } else {
                    ipcQueryRequest(queryBeginTime, queryEndTime, 0, 0, device)
                }
                val result = LinkVisualAPI.instance.sendRequest2(request)
                // A failed reply or any exception removes just this device through mapNotNull; the
                // other devices are still queried.
                if (!result.isSuccess) return@mapNotNull null
                val newest = eventJsonAdapter.fromJson(result.dataJsonStr!!)?.eventList
                    ?.maxByOrNull { it.timeMillis() } ?: return@mapNotNull null
                // These rows are keyed by iotId, while LAN rows use the equipment id and backend
                // rows use the device name.
                Event2.EventItem(
                    device.iotId,
                    device.nickName ?: device.productName,
                    newest.eventType?.toString(),
                    newest.timeMillis()
                ).apply { type = newest.eventDesc }
            } catch (e: Exception) {
                null
            }
        }

    /**
     * A numeric text is read directly as a millisecond value, for example "1700000000000". Any
     * other text goes to TimeUtil.parse, and if that throws the result is 0, so such an alarm
     * sorts as the oldest.
     */
    private fun timeOf(time: String?): Long =
        time?.toLongOrNull() ?: try { TimeUtil.parse(time ?: "") } catch (e: Exception) { 0L }
}
