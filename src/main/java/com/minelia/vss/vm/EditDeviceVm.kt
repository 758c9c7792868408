/*
 * A Hilt ViewModel that takes a device type and id from saved navigation arguments, holds the
 * device being edited, and checks a password for it with the server. verifyPasswordAndSave runs on
 * the class's own IO scope, which onCleared cancels. It encrypts the password and sends it with
 * the device name, the username and the GMT offset from getLocal. It reads resultCode from the
 * JSON reply and posts true or false on checkResult. currentDevice must be set before the call.
 */
package com.minelia.vss.vm

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.AesUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@HiltViewModel
class EditDeviceVm @Inject constructor(
    val dataCenter: EquipmentCenter,
    stateHandle: SavedStateHandle,
) : ViewModel() {

    private val TAG = EditDeviceVm::class.java.simpleName

    var currentDevice : Equipment? =null

    @Inject
    lateinit var model : ApiModel

    val deviceType : String? =stateHandle["argument1"]
    val currentId : String? =stateHandle["argument2"]
    var authorityList : List<Int> =ArrayList()

    /**
     * This scope is separate from viewModelScope, so it is cancelled only by the override below.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)

    override fun onCleared() {
        super.onCleared()
        ioScope.cancel()
    }

    private val _checkResult = MutableLiveData<Boolean>()
    val checkResult: LiveData<Boolean> = _checkResult

    /**
     * This is overwritten only when a reply is parsed, so after an exception it keeps the previous
     * value.
     */
    var resultCode = 200

    private fun getLocal():String{
        // The current offset, daylight saving included, with hours and minutes: +5:30 gives
        // "GMT+05:30"; -3:30 gives "GMT-03:30".
        val offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 1000)
        val absMinutes = Math.abs(offsetMinutes)
        return if (offsetMinutes >= 0) {
            "GMT+" + String.format("%02d:%02d", absMinutes / 60, absMinutes % 60)
        } else {
            "GMT-" + String.format("%02d:%02d", absMinutes / 60, absMinutes % 60)
        }
    }

    fun verifyPasswordAndSave(pwd: String) {
        ioScope.launch {
            try {
                // When no device is set, nothing is sent and checkResult gets no new value.
                if (currentDevice != null){
                    // A device that is not a PlgDevice throws here, and the catch below posts
                    // false.
                    val device = currentDevice as PlgDevice
                    val passwordAes = AesUtils.encryptPassword(pwd)
                    // A null name or username goes into the request as the text "null".
                    val resp = model.verifyPasswordAndSave( "${device.deviceName}",passwordAes,"${device.username}",getLocal()).string()
                    Log.d(TAG, "打印verifyPasswordAndSave服务器返回值：  $resp")
                    val root = JSONObject(resp)
                    resultCode = root.getInt("resultCode")
                    if (resultCode == 200) {
                        withContext(Dispatchers.Main){
                            _checkResult.postValue(true)
                        }
                    } else {
                        withContext(Dispatchers.Main){
                            _checkResult.postValue(false)
                        }
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main){
                   _checkResult.postValue(false)
                }

            }
        }
    }



}
