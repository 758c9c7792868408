package com.minelia.vss.vm

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_RECORDFILE_INFO
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.Record
import com.minelia.vss.bean.RecordInfo
import com.minelia.vss.bean.VideoData
import com.minelia.vss.event.SingleLiveEvent
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.utils.RecordConvertUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Calendar
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The record list of one playback window (argument1, a VideoData): the day ("yyyy-MM-dd") and
 * record type it lists, its clips page by page, and the clip picked to play. Shared by the list,
 * the clip player and the full-screen list dialog under the same parent fragment.
 */
@HiltViewModel
class RecordListVm @Inject constructor(
    savedStateHandle: SavedStateHandle,
    sp: DataStore<Preferences>,
    application: Application
) : AndroidViewModel(application) {

    @Inject
    lateinit var environment: CoroutineContext

    val currentData: VideoData? = savedStateHandle["argument1"]

    /** The latest settings (audio, hardware decoding, save to album, account); null until read. */
    var preferences: Preferences? = null
        private set

    val timeInDay: MutableStateFlow<String> = MutableStateFlow(dayOf(currentData?.beginTimeInS ?: 0))

    val recordType: MutableStateFlow<Int> = MutableStateFlow(currentData?.recordType ?: 0)

    /** The rows the list adapters show; they submit and append into it. */
    val currentRecords: MutableList<Record> = mutableListOf()

    private val _records = SingleLiveEvent<List<Record>>()

    /**
     * Each queried page as rows: an hour heading before the first clip of each hour. A page goes
     * to one observer once, so a list that starts observing later does not add it again.
     */
    val records: LiveData<List<Record>> = _records

    /** The clip to play; the last one is kept for a player that starts collecting later. */
    val selectedRecord: MutableSharedFlow<Record.Data.RecordItem> = MutableSharedFlow(replay = 1)

    init {
        viewModelScope.launch {
            sp.data.collect { preferences = it }
        }
    }

    suspend fun selectRecord(record: Record.Data.RecordItem) {
        selectedRecord.emit(record)
    }

    /**
     * Queries one page of data's clips of type on the day time ("yyyy-MM-dd"), from the day's start
     * or, with next, from that epoch second on. A device that can't be asked gives an empty page.
     */
    fun queryRecords(data: VideoData, time: String, type: Int, next: Int? = null) {
        val dayStart = startOfDay(time)
        val dayEnd = dayStart + DAY_SECONDS - 1
        data.recordBeginTimeInS = dayStart
        data.recordEndTimeInS = dayEnd
        val from = next ?: dayStart
        // A following page goes on under the hour heading the list already ends with.
        val lastHour = if (next == null) -1 else
            (currentRecords.lastOrNull { it is Record.Data.RecordItem } as? Record.Data.RecordItem)
                ?.let { hourOf(it.info.beginTime) } ?: -1
        viewModelScope.launch {
            val infos = withContext(environment) {
                try {
                    if (data.clazz == FeiyanDevice::class.java) {
                        queryFeiyanRecords(data.id, from, dayEnd, type)
                    } else {
                        queryNetRecords(data, from, dayEnd, type)
                    }
                } catch (e: Exception) {
                    emptyList()
                }
            }
            _records.value = toRows(infos.sortedBy { it.beginTime }, lastHour)
        }
    }

    private suspend fun queryFeiyanRecords(iotId: String, from: Int, to: Int, type: Int): List<RecordInfo> {
        val request = IoTRequestBuilder()
            .setPath("/vision/customer/record/query")
            .setApiVersion("2.0.0")
            .setAuthType("iotAuth")
            .addParam("iotId", iotId)
            .addParam("beginTime", from)
            .addParam("endTime", to)
            .addParam("querySize", PAGE_SIZE)
            .addParam("type", RecordConvertUtil.getFeiyanDeviceType(type))
            .build()
        val result = LinkVisualAPI.instance.sendRequest2(request)
        if (!result.isSuccess()) return emptyList()
        val json = JSONObject(result.dataJsonStr ?: return emptyList())
        return JSON.parseArray(json.getJSONObject("data").getString("TimeList"), RecordInfo::class.java)
            ?: emptyList()
    }

    private fun queryNetRecords(data: VideoData, from: Int, to: Int, type: Int): List<RecordInfo> {
        val loginHandle = data.loginHandle ?: return emptyList()
        val channel = data.channel ?: 0
        // The channel is kept 1-based; the SDK counts from 0.
        val sdkChannel = if (channel > 0) channel - 1 else 0
        val netType = RecordConvertUtil.getNetDeviceType(type)
        val files = Array(PAGE_SIZE) { NET_RECORDFILE_INFO() }
        val ok = INetSDK.QueryRecordFile(
            loginHandle, sdkChannel, netType,
            RecordConvertUtil.getNetTime(from), RecordConvertUtil.getNetTime(to),
            "", files, PAGE_SIZE, 30000, false
        )
        if (!ok) return emptyList()
        return files.mapNotNull { file ->
            val begin = RecordConvertUtil.getTime(file.starttime)
            val end = RecordConvertUtil.getTime(file.endtime)
            // Slots the device left unfilled have no time.
            if (begin <= 0 || end <= 0) return@mapNotNull null
            if (netType != 0 && file.nRecordFileType != netType) return@mapNotNull null
            RecordInfo().apply {
                this.type = file.nRecordFileType
                beginTime = begin
                endTime = end
                fileName = String(file.filename).trimEnd('\u0000')
            }
        }
    }

    private fun toRows(infos: List<RecordInfo>, lastHour: Int): List<Record> {
        val rows = mutableListOf<Record>()
        var hour = lastHour
        for (info in infos) {
            val h = hourOf(info.beginTime)
            if (h != hour) {
                rows.add(Record.Data(h))
                hour = h
            }
            rows.add(Record.Data.RecordItem(info))
        }
        return rows
    }

    private fun hourOf(seconds: Int): Int =
        Calendar.getInstance().apply { timeInMillis = seconds * 1000L }.get(Calendar.HOUR_OF_DAY)

    /** Epoch seconds of the start of day ("yyyy-MM-dd") in the phone's zone; today if unreadable. */
    private fun startOfDay(day: String): Int {
        val calendar = Calendar.getInstance()
        val parts = day.split("-").mapNotNull { it.toIntOrNull() }
        if (parts.size == 3) calendar.set(parts[0], parts[1] - 1, parts[2])
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return (calendar.timeInMillis / 1000).toInt()
    }

    /** The day ("yyyy-MM-dd") of epoch seconds; today for 0. */
    private fun dayOf(seconds: Int): String {
        val calendar = Calendar.getInstance()
        if (seconds > 0) calendar.timeInMillis = seconds * 1000L
        return String.format(
            "%d-%02d-%02d",
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)
        )
    }

    companion object {
        /** Most clips one query asks for. */
        private const val PAGE_SIZE = 128
        private const val DAY_SECONDS = 86400
    }
}
