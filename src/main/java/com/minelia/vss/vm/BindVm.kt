package com.minelia.vss.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ToastUtils
import com.galnenex.vestaadvanced.R
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.Bind
import com.minelia.vss.bean.BindParam
import com.minelia.vss.bean.BindSnData
import com.minelia.vss.bean.ExportInfoBean
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.CryptoUtils
import com.minelia.vss.utils.GsonUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The scan screen's model: what a scanned (or typed) code is for. A device export code goes out as
 * [Bind.BindExport], a cloud share key that the cloud takes as [Bind.Share]; the manual button and
 * any other code as [Bind.BindMethod] with the device id (empty for manual entry).
 */
@HiltViewModel
class BindVm @Inject constructor(
    application: Application,
    val deviceVm: EquipmentCenter,
    private val model: ApiModel,
) : AndroidViewModel(application) {

    /** Where the scan screen was opened from ("argument1"); empty from the home page. */
    var scanType: String = ""

    private val _events = MutableSharedFlow<Bind>(extraBufferCapacity = 1)
    val events: SharedFlow<Bind> = _events

    /**
     * Turns [code] into an event: "manuel" (the manual button) binds with no id, a code with the
     * export prefix, or no code at all, is an export to check, a share key the cloud redeems a
     * share, anything else a device id.
     */
    fun bind(code: String) {
        viewModelScope.launch {
            val event = when {
                code == MANUAL -> Bind.BindMethod("")
                code.isBlank() || code.startsWith(ZnAppConstants.DEVICE_EXPORT_TITLE) -> Bind.BindExport(code)
                // On the home page's scan, a cloud device's share key joins its share.
                scanType.isEmpty() -> joinShare(code.trim()).takeIf { it.isSuccess }?.let { Bind.Share(it) } ?: Bind.BindMethod(code.trim())
                else -> Bind.BindMethod(code.trim())
            }
            _events.emit(event)
        }
    }

    /** Redeems a cloud share key (the QR code of FeiyanQrcodeActivity); the cloud refuses any other code. */
    private suspend fun joinShare(key: String): IoTResult =
        LinkVisualAPI.instance.sendRequest2 { setPath("/uc/scanBindByShareQrCode").let { addParam("qrKey", key) } }

    /**
     * -1: not a device export code (no prefix, text that does not decrypt, or no devices in it);
     * 1: an export locked with a password, which the user must type; 0: an export to import as is.
     */
    fun checkIsNeedInputPwd(code: String): Int {
        if (!code.startsWith(ZnAppConstants.DEVICE_EXPORT_TITLE)) return -1
        return try {
            val text = CryptoUtils.decrypt(code.replace(ZnAppConstants.DEVICE_EXPORT_TITLE, ""))
            when {
                text.contains(ZnAppConstants.DEVICE_EXPORT_PWD_TEXT) -> 1
                GsonUtils.stringToList(text, ExportInfoBean::class.java).isEmpty() -> -1
                else -> 0
            }
        } catch (e: Exception) {
            -1
        }
    }

    // The bind screen (BindFragment): look a serial up, check the device's account, bind it.

    private val _selectByDeviceSn = MutableSharedFlow<ApiResult<BindSnData>>()
    val selectByDeviceSn: SharedFlow<ApiResult<BindSnData>> = _selectByDeviceSn

    private val _verifyAndSwitch = MutableSharedFlow<ApiResult<Any>>()
    val verifyAndSwitch: SharedFlow<ApiResult<Any>> = _verifyAndSwitch

    private val _bindDevice = MutableSharedFlow<ApiResult<Any>>()
    val bindDevice: SharedFlow<ApiResult<Any>> = _bindDevice

    /** The outcome of a cloud (FLY) bind, as [Bind.TimeLimit]. */
    private val _bindResult = MutableSharedFlow<Bind>()
    val bindResult: SharedFlow<Bind> = _bindResult

    /** What the backend knows of the device [sn]: its vendor, state and network abilities. */
    fun selectByDeviceSn(sn: String) {
        viewModelScope.launch { _selectByDeviceSn.emit(call { model.selectByDeviceSn(sn) }) }
    }

    /** Checks the device's account ([username], [password] as encrypted) on the device [sn]. */
    fun verifyAndSwitch(sn: String, password: String, username: String) {
        viewModelScope.launch { _verifyAndSwitch.emit(call { model.verifyAndSwitch(sn, password, username) }) }
    }

    /** Binds the checked device [sn] to the account. */
    fun bindDevice(sn: String) {
        viewModelScope.launch { _bindDevice.emit(call { model.bindDevice(sn, null) }) }
    }

    /** Binds a cloud (FLY) device [sn] with its [password]; the result goes out on [bindResult]. */
    fun bindBySN(sn: String, password: String, manual: Boolean) {
        viewModelScope.launch {
            val reply = call { model.bindDevice(sn, password) }
            val result = if (reply.isSuccess) {
                IoTResult.Result<Any>(0)
            } else {
                IoTResult.Error(IOException(reply.resultMessage))
            }
            _bindResult.emit(Bind.TimeLimit(BindParam(manual, sn, password), result))
        }
    }

    fun tipUnsupported() {
        ToastUtils.showLong(getApplication<Application>().getString(R.string.unsupport_device))
    }

    fun tipDeviceNotExist() {
        ToastUtils.showLong(getApplication<Application>().getString(R.string.device_does_not_exist))
    }

    /** Runs [block] off the main thread; a failed request is a reply with the network error text. */
    private suspend fun <T> call(block: suspend () -> ApiResult<T>): ApiResult<T> = try {
        withContext(Dispatchers.IO) { block() }
    } catch (e: Exception) {
        ApiResult(getApplication<Application>().getString(R.string.network_request_error))
    }

    companion object {
        private const val MANUAL = "manuel"
    }
}
