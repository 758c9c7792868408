/*
 * Holds the state behind an event detail screen. parseIntent reads "argument1" from a Bundle to
 * decide whether the event comes from the alert list, the device-state list or a push message. It
 * then either picks an item by index from one of two sorted lists, or parses the pushed JSON into
 * one of three message fields. Paging with scrollTo and the enable checks shares currentIndex and
 * from, while each getEventBy… method returns early unless parseIntent has set its matching
 * message field. Read and delete requests run in viewModelScope and publish their ApiResult
 * through shared flows, and errorMsg written by getEventDetails is folded into later delete
 * results.
 */
package com.minelia.vss.vm

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.SortedList
import com.blankj.utilcode.util.ThreadUtils
import com.google.gson.Gson
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.Event
import com.minelia.vss.bean.Event2
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.MessageData
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgAlarmEvent
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.main.getEventAlarmList
import com.minelia.vss.main.getEventDeviceList
import com.minelia.vss.manager.ErrorCodeManager
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.StringUtil
import com.minelia.vss.utils.TimeUtil
import com.squareup.moshi.Moshi
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import javax.inject.Inject

/**
 * Hilt builds this with the Application and an EquipmentCenter. The lateinit fields below are
 * injected only after construction, so property initializers such as language and queryBeginTime
 * must not read them.
 */
@HiltViewModel
class EventDescVm @Inject constructor(val app: Application, var dataCenter: EquipmentCenter) :
    AndroidViewModel(app) {

    private val TAG: String = EventDescVm::class.java.simpleName

    @Inject
    lateinit var model: ApiModel

    @Inject
    lateinit var dataStore: DataStore<Preferences>

    @Inject
    lateinit var database: AppDatabase

    /**
     * readEvent runs readEventBody on this context through flowOn.
     */
    @Inject
    lateinit var dispatcher: CoroutineContext

    /**
     * Parses NetAlarmEvent and MessageData pushes and the data object of getEventDetails
     * responses.
     */
    @Inject
    lateinit var moshi: Moshi

    val language: String = StringUtil.getLanguageNotCountry()

    /**
     * parseIntent sets this equal to currentIndex and scrollTo never changes it, so it keeps the
     * index the screen opened at.
     */
    var originIndex = 0

    var messageData: MessageData? = null //推送/消息内容

    var localMessageData: NetAlarmEvent? = null //推送/消息内容

    var localMessageData1: PlgAlarmEvent? = null //推送/消息内容


    /**
     * 请求的时间区间 往前请求一周
     */
    var queryEndTime = System.currentTimeMillis()
    /**
     * Both bounds are computed once, at construction, and are not refreshed. The begin time is
     * derived by TimeUtil from the end time with an offset of -7.
     */
    var queryBeginTime = TimeUtil.getTimesDayFirstOfDays(queryEndTime, -7)

    internal val _eventItem1 = MutableLiveData<Event.EventItem>()

    private val _eventItem2 = MutableLiveData<Event2.EventItem>()

    /**
     * Index into events1 when from is fromAlert, and into events2 when it is fromState. scrollTo
     * only moves it to an index inside the list.
     */
    var currentIndex: Int = 0

    val eventItem1: LiveData<Event.EventItem>
        get() = _eventItem1

    val eventItem2: LiveData<Event2.EventItem>
        get() = _eventItem2

    /**
     * Holds one of the companion constants, or 0 when the bundle has no "argument1". With 0,
     * parseIntent and scrollTo do nothing.
     */
    var from: Int = 0

    /**
     * When either list is null, scrollTo and the next-enable checks behave as if the list were
     * empty.
     */
    val events1: SortedList<Event.EventItem>? = getEventAlarmList()

    val events2: SortedList<Event2.EventItem>? = getEventDeviceList()

    internal val _loadResult = MutableLiveData<Boolean>()
    val loadResult: LiveData<Boolean> = _loadResult

    /**
     * These shared flows have no replay, so a result emitted while nothing collects is lost.
     */
    private val _read = MutableSharedFlow<ApiResult<*>>()
    val read:SharedFlow<ApiResult<*>> = _read

    private val _deleteEvent = MutableSharedFlow<ApiResult<*>>()
    val deleteEvent:SharedFlow<ApiResult<*>> = _deleteEvent

    internal val _deleteResult = MutableSharedFlow<Boolean>()
    val deleteResult:SharedFlow<Boolean> = _deleteResult

    /**
     * Last failure text from getEventDetails. deleteEvent reads it at call time.
     */
    var errorMsg = ""


    fun parseIntent(bundle: Bundle) {
        from = bundle.getInt("argument1", 0)
        when (from) {
            fromAlert -> {
                currentIndex = bundle.getInt("argument2", 0)
                originIndex = currentIndex
                events1?.let {
                    val count = it.size()
                    // An out-of-range index leaves eventItem1 unset but currentIndex still holds
                    // it. For example, argument2 = 5 with 3 items keeps currentIndex at 5.
                    if (currentIndex >= 0 && currentIndex < count) {
                        _eventItem1.value = it.get(currentIndex)
                    }
                }
            }
            fromState -> {
                currentIndex = bundle.getInt("argument2", 0)
                originIndex = currentIndex
                events2?.let {
                    val count = it.size()
                    if (currentIndex >= 0 && currentIndex < count) {
                        _eventItem2.value = it.get(currentIndex)
                    }
                }
            }
            fromNotice -> {//来自推送
                try {
                    // The class name selects the parser. Any other value, including null, falls to
                    // the MessageData branch.
                    val messageClazz = bundle.getString("argument2")
                    if (messageClazz == NetAlarmEvent::class.java.simpleName) {
                        val adapter = moshi.adapter(NetAlarmEvent::class.java)
                        // A missing "argument3" throws here, and the catch below leaves
                        // localMessageData null.
                        localMessageData =
                                adapter.fromJson(bundle.getString("argument3")!!)
                    } else if(messageClazz == PlgAlarmEvent::class.java.simpleName){
                        val str = bundle.getString("argument3")
                        Log.e("TAG", "推送   $str")
                        // The Plg push ({"eventId": …}) is parsed here, so localMessageData1 is
                        // set when parseIntent returns.
                                val gson = Gson()
                                // Gson returns null for null or empty input, which returns
                                // without setting localMessageData1.
                                val pushDatas = gson.fromJson(str, PlgAlarmEvent::class.java) ?: return

                                if (pushDatas != null) {
                                    val model = pushDatas.copy()
                                    localMessageData1 = model
                                }
                    } else {
                        val adapter = moshi.adapter(MessageData::class.java)
                        // Any parse exception in this branch is swallowed, so messageData stays as
                        // it was and getEventByFeiyanDev later returns early.
                        messageData =
                                adapter.fromJson(bundle.getString("argument3")!!)
                    }
                } catch (e: Exception) {

                }
            }
        }
    }

    /**
     * Moves by add only if the result stays in range. With 3 items and currentIndex 2, scrollTo(1)
     * gives 3, which lies outside 0..2, so nothing changes; scrollTo(-1) selects index 1.
     */
    fun scrollTo(add: Int) {
        val newIndex = currentIndex + add

        if (from == fromState) {
            events2?.let {
                // For an empty list the range is 0..-1, which contains nothing, so no item is
                // published.
                if (newIndex in 0..it.size() - 1) {
                    currentIndex = newIndex
                    _eventItem2.value = it.get(newIndex)
                }
            }
        } else if (from == fromAlert) {
            events1?.let {
                if (newIndex in 0..it.size() - 1) {
                    currentIndex = newIndex
                    _eventItem1.value = it.get(newIndex)
                }
            }
        }
    }

    /**
     * True only while a later item exists. With 4 items, currentIndex 2 gives true and
     * currentIndex 3 gives false.
     */
    fun getScrollToNextEnableForEvent1(): Boolean {
        events1?.let {
            if (currentIndex < it.size() - 1) return true
        }
        return false
    }

    fun getScrollToNextEnableForEvent2(): Boolean {
        events2?.let {
            if (currentIndex < it.size() - 1) return true
        }
        return false
    }

    /**
     * Does not consult either list, so it is true whenever currentIndex > 0, even if the list is
     * null.
     */
    fun getScrollToPreviousEnable(): Boolean {
        return currentIndex > 0
    }


    /**
     * An empty id list sends no request and emits nothing on read.
     */
    fun read(eventIds: ArrayList<String>) {
        if (eventIds.isEmpty()) {
            return
        }

        // Exceptions from the request go to readErrorHandler instead of ending the coroutine.
        // Every emitted result is forwarded to _read.
        viewModelScope.launch {
            flow {
                val result = readEventsBody(model, eventIds)
                emit(result)
            }
                    .catch(readErrorHandler())
                    .collect(_read)
        }
    }

    /**
     * Works only on the current alert item, and needs its device and iotId. Otherwise it returns
     * without any result. The iotId is passed as the alarm id.
     */
    fun delete() {
        val event = eventItem1.value ?: return

        val device = event.device ?: return
        val alarmId = event.iotId ?: return

        viewModelScope.launch {
            deleteItem(device,this@EventDescVm,alarmId, event)
        }
    }

    /**
     * errorMsg is captured when this is called, so a later getEventDetails failure does not affect
     * a delete already started.
     */
    fun deleteEvent(eventIds: ArrayList<String>) {
        viewModelScope.launch {
            flow {
                val result = deleteEventsBody(model, eventIds, errorMsg)
                emit(result)
            }
                    .catch(deleteErrorHandler())
                    .collect(_deleteEvent)
        }
    }


    /**
     * Needs a user id in dataCenter.userIdFlow. launchIn starts the flow in viewModelScope and
     * returns at once, before readEventBody finishes.
     */
    fun readEvent(eventId: String) {
        val userId = dataCenter.userIdFlow.value ?: return

        flow {
            val result = readEventBody(eventId,userId, this@EventDescVm)
            emit(result)
        }.catch(readEventErrorHandler()).flowOn(dispatcher).launchIn(viewModelScope)
    }


    fun getEventByFeiyanDev(device: FeiyanDevice) {


        val alertTime = Ref.LongRef()
        // The timestamp is multiplied by 1000, so 12 becomes 12000. Without messageData or its
        // timestamp the method returns before any request.
        messageData?.eventTimestamp?.let {
            alertTime.element = it.toLong() * 1000
        } ?: return


        var flow: Flow<IoTResult>

        // Gateways and other devices each use their own request builder, mapping step and error
        // handler. Both paths end in the same collectFeiyanEvent call.
        if (device.isGateWay()) {
            flow = LinkVisualAPI.getInstance().sendRequest(requestGateway(alertTime, device))
                .mapGateway(this, device)
                .catch(catchGateway())

        } else {
            flow = LinkVisualAPI.getInstance().sendRequest(requestDevice(alertTime, device))
                .mapDevice(this, device)
                .catch(catchDevice())
        }

        viewModelScope.launch {
          flow.collectFeiyanEvent(this@EventDescVm)
        }
    }

    // 这里加载事件
    fun getEventByNetDev(device: NetDevice) {
        // Proceeds only after parseIntent has parsed a NetAlarmEvent push.
        val alarmEvent = localMessageData ?: return

        viewModelScope.launch {
            loadNetEvent(device, alarmEvent, this@EventDescVm)
        }
    }


    /**
     * Overload for PlgDevice. It needs localMessageData1, which parseIntent sets from a
     * PlgAlarmEvent push.
     */
    fun getEventByNetDev(device: PlgDevice) {
        val alarmEvent = localMessageData1 ?: return

        viewModelScope.launch {
            loadPlgEvent(device, alarmEvent, this@EventDescVm)
        }
    }

    /**
     * Values expected in the "argument1" bundle entry.
     */
    companion object {
        const val fromAlert = 1
        const val fromState = 2
        const val fromNotice = 3

    }


    /**
     * Returns null on any failure and records the reason in errorMsg.
     */
    suspend fun getEventDetails(alarmId: String): PlgAlarmEvent? {
        try {
            val value = model.getEventDetails(alarmId).string()

            Log.e(TAG, "打印event服务器返回值：  " + value)
            val jsonObject = JSONObject(value)
            // A response without a data object returns null before resultCode is checked, so
            // errorMsg is left unchanged.
            val jsonData = jsonObject.optJSONObject("data") ?: return null
            // getInt throws when resultCode is absent, and the catch below turns that into the
            // generic request_failure text.
            val resultCode = jsonObject.getInt("resultCode")
            if (resultCode != 200) {
                // 6001 maps to request_failure. Other non-200 codes use ErrorCodeManager's text
                // and fall back to request_failure when that text is empty.
                errorMsg = if (resultCode == 6001) {
                    app.getString(R.string.request_failure)
                } else {
                    ErrorCodeManager.getInstance().getErrorMessage(resultCode)
                }
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = app.getString(R.string.request_failure)
                }
                return null
            }


            // The data object is serialized back to a string so Moshi can parse it as a
            // PlgAlarmEvent.
            val adapter = moshi.adapter(PlgAlarmEvent::class.java)
            val value1 = adapter.fromJson(jsonData.toString())
            Log.e(TAG, "打印event pageData服务器返回值：  " + value1)

            return value1

        } catch (e: Exception) {
            errorMsg = app.getString(R.string.request_failure)
        }
        return null
    }


    /**
     * Hands remoteDownloadTask, with the callback, to ThreadUtils' CPU pool and returns at once.
     * An exception while submitting is swallowed, so the callback may not be reached.
     */
    fun DownloadRemoteFile(__LoginHandle: Long, storagepicPath: String, id: ImageView?, callback: (Boolean) -> Unit) {
        try {
            ThreadUtils.executeByCpu(remoteDownloadTask(storagepicPath, this, __LoginHandle, id, callback))
        }catch (e:Exception){}
    }

    /**
     * The single read result for all given ids.
     */
    private suspend fun readEventsBody(model: ApiModel, eventIds: ArrayList<String>): ApiResult<*> =
        model.read(eventIds)

    /**
     * The single delete result from the model; exceptions reach the caller. A failure the server
     * gives no text for carries [errorMsg].
     */
    private suspend fun deleteEventsBody(model: ApiModel, eventIds: ArrayList<String>, errorMsg: String): ApiResult<*> =
        model.deleteEvent(eventIds = eventIds).let {
            // A failure with a null message and errorMsg "X" is copied with resultMessage "X". A
            // success, a failure that already has text, or an empty errorMsg is returned
            // unchanged.
            if (!it.isSuccess && it.resultMessage.isNullOrEmpty() && errorMsg.isNotEmpty()) it.copy(resultMessage = errorMsg) else it
        }
}
