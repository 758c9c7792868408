/*
 * Collects alarm events from three device families and deletes them again, turning every source
 * row into an Event.EventItem with product name, nickname and owning device filled in. Feiyan
 * devices are queried and deleted through LinkVisualAPI requests. Net-device events come from a
 * local DAO and are matched by IP against the EquipmentCenter device list. Plg events come from
 * the ApiModel event endpoint and are parsed with Moshi. The query window, type and page counters
 * are public mutable fields shared by getEvents, reset and callers, so callers set them before
 * calling getEvents. Results reach the UI through queriedEvents and deleteEvent.
 */
package com.minelia.vss.vm

import android.app.Application
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.ArrayMap
import android.widget.ImageView
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.Event
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgAlarmEvent
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.PlgPageData
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.MyDateDataUtils
import com.minelia.vss.utils.StringUtil
import com.minelia.vss.utils.TimeUtil
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import org.json.JSONObject

/**
 * Constructor arguments come from Hilt. model and preference are field-injected after
 * construction, so none of the property initializers below may touch them.
 */
@HiltViewModel
class EventAlarmVm @Inject constructor(
    moshi: Moshi,
    val dataCenter: EquipmentCenter,
    database: AppDatabase,
    private val environment: CoroutineContext,
    val app: Application
) : AndroidViewModel(app) {
    /**
     * HTTP client used by queryPlgDevEvent and by deleteEvent.
     */
    @Inject
    lateinit var model: ApiModel

    /**
     * Read through logAccountTask at the start of getEvents to choose the local-account path.
     */
    @Inject
    lateinit var preference: DataStore<Preferences>

    /**
     * Feiyan pages count from 0 while queryPage counts from 1; reset puts each back to its own
     * start value.
     */
    var queryFeiyanPage = 0
    /**
     * Zero means no type filter in queryNetDevEvent, which then uses the DAO overload without a
     * type argument.
     */
    var queryType = 0

    /**
     * A parameterized type is built because PlgPageData is generic and its element type cannot be
     * read from the class literal alone.
     */
    private val plgpageAdapter = moshi.adapter<PlgPageData<PlgAlarmEvent>>(Types.newParameterizedType(PlgPageData::class.java, PlgAlarmEvent::class.java))
    val language = StringUtil.getLanguageNotCountry()
    /**
     * Parses the dataJsonStr of Feiyan query responses in queryIpcEvent and queryNvrEvent.
     */
    private val eventJsonAdapter = moshi.adapter(Event::class.java)
    private val netEventDao = database.netEventDao()
    private val plgEventDao = database.plgEventDao()
    var queryEndTime = System.currentTimeMillis()
    /**
     * The default window start is derived from the initial end time by TimeUtil with an offset of
     * -7.
     */
    var queryBeginTime = TimeUtil.getTimesDayFirstOfDays(queryEndTime, -7)
    var queryPage = 1


    /**
     * 删除飞燕设备上的报警事件
     *
     * @return IoTResult
     */
    internal suspend fun deleteFeiyanEv(
        feiyanEquipment: FeiyanDevice,
        feiyanDates: List<Event.EventItem>
    ): IoTResult {
        // Gateway events are grouped by child iotId, so items (A,e1), (B,e2), (A,e3) become
        // {A:[e1,e3], B:[e2]} and produce two sub-requests. Items with a null iotId are skipped.
        return if (feiyanEquipment.isGateWay) {
            val feiyanData2 = ArrayMap<String, MutableList<String>>()
            feiyanDates.forEach {
                val iotId = it.iotId ?: return@forEach
                if (feiyanData2.containsKey(iotId)) {
                    feiyanData2[iotId]?.add(it.eventId)
                } else {
                    feiyanData2[iotId] = mutableListOf(it.eventId)
                }
            }

            val subRequests = feiyanData2.entries.map {
                mapOf(
                    "iotId" to it.key,
                    "eventIds" to it.value
                )
            }
            // This is reached when the list is empty or every item lacked an iotId. The early
            // return skips the request and also skips the apply below, so extData stays unset.
            if (subRequests.isEmpty()) {
                return IoTResult.Error(IllegalArgumentException("empty event"))
            }
            LinkVisualAPI.instance.sendRequest2(
                gatewayDeleteRequest(
                    feiyanEquipment,
                    subRequests
                )
            )
        } else {
            // A non-gateway device takes a flat list of event ids with no iotId grouping.
            val subRequests = feiyanDates.map { it.eventId }
            if (subRequests.isEmpty()) {
                return IoTResult.Error(IllegalArgumentException("empty event"))
            }
            LinkVisualAPI.instance.sendRequest2(
                deviceDeleteRequest(
                    feiyanEquipment,
                    subRequests
                )
            )
        }.apply {
            // The result carries the items it was built from, on success and on request failure
            // alike.
            extData = feiyanDates
        }
    }

    //下载远程文件
    fun DownloadRemoteFile(
        __LoginHandle: Long,
        storagepicPath: String,
        imageView: ImageView,
        radius: Int
    ) {
        // Only exceptions thrown while submitting the task are caught here. The task itself runs
        // later on the ThreadUtils CPU pool.
        try {
            ThreadUtils.executeByCpu(
                downloadRemoteFileTask(
                    __LoginHandle,
                    storagepicPath,
                    imageView,
                    radius
                )
            )
        } catch (e: java.lang.Exception) {
        }
    }

    //图片请求
    private fun handleImageLoading(view: ImageView?, url: String, radius: Int) {
        // The view's tag under R.id.image holds the last URL requested for it. A repeated URL
        // returns early, and a null view does nothing.
        view?.let {
            val tag = view.getTag(com.logger.lib.R.id.image) as? String
            if (tag == url) {
                return
            }
            ViewExt.loadRoundImage(view, url, radius, com.galnenex.vestaadvanced.R.drawable.no_data)
            // The tag is written after the load call, so the next call with the same URL takes the
            // early return.
            view.setTag(com.logger.lib.R.id.image, url)
        }
    }

    /**
     * Sends the IPC query for one page and one time window. An unsuccessful response, a null
     * dataJsonStr or any parse exception all end in an empty list.
     */
    internal suspend fun queryIpcEvent(
        feiyanEquipment: FeiyanDevice,
        queryBeginTime: Long,
        queryEndTime: Long,
        queryType: Int,
        queryFeiyanPage: Int
    ): List<Event.EventItem> {
        val responseResult = LinkVisualAPI.instance.sendRequest2(
            ipcQueryRequest(
                queryBeginTime,
                queryEndTime,
                queryType,
                queryFeiyanPage,
                feiyanEquipment
            )
        )
        try {
            if (!responseResult.isSuccess) {
                return emptyList()
            }
            val dataJsonStr = responseResult.dataJsonStr!!
            val event = eventJsonAdapter.fromJson(dataJsonStr)
            val eventList = event?.eventList
            eventList?.forEach { x ->
                x.device = feiyanEquipment
                val feiyanTiles = feiyanEquipment.subDevices
                // Without sub-devices the event is attributed to the device itself, with its iotId
                // overwritten and no nickname. Otherwise the nickname is the matching sub-device's
                // name, falling back to the device nickName and then productName.
                if (feiyanTiles.isNullOrEmpty()) {
                    x.productName = feiyanEquipment.productName
                    x.iotId = feiyanEquipment.iotId
                    x.nickname = null
                } else {
                    x.productName = feiyanEquipment.productName
                    val name = feiyanTiles.find { it.iotId == x.iotId }?.subDeviceName
                        ?: feiyanEquipment.nickName
                        ?: feiyanEquipment.productName
                    x.nickname = name
                }
            }
            return eventList ?: emptyList()
        } catch (doNothing: Exception) {
        }
        return emptyList()
    }

    /**
     * 删除事件设备
     *
     * @param events List<Event.EventItem>
     * @return Flow<List<IoTResult>>
     */
    fun delete(events: List<Event.EventItem>): Flow<List<IoTResult>> {
        // Events are split by device type. Feiyan items are grouped per device in an ArrayMap
        // keyed by the equipment object. Items whose device is null or of another type are
        // dropped.
        val feiyanData = ArrayMap<Equipment, MutableList<Event.EventItem>>()
        val chuanshanjiaData = ArrayList<Event.EventItem>(events.size)
        val shennongData = ArrayList<Event.EventItem>(events.size)
        val chuanshanjiaEventId = ArrayList<Long>(events.size)
        val shennongEventID = ArrayList<String>(events.size)
        events.forEach {
            val equipment = it.device
            if (equipment is FeiyanDevice) {
                if (feiyanData.containsKey(equipment)) {
                    feiyanData[equipment]?.add(it)
                } else {
                    feiyanData[equipment] = mutableListOf(it)
                }
            } else if (equipment is NetDevice) {
                chuanshanjiaData.add(it)
                // Net-device event ids are converted to Long here, so a non-numeric eventId throws
                // out of delete.
                chuanshanjiaEventId.add(it.eventId.toLong())
            } else if (equipment is PlgDevice) {
                shennongData.add(it)
                shennongEventID.add(it.eventId)
            }
        }
        // The view model itself is passed along with the separated ids and items.
        return deleteFlowTask(
            this,
            chuanshanjiaEventId,
            shennongEventID,
            feiyanData,
            chuanshanjiaData,
            shennongData
        )
    }

    /**
     * 重置查询信息
     *
     */
    fun reset() {
        // The end time is refreshed only while it still falls on today, so a chosen past end day
        // is kept. The page counters always return to their first page.
        if (DateUtils.isToday(queryEndTime)) {
            queryEndTime = System.currentTimeMillis()
        }
        if (queryPage != 1) {
            queryPage = 1
        }
        if (queryFeiyanPage != 0) {
            queryFeiyanPage = 0
        }
    }

    /**
     * Written on the main thread by showEventsTask from getEvents.
     */
    private val _queriedEvents = MutableLiveData<List<Event.EventItem>>()
    val queriedEvents: LiveData<List<Event.EventItem>> = _queriedEvents
    /**
     * Default MutableSharedFlow has no replay, so results emitted while nothing collects
     * deleteEvent are not kept.
     */
    private val _deleteEvent = MutableSharedFlow<ApiResult<*>>()

    val deleteEvent: SharedFlow<ApiResult<*>> = _deleteEvent

    /**
     * 多服务器查询
     * @param shennongPage Int
     * @return List<Event.EventItem>
     */
    internal suspend fun queryNetDevEvent(
        queryBeginTime: Long,
        queryEndTime: Long,
        queryType: Int,
        shennongPage: Int
    ): List<Event.EventItem> {
        // Pages hold 20 rows with offset 20 × page, so shennongPage 2 reads rows 40 to 59. Any
        // exception, including a DAO failure, gives an empty list.
        try {
            var events: List<NetAlarmEvent>
            if (queryType != 0) {
                events = netEventDao.getLatestEntries(
                    queryBeginTime,
                    queryEndTime,
                    queryType,
                    20,
                    20 * shennongPage
                )
            } else {
                events = netEventDao.getLatestEntries(
                    queryBeginTime,
                    queryEndTime,
                    20,
                    20 * shennongPage
                )
            }
            // This is a snapshot of the LiveData value. When it is null, every event maps to null
            // and the filter returns an empty list.
            val devices = dataCenter.netDevices.value
            val shennongEventData = events.map { alarmEvent ->
                if (devices != null) {
                    // Events whose IP matches no known device are dropped by filterNotNull.
                    val devChannel = (devices.find {
                        it.ip == alarmEvent.ip
                    })?.run {
                        val channel1 = this.channels
                        // With channels, the id comes from the channel at index chn. An
                        // out-of-range chn throws, and the whole page returns empty through the
                        // catch.
                        val id = if (channel1 == null) {
                            this.equipmentId
                        } else {
                            channel1[alarmEvent.chn].equipmentId
                        }
                        // The event id is the database row id as a string. The time is formatted
                        // by TimeUtil.format2, and the row's toString is stored in the sixth slot.
                        val eventItem =
                            Event.EventItem(
                                id,
                                alarmEvent.id.toString(),
                                TimeUtil.format2(alarmEvent.date),
                                alarmEvent.type,
                                null,
                                alarmEvent.toString(),
                                null,
                                null
                            )
                        eventItem.productName = this.devName
                        // The nickname is the channel's devName, or empty when there are no
                        // channels or that channel has no name.
                        val devName = channel1?.get(alarmEvent.chn)?.devName ?: ""
                        eventItem.nickname = devName
                        eventItem.device = this
                        eventItem
                    }
                    devChannel
                } else {
                    null
                }
            }.filterNotNull()
            return shennongEventData
        } catch (e: Exception) {
            return emptyList()
        }
    }

    /**
     * Works like queryIpcEvent but builds nvrQueryRequest with feiyanType. Nickname resolution and
     * the empty-list fallbacks are the same.
     */
    internal suspend fun queryNvrEvent(
        feiyanEquipment: FeiyanDevice,
        queryBeginTime: Long,
        queryEndTime: Long,
        feiyanType: Int,
        queryFeiyanPage: Int
    ): List<Event.EventItem> {
        val responseResult = LinkVisualAPI.instance.sendRequest2(
            nvrQueryRequest(
                queryBeginTime,
                queryEndTime,
                feiyanType,
                queryFeiyanPage,
                feiyanEquipment
            )
        )
        try {
            if (!responseResult.isSuccess) {
                return emptyList()
            }

            val dataJsonStr = responseResult.dataJsonStr!!
            val event = eventJsonAdapter.fromJson(dataJsonStr)
            val eventList = event?.eventList

            eventList?.forEach { item ->
                item.device = feiyanEquipment
                val feiyanTiles = feiyanEquipment.subDevices
                if (feiyanTiles.isNullOrEmpty()) {
                    item.productName = feiyanEquipment.productName
                    item.iotId = feiyanEquipment.iotId
                    item.nickname = null
                } else {
                    item.productName = feiyanEquipment.productName
                    val name = feiyanTiles.find { it.iotId == item.iotId }?.subDeviceName
                        ?: feiyanEquipment.nickName
                        ?: feiyanEquipment.productName
                    item.nickname = name
                }
            }
            return eventList ?: emptyList()
        } catch (doNothing: Exception) {
        }
        return emptyList()
    }

    fun deleteEvent(eventIds: ArrayList<String>) {
        // Upstream exceptions go to deleteEventErrorTask inside catch. Whatever reaches the
        // collector is re-emitted into _deleteEvent. The coroutine ends when the flow completes or
        // viewModelScope is cancelled.
        viewModelScope.launch {
            deleteEventTask(model, eventIds)
                .catch {
                    deleteEventErrorTask(it)
                }
                .collect(_deleteEvent)
        }
    }

    internal suspend fun queryPlgDevEvent(
        queryBeginTime: Long,
        queryEndTime: Long,
        queryType: Int,
        shennongPage: Int
    ): List<Event.EventItem> {
        // A zero begin time is sent as an empty string, so the window then has only an end bound.
        // Page size is 20, as in queryNetDevEvent.
        try {
            val beginTime =
                if (queryBeginTime != 0L) MyDateDataUtils.TimestampToDate(queryBeginTime) else ""
            val endTime = MyDateDataUtils.TimestampToDate(queryEndTime)
            val events2 = model.event(
                shennongPage,
                20,
                queryType,
                1,
                0,
                beginTime,
                endTime
            )
                .string()
            "打印event服务器返回值：$events2"
            // An empty response body yields no events.
            if (TextUtils.isEmpty(events2)) {
                return emptyList()
            }

            val jsonObject = JSONObject(events2)
            // getInt throws when resultCode is missing, and the catch turns that into an empty
            // list. A missing resultData or any code other than 200 also returns empty.
            val resultCode = jsonObject.getInt("resultCode")

            if (jsonObject.optJSONObject("resultData") == null) {
                return emptyList()
            }

            if (jsonObject.getInt("resultCode") != 200) {
                return emptyList()
            }
            val resultData = jsonObject.optJSONObject("resultData")
            val shennongData = mutableListOf<PlgAlarmEvent>()
            val shennongEventData = mutableListOf<Event.EventItem>()
            // resultData is serialized back to text and parsed by the generic adapter. A null page
            // leaves shennongData empty.
            val pageData: PlgPageData<PlgAlarmEvent>? = plgpageAdapter.fromJson(checkNotNull(resultData.toString()))
            pageData?.let {
                shennongData.addAll(it.records)
            }
            "打印event pageData服务器返回值：$pageData"


            // The owning device is looked up by deviceName in ZnAppConstants.plgDevices. The
            // lookups below change those shared device objects in place, so the changes outlive
            // this query.
            shennongData.forEach { alarmEvent ->
                val plgEquipment = ZnAppConstants.plgDevices?.find { x ->
                    x.deviceName == alarmEvent.deviceName
                }
                // 事件所属设备：有匹配通道时为最后匹配的子设备，否则为主设备
                var eventEquipment: PlgDevice? = plgEquipment
                // A device without children gets its loginHandle filled from idForLoginHeaders
                // when it is 0. A matching entry with a null loginHandle throws at !!, and the
                // whole query returns empty.
                if (plgEquipment?.deviceRoList.isNullOrEmpty()) {
                    if (plgEquipment?.loginHandle == 0L) {
                        val id = ZnAppConstants.idForLoginHeaders?.firstOrNull { it.id == plgEquipment?.deviceName }
                        if (id != null) {
                            plgEquipment?.loginHandle = id.loginHandle!!
                        }
                    }
                    plgEquipment?.productName = plgEquipment?.getName1()
                    plgEquipment?.temporaryProductName = plgEquipment?.getName1()
                    plgEquipment?.temporarydeviceName = plgEquipment?.deviceName
                } else {
                    // Every child whose channel equals the event channel gets the login handle and
                    // parent names. The last such child becomes the event's device.
                    plgEquipment?.deviceRoList?.forEach { child ->
                        if (child.channel == alarmEvent.channel) {
                            eventEquipment = child
                            if (child.loginHandle == 0L) {
                                val id = ZnAppConstants.idForLoginHeaders?.firstOrNull { it.id == child.deviceName }
                                if (id != null) {
                                    child.loginHandle = id.loginHandle!!
                                }
                            }
                            child.temporaryProductName = plgEquipment?.getName1()
                            child.temporarydeviceName = plgEquipment?.deviceName
                        }
                    }
                }
                // The event id and time become empty strings when the server sends null.
                val eventItem = Event.EventItem(
                    alarmEvent.deviceName,
                    alarmEvent.eventId ?: "",
                    alarmEvent.eventTime ?: "",
                    alarmEvent.subAlarmType,
                    null,
                    null,
                    alarmEvent.eventPicUrl,
                    alarmEvent.eventPicThumbUrl
                )
                eventItem.eventName = alarmEvent.eventName
                eventItem.productName = plgEquipment?.getName1()
                val deviceRoList = plgEquipment?.deviceRoList
                // The channel name is picked by position channel − 1, not by the channel field.
                // For example, channel 3 reads deviceRoList[2], a null channel reads index 0, and
                // an out-of-range index gives an empty name.
                val channelName = if ((deviceRoList?.size ?: 0) > 0) {
                    val channelEquipment = deviceRoList?.getOrNull(alarmEvent.channel?.minus(1) ?: 0)
                    if (channelEquipment?.channelName?.isEmpty() == true) {
                        ""
                    } else {
                        channelEquipment?.channelName ?: ""
                    }
                } else {
                    ""
                }
                if (plgEquipment?.isGateWay == true) {
                    LogUtils.d("demo", "打印event 获取到的设备是否是网关：${plgEquipment.isGateWay}")
                } else {
                    LogUtils.d("demo", "打印event 获取到的设备是否是网关：${plgEquipment?.isGateWay}")
                }
                LogUtils.d("demo", "打印event 获取到的设备名称：$channelName")
                eventItem.nickname = channelName
                // This is the matched child when a channel matched. Otherwise it is the parent
                // device, or null when deviceName matched no device.
                eventItem.device = eventEquipment
                eventItem.storagePicError = alarmEvent.storagePicError
                eventItem.storagepicPath = alarmEvent.storagepicPath
                // Any isRead value other than the text "0" counts as read, including null.
                eventItem.isRead = alarmEvent.isRead.toString() != "0"
                shennongEventData.add(eventItem)
            }
            return shennongEventData
        } catch (doNothing: Exception) {
        }
        return emptyList()
    }

    fun getEvents() {
        viewModelScope.launch(Dispatchers.IO) {
            // If the stored account equals this device's unique id, only the local task runs on
            // Main. The page counters are moved by the callers (load-more), never here.
            val logAccount = runBlocking { logAccountTask(preference) }
            if (logAccount == DeviceUtils.getUniqueDeviceId()) {
                withContext(Dispatchers.Main) {
                    localAccountTask()
                }
                return@launch
            }
            // The current field values are read at this point, so changes made by callers after
            // this call starts are not seen.
            val events = withContext(Dispatchers.IO) {
                loadEventsTask(
                    queryType = queryType,
                    queryBeginTime = queryBeginTime,
                    queryEndTime = queryEndTime,
                    queryPage = queryPage,
                    queryFeiyanPage = queryFeiyanPage
                )
            }
            // showEventsTask runs on Main because it receives the LiveData backing queriedEvents.
            withContext(Dispatchers.Main) {
                showEventsTask(_queriedEvents, events)
            }
        }
    }

    /**
     * onChanged has an empty body, so registering this observer has no effect on the view model's
     * state.
     */
    inner class DeviceObserver : Observer<List<FeiyanDevice>> {
        override fun onChanged(value: List<FeiyanDevice>) {
        }
    }

    /**
     * Jobs launched in viewModelScope by getEvents and deleteEvent are cancelled by the framework
     * when the model is cleared.
     */
    public override fun onCleared() {
        super.onCleared()
    }
}
