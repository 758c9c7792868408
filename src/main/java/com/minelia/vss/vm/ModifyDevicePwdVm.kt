/*
 * Sends a new password for the selected device to the server and reports the outcome through
 * saveResult. A caller sets currentDevice, then calls verifyPasswordAndSave with the plain
 * password. An IO coroutine encrypts the password, sends it with the device name, the user name
 * and the GMT offset from getLocal, then parses the JSON reply. Only a resultCode of 200 posts
 * true. Clearing the ViewModel cancels the scope and any request still running.
 */
package com.minelia.vss.vm

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.AesUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.TimeZone
import javax.inject.Inject
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ModifyDevicePwdVm @Inject constructor(val dataCenter: EquipmentCenter) : ViewModel() {

    /**
     * Must be set to a PlgDevice before verifyPasswordAndSave is called; while it is null the call
     * returns without posting anything.
     */
    var currentDevice: Equipment? = null

    @Inject
    lateinit var model: ApiModel

    private val TAG = ModifyDevicePwdVm::class.java.simpleName

    /**
     * This scope is not tied to the ViewModel's lifecycle, so onCleared has to cancel it by hand.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)

    override fun onCleared() {
        ioScope.cancel()
        super.onCleared()
    }

    private fun getLocal(): String {
        // The current offset, daylight saving included, with hours and minutes: +5:30 gives
        // "GMT+05:30"; -3:30 gives "GMT-03:30".
        val offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000
        // Working on the absolute value keeps both hours and minutes non-negative, and the sign is
        // written separately.
        val absMinutes = Math.abs(offset)
        return if (offset >= 0)
            "GMT+" + String.format("%02d:%02d", absMinutes / 60, absMinutes % 60)
        else
            "GMT-" + String.format("%02d:%02d", absMinutes / 60, absMinutes % 60);
    }



    private val _saveResult = MutableLiveData<Boolean>()
    /**
     * Each call posts at most one value: true for a saved password, false for any failure.
     */
    val saveResult: LiveData<Boolean> = _saveResult
    var resultCode: Int = 200



    fun verifyPasswordAndSave(pwd: String) {
        ioScope.launch {
            try {
                if (currentDevice == null) return@launch
                // A device that is not a PlgDevice throws here; the catch below posts false.
                val device = currentDevice as PlgDevice
                // String templates turn a null field into the text "null", which is then sent as
                // is.
                val strDeviceNo = "${device.deviceName}"
                val strPassWrod = AesUtils.encryptPassword(pwd)
                val username = "${device.username}"
                val timezone = getLocal()
                val result = model.verifyPasswordAndSave(strDeviceNo, strPassWrod, username, timezone).string()
                Log.i(TAG, "打印verifyPasswordAndSave服务器返回值：  $result")

                val jsonObject = JSONObject(result)
                // A reply without an integer "resultCode" throws and posts false. Any code other
                // than 200 posts false.
                if (jsonObject.getInt("resultCode") == 200) {
                    withContext(Dispatchers.Main) { _saveResult.postValue(true) }
                } else {
                    withContext(Dispatchers.Main) { _saveResult.postValue(false) }
                }

            } catch (e: Exception) {
                // Failures are logged and reported as false.
                Log.e(TAG, "verifyPasswordAndSave failed", e)
                _saveResult.postValue(false)
            }
        }
    }

}
