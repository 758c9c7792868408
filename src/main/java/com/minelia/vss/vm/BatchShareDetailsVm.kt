/*
 * Builds a batch-share list from the device names passed in a comma-separated saved-state
 * argument, then submits it to the server. getChooseList matches those names against
 * dataCenter.plgDevices on the IO scope, turns each match into a BatchShareDetailsBean and
 * publishes the list through shareDeviceList. shareList reads that published value, sends it with
 * model.autoAccept and publishes the response code through shareListResult. getChooseList's value
 * must have arrived before shareList runs, or an empty request is sent.
 */
package com.minelia.vss.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.minelia.vss.bean.BatchShareDetailsBean
import com.minelia.vss.bean.DeviceShares
import com.minelia.vss.bean.DeviceSharesFailedBean
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.remote.retrofit.ApiModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@HiltViewModel
class BatchShareDetailsVm @Inject constructor(
    val dataCenter: EquipmentCenter,
    stateHandle: SavedStateHandle,
    val moshi: Moshi
) : ViewModel() {
    private val TAG = BatchShareDetailsVm::class.java.simpleName

    @Inject
    lateinit var model: ApiModel
    /**
     * A missing argument becomes the text "null" through toString, which matches no device name.
     */
    private val deviceName = stateHandle.get<Any>("argument1").toString()
    /**
     * split always returns at least one element, so the isNotEmpty check in getChooseList never
     * skips the loop.
     */
    val deviceNameList = deviceName.split(",")
    var deviceList = mutableListOf<PlgDevice>()
    var deviceSharesFailedBean: List<DeviceSharesFailedBean>? = null
    private val shareFailedResponseAdapter =
        moshi.adapter<List<DeviceSharesFailedBean>>(
            Types.newParameterizedType(
                List::class.java,
                DeviceSharesFailedBean::class.java
            )
        )



    /**
     * This scope is separate from viewModelScope, so onCleared has to cancel it by hand to stop
     * pending work.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)

    override fun onCleared() {
        super.onCleared()
        ioScope.cancel()
    }

    val _shareDeviceList = MutableLiveData<MutableList<BatchShareDetailsBean>>()
    val shareDeviceList: LiveData<MutableList<BatchShareDetailsBean>> = _shareDeviceList

    val _shareListResult = MutableLiveData<Int>()
    val shareListResult: LiveData<Int> = _shareListResult


    fun getChooseList(){
        ioScope.launch {
            var batchShareDetailsBean:BatchShareDetailsBean?
            val shareList = mutableListOf<BatchShareDetailsBean>()
            // Clearing first keeps repeated calls from piling up duplicates; a name repeated in
            // the argument still adds its device once per repetition.
            deviceList.clear()
            if(deviceNameList.isNotEmpty()){
                deviceNameList.forEach {
                    dataCenter.plgDevices.value?.forEach { plgDevice ->
                        if (plgDevice.deviceName == it){
                            deviceList.add(plgDevice)
                        }
                    }
                }
            }
            if (deviceList.isNotEmpty()){
                deviceList.forEach {
                    // 1 when the device has a non-empty deviceRoList, otherwise 0
                    batchShareDetailsBean= BatchShareDetailsBean(it.id,"15",604800,if (it.deviceRoList?.isNotEmpty() == true) 1 else 0,it.name)
                    shareList.add(batchShareDetailsBean!!)
                }
            }
            // Both branches post a value, so observers get a result even when no device matched.
            if (shareList.isNotEmpty()){
                withContext(Dispatchers.Main){
                    _shareDeviceList.postValue(shareList)
                }
            }else{
                withContext(Dispatchers.Main){
                    _shareDeviceList.postValue(ArrayList())
                }
            }
        }
    }

    fun shareList(account:String){
        ioScope.launch {
            try{
                val deviceShares = mutableListOf<DeviceShares>()
                // postValue delivers asynchronously, so if this runs before getChooseList's value
                // lands, the request goes out with no devices.
                shareDeviceList.value?.forEach {
                    deviceShares.add(DeviceShares(it.device_id,it.authority,it.time_limit))
                }
                val shareList = model.autoAccept(account,deviceShares)
                val result = shareList.string()
                val jsonObject = JSONObject(result)
                val code = jsonObject.getInt("code")
                // Only code 5300 refreshes the failed list; any other code leaves the previous
                // deviceSharesFailedBean in place.
                if(code == 5300){
                    val data = jsonObject.getString("data")
                    deviceSharesFailedBean = shareFailedResponseAdapter.fromJson(data)
                }
                withContext(Dispatchers.Main){
                    _shareListResult.postValue(code)
                }
            }catch (e:Exception){
                withContext(Dispatchers.Main){
                    _shareListResult.postValue(-1)
                }
            }
        }
    }

}
