/*
 * Loads one page of shared devices from ApiModel on an IO coroutine and keeps the accumulated
 * result in shareList. The response is read as JSON, and its "data" string is parsed with Moshi
 * only when "code" is 2000. Page 1 replaces the list and later pages append to it. Entries without
 * a device name are then completed from EquipmentCenter's plgDevices. Each run ends by posting the
 * server code, or -1 on failure, to getShareListResult.
 */
package com.minelia.vss.vm

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.minelia.vss.bean.ShareDeviceBean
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
class ShareDeviceVm @Inject constructor(
     val dataCenter: EquipmentCenter,
     val moshi: Moshi
) : ViewModel() {
    private val TAG = ShareDeviceVm::class.java.simpleName
    @Inject
    lateinit var model: ApiModel
    /**
     * Cancelled in onCleared, so requests still running stop when the ViewModel is cleared.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)

    override fun onCleared() {
        ioScope.cancel()
        super.onCleared()
    }
    /**
     * Built once for the List<ShareDeviceBean> type and reused to parse the "data" string of every
     * response.
     */
    private val shareDeviceResponseAdapter = moshi.adapter<List<ShareDeviceBean>>(
        Types.newParameterizedType(List::class.java, ShareDeviceBean::class.java))
    /**
     * Mutated in place by the IO coroutine; read it after getShareListResult changes.
     */
    val shareList =  mutableListOf<ShareDeviceBean>()
    val _getShareListResult = MutableLiveData<Int>()
    val getShareListResult : LiveData<Int> = _getShareListResult
    var type = 1

    //默认第一页
    var page_no = 1
    val page_size = 50

    fun getShareDeviceList(){
        ioScope.launch {
            try {
                // model is field-injected, so this call needs injection to have completed first.
                val response = model.getShareDeviceList(type,page_no,page_size)
                val msg = response.string()
                val dataJson = JSONObject(msg)
                val data = dataJson.getString("data")
                val code = dataJson.getInt("code")
                // Other codes or empty data leave shareList unchanged, but the code is still
                // posted below.
                if (!TextUtils.isEmpty(data) && code == 2000) {
                    // Parsing happens before clear, so a parse exception leaves the previous list
                    // intact.
                    val rData : List<ShareDeviceBean>? = shareDeviceResponseAdapter.fromJson(data.toString())
                    // For example, page_no 2 returning 50 items after a first page of 50 leaves
                    // 100 entries.
                    if (page_no == 1) {
                        shareList.clear()
                        rData?.let { shareList.addAll(it) }
                    } else {
                        rData?.let { shareList.addAll(it)  }
                    }
                    if (shareList.isNotEmpty()) {
                        val devices = dataCenter.plgDevices.value
                        if (devices != null && devices.isNotEmpty()) {
                            // Fill in missing device names and types from the locally known devices
                            shareList.forEach { shareDevice ->
                                if (TextUtils.isEmpty(shareDevice.device_name)) {
                                    val device = dataCenter.plgDevices.value?.firstOrNull {
                                        shareDevice.sn == it.equipmentId
                                    }
                                    device?.let {
                                        shareDevice.device_name = it.name
                                        // Matched devices with a null or empty deviceRoList get
                                        // type 0, all others 1.
                                        if (it.deviceRoList.isNullOrEmpty()){
                                            shareDevice.type = 0
                                        }
                                        else
                                            shareDevice.type = 1

                                    }
                                }
                            }
                        }
                    }
                }
                withContext(Dispatchers.Main){
                    _getShareListResult.postValue(code)
                }
            }catch (ex : Exception){
                withContext(Dispatchers.Main){
                    _getShareListResult.postValue(-1)
                }
            }
        }
    }

}
