package com.minelia.vss.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.galnenex.vestaadvanced.R
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.BindSnData
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The device add page (DeviceAddFragment), shared with its activity: looks the device up until it is
 * online, checks the device's account, then binds it. Each reply goes out on its own flow.
 */
@HiltViewModel
class DeviceAddVm @Inject constructor(
    application: Application,
    val dateCenter: EquipmentCenter,
) : AndroidViewModel(application) {

    @Inject
    lateinit var model: ApiModel

    @Inject
    lateinit var dispatcher: CoroutineContext

    private val _selectByDeviceSn = MutableSharedFlow<ApiResult<BindSnData>>()
    val selectByDeviceSn: SharedFlow<ApiResult<BindSnData>> = _selectByDeviceSn

    private val _verifyAndSwitch = MutableSharedFlow<ApiResult<Any>>()
    val verifyAndSwitch: SharedFlow<ApiResult<Any>> = _verifyAndSwitch

    private val _bindDevice = MutableSharedFlow<ApiResult<Any>>()
    val bindDevice: SharedFlow<ApiResult<Any>> = _bindDevice

    /** What the backend knows of the device [sn], its online state among it. */
    fun selectByDeviceSn(sn: String) {
        viewModelScope.launch { _selectByDeviceSn.emit(call { model.selectByDeviceSn(sn) }) }
    }

    /** Checks the device's account ([username], [password] as encrypted) on the device [sn]. */
    fun verifyAndSwitch(sn: String, password: String, username: String?) {
        viewModelScope.launch {
            _verifyAndSwitch.emit(call { model.verifyAndSwitch(sn, password, username.orEmpty()) })
        }
    }

    /** Binds the checked device [sn] to the account. */
    fun bindDevice(sn: String) {
        viewModelScope.launch { _bindDevice.emit(call { model.bindDevice(sn, null) }) }
    }

    /** Runs [block] on the injected dispatcher; a failed request is a reply with the network error text. */
    private suspend fun <T> call(block: suspend () -> ApiResult<T>): ApiResult<T> = try {
        withContext(dispatcher) { block() }
    } catch (e: Exception) {
        ApiResult(getApplication<Application>().getString(R.string.network_request_error))
    }
}
