/*
 * Keeps a per-device cache of which days in a month have recordings and publishes them to
 * collectors of currentRecordDates, paired with a caller-supplied position. queryRecordDays is the
 * entry point: it reads currentData, answers from recordDaysMap when that holds the id and date,
 * and otherwise picks a queryRecordDates overload by device type. The FeiyanDevice overload
 * queries a cloud month-record endpoint. The NetDevice and PlgDevice overloads call the native SDK
 * on the injected environment context. Each overload stores its flags under the device's equipment
 * id and date, then emits them.
 */
package com.minelia.vss.vm

import android.util.ArrayMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_RECORD_STATUS
import com.company.NetSDK.NET_TIME
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.Video
import com.minelia.vss.remote.iot.LinkVisualAPI
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Calendar
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * 录像视图模型
 * 管理录像日期查询，按设备类型使用不同的查询方式
 */
@HiltViewModel
class RecordVm @Inject constructor(val environment: CoroutineContext) : ViewModel() {

    // 当前选中的录像数据源
    val currentData: MutableStateFlow<Video.Data?> = MutableStateFlow(null)

    // 录像日期缓存，Key: 设备ID, Value: 日期->录像状态数组
    private val recordDaysMap: ArrayMap<String, ArrayMap<String, List<Int>>> = ArrayMap()

    // 当前查询的日期
    val timeInDay: MutableStateFlow<String> = MutableStateFlow(getCurrentDate())

    // 录像类型
    val recordType: MutableStateFlow<Int> = MutableStateFlow(0)
    val uiState: MutableStateFlow<RecordUiState> = MutableStateFlow(RecordUiState())

    // 录像日期列表：position 与对应的录像状态
    private val _currentRecordDates: MutableSharedFlow<Pair<Int, List<Int>>> = MutableSharedFlow()
    /**
     * The flow is created with no replay, so a value emitted while nothing is collecting is
     * dropped; collectors must subscribe before queryRecordDays is called.
     */
    val currentRecordDates: SharedFlow<Pair<Int, List<Int>>> get() = _currentRecordDates

    /**
     * 根据设备类型获取录像日期信息
     * 不同类型的设备需要使用不同的查询方法
     */
    private fun fetchRecordDates(currentData: Equipment, channel: Int, yyyy: Int, MM: Int, date: String) {
        // Only these three subtypes are handled; for any other Equipment nothing is queried and
        // nothing is emitted.
        when (currentData) {
            is FeiyanDevice -> {
                // Here channel carries the position from queryRecordDays, and it is only echoed
                // back in the emitted pair; year and month are unused on this path.
                queryRecordDates(currentData.equipmentId, channel, date)
            }

            is NetDevice -> {
                queryRecordDates(currentData, channel, yyyy, MM, date)
            }

            is PlgDevice -> {
                queryRecordDates(currentData, channel, yyyy, MM, date)
            }
        }
    }

    /**
     * 获取当前日期字符串
     * 格式：YYYY-MM-DD
     */
    private fun getCurrentDate(): String {
        val calendar = Calendar.getInstance()
        val yyyy = calendar.get(Calendar.YEAR)
        val MM = calendar.get(Calendar.MONTH) + 1  // MONTH 从 0 开始，所以需要加 1
        val dd = calendar.get(Calendar.DAY_OF_MONTH)

        // Year is unpadded while month and day are zero-padded to two digits.
        return String.format("%d-%02d-%02d", yyyy, MM, dd)
    }

    /**
     * 飞燕设备录像日期查询
     * 通过 LinkVisualAPI 获取指定月份有录像的日期列表
     */
    private fun queryRecordDates(deviceId: String, position: Int, date: String) = viewModelScope.launch {
        // A success payload is turned into a string, and each character becomes a digit by
        // subtracting '0', so "0110" gives [0, 1, 1, 0]. Any other result gives an empty list,
        // which is still cached and emitted. An exception is printed and ends the flow without an
        // emission.
        LinkVisualAPI.getInstance().sendRequest(com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder().apply {
            setPath("/vision/customer/monthrecord/query")
            setApiVersion("2.0.0")
            addParam("iotId", deviceId)
            addParam("month", date)
        }.setAuthType("iotAuth").build())
            .map { result ->
                (result as? com.minelia.vss.bean.IoTResult.SuccessData)?.data?.toString().orEmpty().map { it - '0' }
            }
            .catch { e -> e.printStackTrace() }
            .flowOn(environment)
            .collect { flags ->
                // 更新缓存
                if (recordDaysMap.containsKey(deviceId)) {
                    // The !! holds because containsKey was checked just above. collect runs in
                    // viewModelScope, since flowOn moves only upstream work, so the ArrayMap is
                    // touched from that scope's dispatcher.
                    recordDaysMap[deviceId]!![date] = flags
                } else {
                    recordDaysMap[deviceId] = ArrayMap<String, List<Int>>().apply {
                        this[date] = flags
                    }
                }
                // emit suspends, so it is called inside the collect block rather than in a
                // separate launch.
                _currentRecordDates.emit(position to flags)
            }
    }

    /**
     * 查询录像日期（带缓存）
     * 如果缓存命中则直接使用，否则按设备类型查询
     */
    fun queryRecordDays(position: Int, yyyy: Int, MM: Int, date: String) {
        // With no selected source, nothing is emitted at all.
        val currentData = currentData.value ?: return
        // A hit needs both the device id and this exact date string. A month cached under one date
        // string is not found under another.
        val cached = recordDaysMap.containsKey(currentData.id) && recordDaysMap[currentData.id]!!.containsKey(date)
        if (cached) {
            // emit is a suspend call, so even the cached answer is delivered from a coroutine.
            viewModelScope.launch {
                // 缓存命中，直接发射录像日期列表
                _currentRecordDates.emit(position to (recordDaysMap[currentData.id]!![date] ?: emptyList()))
            }
            return
        }

        // 无缓存，根据设备类型查询
        fetchRecordDates(currentData.device, position, yyyy, MM, date)
    }

    /**
     * NetDevice 录像日期查询
     * 通过SDK查询指定月份的录像状态
     */
    private fun queryRecordDates(device: NetDevice, position: Int, yyyy: Int, MM: Int, date: String) = viewModelScope.launch {
        // The SDK fills this object as an out-parameter; its flag array is read only when the call
        // reports success.
        val status = NET_RECORD_STATUS()
        // 在 environment 上执行查询
        val result = withContext(environment) {
            val time = NET_TIME()
            time.dwYear = yyyy
            time.dwMonth = MM
            // The channel comes from device.currentChan, not from position.
            INetSDK.QueryRecordStatus(device.loginHandle, device.currentChan, 0, time, null, status, 5000)
        }

        // On failure nothing is cached or emitted, so the collector receives no event for this
        // request.
        if (result) {
            // 解析查询结果
            val byteArray = status.flag
            // Each byte is widened to Int with its sign kept, and the list length matches
            // status.flag.
            val flags = MutableList(byteArray.size) { i ->
                byteArray[i].toInt()
            }

            // 更新缓存
            if (recordDaysMap.containsKey(device.equipmentId)) {
                recordDaysMap[device.equipmentId]!![date] = flags
            } else {
                recordDaysMap[device.equipmentId] = ArrayMap<String, List<Int>>().apply {
                    this[date] = flags
                }
            }

            // 回到主线程发射事件
            viewModelScope.launch {
                // The pair goes out from a child coroutine, after the cache above has been
                // written.
                _currentRecordDates.emit(position to flags)
            }
        }
    }

    /**
     * PlgDevice 录像日期查询
     * 通过SDK查询指定月份的录像状态
     */
    private fun queryRecordDates(device: PlgDevice, position: Int, yyyy: Int, MM: Int, date: String) = viewModelScope.launch {
        val status = NET_RECORD_STATUS()
        val result = withContext(environment) {
            val time = NET_TIME()
            time.dwYear = yyyy
            time.dwMonth = MM
            INetSDK.QueryRecordStatus(device.loginHandle, device.currentChan, 0, time, null, status, 5000)
        }
        // Same flow as the NetDevice overload, but it exits early when the SDK call fails.
        if (!result) return@launch

        // 解析查询结果
        val byteArray = status.flag
        val flags = MutableList(byteArray.size) { i ->
            byteArray[i].toInt()
        }

        // 更新缓存
        if (recordDaysMap.containsKey(device.equipmentId)) {
            // Cache writes use equipmentId, while queryRecordDays reads the cache with
            // currentData.id.
            recordDaysMap[device.equipmentId]!![date] = flags
        } else {
            recordDaysMap[device.equipmentId] = ArrayMap<String, List<Int>>().apply {
                this[date] = flags
            }
        }

        // 回到主线程发射事件
        viewModelScope.launch {
            _currentRecordDates.emit(position to flags)
        }
    }
}
