/*
 * Holds the state behind one device's detail screen and runs actions on that device. The device is
 * chosen by an id and a type read from the saved navigation arguments. Unbinding and renaming go
 * through the injected EquipmentCenter. Share cancelling and firmware queries run on
 * viewModelScope with the IO dispatcher, parse the JSON reply and post a code or object to
 * LiveData. Reboot instead emits its result on a SharedFlow. currentDevice is looked up once, when
 * the object is built, so a device list that is not loaded by then leaves it null for the rest of
 * this view model's life.
 */
package com.minelia.vss.vm

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.minelia.vss.action.rebootResult
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.FirmwareResponse
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.logUserId
import com.minelia.vss.remote.retrofit.ApiModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import javax.inject.Inject

@HiltViewModel
class DeviceDescVm @Inject constructor(
    val dataCenter: EquipmentCenter,
    stateHandle: SavedStateHandle,
    private var environment: CoroutineContext,
    val moshi: Moshi
) : ViewModel() {

    @Inject
    lateinit var database: AppDatabase

    /**
     * Both values are null when the matching key was not saved.
     */
    val currentId: String? = stateHandle.get<String>("argument1")
    val deviceType: String? = stateHandle["argument2"]
    var authorityList: List<Int>? = ArrayList()

    // Device matching the id and the type passed as navigation arguments
    val currentDevice: Equipment? = dataCenter.devices.value?.firstOrNull {
        // A type of "plg" needs a PlgDevice and "net" needs a NetDevice, while any other type,
        // null included, needs a FeiyanDevice. So id "7" with type null matches only a
        // FeiyanDevice whose equipmentId is "7".
        it.equipmentId == currentId && when (deviceType) {
            "plg" -> it is PlgDevice
            "net" -> it is NetDevice
            else -> it is FeiyanDevice
        }
    }

    /**
     * Does nothing when no device matched.
     */
    fun unbound() {
        (currentDevice ?: return).apply {
            dataCenter.unbound(
                this@DeviceDescVm.currentDevice ?: return
            )
        }
    }

    fun updateName(newName: String) {
       (currentDevice ?: return).apply {
           dataCenter.updateDeviceName(this ?: return, newName)
       }
    }

    //解除分享
    @Inject
    lateinit var model: ApiModel

    private val TAG = this::class.java.simpleName

    fun cancelShare() {
        // A currentDevice that is null or not a PlgDevice makes the cast below throw, so the catch
        // branch posts -1.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val res = model.cancelShare(
                    dataCenter.datastore.data.first()[logUserId].toString(),
                    (currentDevice as PlgDevice).id.toString()
                )
                val responseValue =
                    res.string().apply { Log.d(TAG, "打印cancelShare服务器返回值：  $this") }
                val statusCode = JSONObject(responseValue).getInt("code")
                // The plug device list is refreshed only on code 2000, but the code is posted in
                // every case.
                if (statusCode == 2000) {
                    dataCenter.refreshPlgDevs()
                }
                withContext(Dispatchers.Main) {
                    _cancelShareResult.postValue(statusCode)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    _cancelShareResult.postValue(-1)
                }
            }
        }
    }

    val _cancelShareResult = MutableLiveData<Int>()
    val cancelShareResult: LiveData<Int> = _cancelShareResult

    var firmwareResponse: FirmwareResponse? = null

    private val _getFirmwareUpgrade = MutableLiveData<FirmwareResponse>()
    val getFirmwareUpgrade: LiveData<FirmwareResponse> = _getFirmwareUpgrade

    private val _getFirmwareUpgradeState = MutableLiveData<Int>()
    val getFirmwareUpgradeState: LiveData<Int> = _getFirmwareUpgradeState

    private val firmwareResponseAdapter: JsonAdapter<FirmwareResponse> =
        moshi.adapter(FirmwareResponse::class.java)

    /**
     * 获取固件版本的下载进度
     */
    fun getFirmwareDownloadingProgress(currentVersion: String?) {
        // This posts 200 when the reply's state is empty and 201 when it has text. Any resultCode
        // other than 200 is posted unchanged. Any exception posts 999, and that includes a reply
        // with no "state" key, because getString throws. For example, a reply of
        // {"resultCode":200,"state":""} posts 200.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val res =
                    ZnAppConstants.model.getFirmwareUpgradeProgress(
                        currentId.toString(),
                        currentVersion.toString()
                    )
                res.string().apply {
                    Log.d(TAG, "打印startFirmwareUpgrade服务器返回值：  $this")
                }.let {
                    val json = JSONObject(it)
                    val resultCode = json.getInt("resultCode")
                    if (resultCode == 200) {
                        val state = json.getString("state")
                        withContext(Dispatchers.Main) {
                            if (TextUtils.isEmpty(state)) {
                                _getFirmwareUpgradeState.postValue(200)
                            } else {
                                _getFirmwareUpgradeState.postValue(201)
                            }
                        }

                    } else {
                        Log.d(TAG, "获取失败 resultCode  $resultCode")
                        withContext(Dispatchers.Main) {
                            _getFirmwareUpgradeState.postValue(resultCode)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.d(TAG, Log.getStackTraceString(e))
                withContext(Dispatchers.Main) {
                    _getFirmwareUpgradeState.postValue(999)
                }
            }
        }
    }

    fun getFirmwareUpgrade() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Returns without posting anything, so observers see no value when the device is
                // missing or is not a plug.
                if (currentDevice == null || currentDevice !is PlgDevice)
                    return@launch
                val res =
                    model.getFirmwareUpgrade((currentDevice as PlgDevice).deviceName.toString())
                val value =
                    res.string()
                        .apply { Log.d(TAG, "打印getFirmwareUpgrade服务器返回值：  $this") }
                // The body is parsed with JSONObject and turned back into text before Moshi reads
                // it. Malformed JSON therefore throws here and posts null.
                val json = JSONObject(value)
                val adapter = firmwareResponseAdapter
                val response = adapter.fromJson(checkNotNull(json.toString()))

                withContext(Dispatchers.Main) {
                    _getFirmwareUpgrade.postValue(response)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    // Observers must expect null here, even though the LiveData is declared with a
                    // non-null type.
                    _getFirmwareUpgrade.postValue(null)
                }
            }
        }
    }

    //重启设备
    private val _reboot = MutableSharedFlow<IoTResult>()
    val reboot: SharedFlow<IoTResult>
        get() = _reboot

    /**
     * rebootResult runs in the injected environment context, and its result is then emitted.
     * _reboot keeps no replay, so a result emitted while nothing is collecting is lost.
     */
    fun reboot() {
        viewModelScope.launch {
            environment.apply {
                _reboot.emit(withContext(this@apply) { rebootResult(this@DeviceDescVm) })
            }
        }
    }

}
