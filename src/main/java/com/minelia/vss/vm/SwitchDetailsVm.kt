/*
 * Fetches details for switch devices, collects them in a shared list and filters that list by
 * name. getSwitchDetail runs on a private IO coroutine scope: it downloads a device's detail,
 * accepts it only when the nested data errcode is 0, adds the device model through getSwitchModel,
 * then appends the result to switchDataList. Each call ends by posting an empty string to
 * dataResult, so observers learn that a request finished and then read the list.
 */
package com.minelia.vss.vm

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.aliyun.iot.ble.util.Log
import com.minelia.vss.bean.SwitchData
import com.minelia.vss.bean.SwitchDetailBean
import com.minelia.vss.bean.SwitchInfoBean
import com.minelia.vss.bean.SwitchListData
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.GsonUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@HiltViewModel
class SwitchDetailsVm @Inject constructor(private val model: ApiModel) : ViewModel() {

    /**
     * This is its own IO scope rather than viewModelScope, so onCleared must cancel it to stop
     * pending requests.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * A copy-on-write list lets IO coroutines append while getSearchSwitchList iterates a snapshot
     * without a ConcurrentModificationException.
     */
    val switchDataList: MutableList<SwitchListData> = CopyOnWriteArrayList() //临时存放搜索到的设备

    override fun onCleared() {
        super.onCleared()
        coroutineScope.cancel()
    }

    //开关设备列表
    var switchList: MutableList<SwitchData> = mutableListOf()

    private val TAG = SwitchDetailsVm::class.java.simpleName

    internal val _dataResult: MutableLiveData<String> = MutableLiveData<String>()
    val dataResult: LiveData<String> = _dataResult

    /**
     * Sets model on the same object it returns. An empty reply or a parse failure leaves model
     * unchanged, but a network exception reaches the caller.
     */
    private suspend fun getSwitchModel(switchListData: SwitchListData): SwitchListData {
        val switchInfoBeanStr =
            model.getSwitchModel(switchListData.sn.toString()).string()
        Log.e(TAG, "getSwitchModel结果   $switchInfoBeanStr")
        if (!TextUtils.isEmpty(switchInfoBeanStr)) {
            try {
                val switchInfoBean = GsonUtils.stringToBean(switchInfoBeanStr, SwitchInfoBean::class.java)
                switchListData.model = switchInfoBean.model
            } catch (e: Exception) {
            }
        }
        return switchListData
    }

    fun getSearchSwitchList(text: String): MutableList<SwitchListData> {
        //关键字搜索
        val searchContactList: MutableList<SwitchListData> = mutableListOf()
        if (switchDataList.isNotEmpty()) {
            switchDataList.forEach {
                // The match is case-sensitive; a null name becomes "null", and empty text matches
                // every entry.
                if (it.name.toString().contains(text)) {
                    searchContactList.add(it)
                }
            }
        }
        return searchContactList
    }


    fun getSwitchDetail(sn: String, id: Int?, name: String) {
        coroutineScope.launch {
            val requestBody = SwitchDetailBean("detail")
            val switchListStr = try {
                model.getSwitchDetail(sn, requestBody).string()
            } catch (e: Exception) {
                ""
            }
            //获取errcode
            val errcodeObj =
                try { JSONObject(switchListStr).optJSONObject("data") } catch (e: Exception) { null }
            // A failed download yields an empty string, which makes JSONObject throw, so
            // errcodeObj is null and this counts as failure.
            if (errcodeObj == null || TextUtils.isEmpty(errcodeObj.toString()) || errcodeObj.opt("errcode") != 0) {
                //获取失败
            } else {
                try {
                    val switchListData =
                        GsonUtils.stringToBean(switchListStr, SwitchListData::class.java)
                    // The caller's id and name replace any parsed values.
                    switchListData.id = id
                    switchListData.name = name
                    val switchDeviceList = getSwitchModel(switchListData)
                    switchDataList.add(switchDeviceList)
                    Log.e(TAG, "getSwitchDetail结果   ${GsonUtils.beanToString(switchDataList)}")
                } catch (e: Exception) {
                }
            }
            // This runs on success and on failure alike, so the posted value carries no result.
            withContext(Dispatchers.Main){
                _dataResult.postValue("")
            }
        }
    }
}
