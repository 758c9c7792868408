/*
 * Sends a scanned string to the server through ApiModel on an IO coroutine scope, and turns the
 * response's JSON resultCode into a Boolean published on resetPwdResult. For known failure codes
 * it first stores a localized message in errorMsg, so observers should read errorMsg after
 * receiving false. The scope belongs to the view model and is cancelled in onCleared, which stops
 * any request still running.
 */
package com.minelia.vss.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.App
import com.minelia.vss.remote.retrofit.ApiModel
import com.squareup.moshi.Moshi
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@HiltViewModel
class ToolsVm @Inject constructor(val dataCenter: EquipmentCenter) : ViewModel() {

    private val TAG=ToolsVm::class.java.simpleName

    /**
     * Separate from viewModelScope, so it has to be cancelled by hand in onCleared.
     */
    private val ioScope= CoroutineScope(Dispatchers.IO)

    @Inject
    lateinit var model: ApiModel
    @Inject
    lateinit var moshi: Moshi

    val _resetPwdResult = MutableLiveData<Boolean>()
    val resetPwdResult: LiveData<Boolean> = _resetPwdResult

    /**
     * Starts as the shared default message; sendScanResult replaces it only for codes 1019, 6001,
     * 6002 and 10000.
     */
    var errorMsg:String = ZnAppConstants.errorMsg

    /**
     * Example: a response of {"resultCode":1019} sets errorMsg to the user-does-not-exist string
     * and then posts false.
     */
    fun sendScanResult(scanResult: String) {
        ioScope.launch{
            try {
                val responseStr=model.recEncodeData(scanResult).string()
                // server result codes: 200 success, others report an error message
                when (org.json.JSONObject(responseStr).getInt("resultCode")) {
                    200 -> withContext(Dispatchers.Main){
                        _resetPwdResult.postValue(true)
                    }

                    1019 -> {
                        errorMsg = App.instance().getString(R.string.user_does_not_exist)
                        withContext(Dispatchers.Main){
                            _resetPwdResult.postValue(false)
                        }
                    }

                    6001 -> {
                        errorMsg = App.instance().getString(R.string.the_encrypted_string_format_is_illegal)
                        withContext(Dispatchers.Main){
                            _resetPwdResult.postValue(false)
                        }
                    }

                    6002 -> {
                        errorMsg = App.instance().getString(R.string.sending_email_failed)
                        withContext(Dispatchers.Main){
                            _resetPwdResult.postValue(false)
                        }
                    }

                    10000 ->{
                        errorMsg=App.instance().getString(R.string.app_information_does_not_exist)
                        withContext(Dispatchers.Main){
                            _resetPwdResult.postValue(false)
                        }
                    }

                    else -> withContext(Dispatchers.Main){_resetPwdResult.postValue(false)}
                }

            }catch (e:Exception){
                // Network errors, unparsable JSON and a missing resultCode key all end here and
                // report false.
                withContext(Dispatchers.Main){_resetPwdResult.postValue(false)}
            }
        }

    }

    override fun onCleared() {
        ioScope.cancel()
        super.onCleared()
    }
}
