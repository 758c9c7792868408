/*
 * Carries the firmware offer and device id from the navigation arguments into one upgrade start.
 * startFirmwareUpgrade sends the first firmware's max_version to the backend on the IO dispatcher,
 * reads the reply's resultCode and publishes it through getFirmwareUpgrade, which the screen
 * observes.
 */
package com.minelia.vss.vm

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.minelia.vss.bean.FirmwareResponse
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The upgrade tips screen: the firmware offered ("argument1") for a device ("argument2"), and the
 * request that starts its upgrade.
 */
@HiltViewModel
class FirmwareUpgradeTipsVm @Inject constructor(stateHandle: SavedStateHandle) : ViewModel() {

    private val TAG = FirmwareUpgradeTipsVm::class.java.simpleName

    @Inject
    lateinit var model: ApiModel

    val firmwareResponse: FirmwareResponse? = stateHandle["argument1"]

    val currentId: String? = stateHandle["argument2"]

    private val _getFirmwareUpgrade = MutableLiveData<Int>()

    /** The start request's resultCode (200 started); 999 when it could not be sent or read. */
    val getFirmwareUpgrade: LiveData<Int> = _getFirmwareUpgrade

    fun startFirmwareUpgrade() {
        // Read before the launch, and only the first firmware entry is offered.
        val version = firmwareResponse?.firmwares?.firstOrNull()?.max_version
        viewModelScope.launch(Dispatchers.IO) {
            val code = try {
                val res = model.startFirmwareUpgrade(currentId.toString(), version.toString()).string()
                Log.d(TAG, "startFirmwareUpgrade: $res")
                // A reply that is not JSON, or has no integer resultCode, throws here and ends in
                // the catch below.
                JSONObject(res).getInt("resultCode")
            } catch (e: Exception) {
                Log.d(TAG, Log.getStackTraceString(e))
                999
            }
            // postValue is used because this runs on an IO thread, not the main thread.
            _getFirmwareUpgrade.postValue(code)
        }
    }
}
