/*
 * Imports devices from an encrypted export string and builds share QR keys. getData decrypts and
 * parses the string into mBindDeviceList, checkExist drops entries whose IP matches a device
 * dataCenter already holds, and bindByExport saves the rest to the local device table, posts a
 * result code to addResult and asks dataCenter to refresh. generateShareQrCode splits IoT ids into
 * batches, requests one QR key per batch and emits the combined result on qrCreate.
 * mBindDeviceList, completeCount and failNameString are shared state written from ioScope
 * coroutines, and onCleared cancels that scope.
 */
package com.minelia.vss.vm

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.ExportInfoBean
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.remote.iot.IotRemote
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.CryptoUtils
import com.minelia.vss.utils.GsonUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject
import javax.inject.Inject
import kotlin.math.min

@HiltViewModel
class HomeVm @Inject constructor(val dataCenter: EquipmentCenter, stateHandle: SavedStateHandle, private val database: AppDatabase, val remote: IotRemote) :
    ViewModel() {

    private val TAG: String = HomeVm::class.java.simpleName
    /**
     * Posted codes: 0 when every device is saved, -1 when decryption or parsing throws or yields
     * an empty list, -2 when no devices remain after duplicates are dropped, and -3 when at least
     * one save fails.
     */
    internal val _addResult: MutableLiveData<Int> = MutableLiveData()
    val addResult: LiveData<Int>
        get() = _addResult

    /**
     * A separate scope from viewModelScope, so onCleared has to cancel it by hand.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)
    var mBindDeviceList: MutableList<ExportInfoBean> = ArrayList()

    @Inject
    lateinit var model: ApiModel

    private val deviceDao = database.netDeviceDao()
    val FAIL_RESON_EXCEPTION: Int = -1
    val FAIL_RESON_EMPTY_LIST: Int = -2
    val FAIL_RESON_ADD_FAIL: Int = -3

    internal var completeCount: Int = 0
    private var isSuccess: Boolean = true
    /**
     * Comma-joined devName values of the entries whose save failed in the latest bindByExport run.
     */
    var failNameString: String = ""

    /**
     * Splits the list into consecutive subList views of spiltStepNum items. For example, 45 ids
     * with step 20 give chunks of 20, 20 and 5. A null or empty list, or a step of zero or less,
     * gives an empty result.
     */
    private fun <T> averageAssign(data: List<T>?, spiltStepNum: Int = 20): List<List<T>> {
        val result = ArrayList<List<T>>()
        if (data == null || data.isEmpty() || spiltStepNum <= 0) {
            //数据为空或者步数不合法
            return result
        }
        val size = data.size
        // Fewer items than one step become a single chunk holding the whole list.
        if (size < spiltStepNum) {
            //待分割的数据不足以分割
            result.add(data)
            return result
        }
        val remainder = size % spiltStepNum
        val number = size / spiltStepNum
        for (i in data.indices step spiltStepNum) {
            val list = data.subList(i, min(size, i + spiltStepNum))
            result.add(list)
        }
        return result
    }

    /**
     * 检测下是否已经存在
     */
    internal fun checkExist() {
        val needRemove: ArrayList<ExportInfoBean> = ArrayList()
        // Matches on IP alone and compares each import entry with every known device.
        if (mBindDeviceList.isNotEmpty() && null != dataCenter.netDevices.value && dataCenter.netDevices.value!!.isNotEmpty()) {
            mBindDeviceList.forEach { e ->
                dataCenter.netDevices.value!!.forEach { d ->
                    if (e.ip == d.IP) {
                        needRemove.add(e)
                    }
                }
            }
        }
        // Entries are removed only after both loops, because removing from mBindDeviceList while
        // iterating over it would throw ConcurrentModificationException.
        needRemove.forEach {
            mBindDeviceList.remove(it)
        }

        // Runs even when every entry was removed, and bindByExport then posts -2.
        bindByExport(mBindDeviceList)
    }

    /**
     * Copies the export fields into a NetDevice keyed by snNo. Any exception is turned into false,
     * so one bad entry does not stop the loop in bindByExport.
     */
    private suspend fun saveDeviceInfo(exportInfoBean: ExportInfoBean): Boolean {
        return try {
            val netDevice = NetDevice(exportInfoBean.snNo)
            netDevice.devName = exportInfoBean.devName
            netDevice.userName = exportInfoBean.userName
            netDevice.password = exportInfoBean.password
            netDevice.chanNo = exportInfoBean.chanNo
            netDevice.IP = exportInfoBean.ip
            netDevice.port = exportInfoBean.port
            netDevice.channelNames = exportInfoBean.channelNames
            deviceDao.insert(netDevice)

            true
        } catch (e: Exception) {
            false
        }
    }

    private fun bindByExport(bindDeviceList: List<ExportInfoBean>) {
        ioScope.launch {
            // Counters are reset at the start of each run so totals from earlier imports are not
            // carried over.
            completeCount=0
            failNameString = ""
            if (bindDeviceList.size <= 0) {
                withContext(Dispatchers.Main) {
                    _addResult.postValue(FAIL_RESON_EMPTY_LIST)
                }
                return@launch
            }
            for (i in bindDeviceList.indices) {
                isSuccess = saveDeviceInfo(bindDeviceList[i])
                if (isSuccess) {
                    completeCount++
                } else {
                    failNameString = if (!TextUtils.isEmpty(failNameString)) {
                        "$failNameString,${bindDeviceList[i].devName}"
                    } else {
                        bindDeviceList[i].devName
                    }
                }
                // The result is posted only after the last entry. For example, with 3 devices
                // where one fails, completeCount ends at 2, -3 is posted, and failNameString holds
                // that device's name.
                if (i == bindDeviceList.size - 1) {
                    withContext(Dispatchers.Main) {
                        if (completeCount == bindDeviceList.size) {
                            _addResult.postValue(0)
                        } else {
                            _addResult.postValue(FAIL_RESON_ADD_FAIL)
                        }
                    }
                    // refreshToBegin is set before refreshNetDevs is called, so the refresh sees
                    // the flag.
                    dataCenter.refreshToBegin = true
                    dataCenter.refreshNetDevs()
                }
            }
        }
    }

    private val _qrCreate =
        MutableSharedFlow<ApiResult<String>>()
    val qrCreate = _qrCreate as SharedFlow<ApiResult<String>>

    /**
     * 获取二维码数据
     * @param iotIds
     */
    fun generateShareQrCode(iotIds: List<String>) {
        viewModelScope.launch {
            val iotAverage = averageAssign(iotIds)
            //分批执行任务
            val flows = mutableListOf<Flow<ApiResult<String>>>()
            iotAverage.forEach {
                // Each batch makes one request. Code 200 is mapped to the qrKey read from the JSON
                // data, and any other code becomes an errMsg with null resultData, which combine
                // below treats as a failed batch.
                val flow = remote.shareByQr(it)
                flows.add(
                    flow.map { result ->
                        when (result.code) {
                            200 -> {
                                val json = JSONObject(result.data.toString())
                                return@map ApiResult(
                                    result.code,
                                    resultData = json.getString("qrKey"),
                                )
                            }
                            else -> ApiResult(errMsg = result.localizedMsg)
                        }
                    }
                )
            }

            // combine emits only after every batch flow has emitted, then passes on the first
            // failed batch, or else joins the batch keys with "&&&&" in batch order and keeps the
            // first result's code; for example, keys "a" and "b" become "a&&&&b".
            combine(flows) { results ->
                results.firstOrNull { it.resultData == null } ?: results.reduce { accumulator, value ->
                    accumulator.copy(
                        resultData = "${accumulator.resultData ?: ""}&&&&${value.resultData ?: ""}"
                    )
                }
            }.catch { throwable ->
                emit(ApiResult(errMsg = throwable.message))
            }.onEach {

            }.collect(_qrCreate)
        }
    }

    /**
     * Strips the export title prefix, decrypts the remainder and parses it into a list that
     * replaces mBindDeviceList. An empty list or any thrown exception posts -1.
     */
    fun getData(dataString: String) {
        ioScope.launch {
            try {
                var parseString = dataString.replace(ZnAppConstants.DEVICE_EXPORT_TITLE, "")
                var exportStr = CryptoUtils.decrypt(parseString)
                mBindDeviceList = GsonUtils.stringToList(exportStr, ExportInfoBean::class.java)
                if (mBindDeviceList.isNotEmpty()) {
                    // Runs inside the IO coroutine, and bindByExport then launches a further
                    // coroutine on ioScope for the saves.
                    checkExist()
                } else {
                    withContext(Dispatchers.Main) {
                        _addResult.postValue(FAIL_RESON_EXCEPTION)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    _addResult.postValue(FAIL_RESON_EXCEPTION)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels any import still running on ioScope.
        ioScope.cancel()
    }


}
