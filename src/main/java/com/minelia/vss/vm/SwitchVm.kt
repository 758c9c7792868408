/*
 * Each public call launches a coroutine on a private IO scope that sends a SwitchDetailBean
 * command ("netcfg", "detail" or "config") through model.getSwitchDetail, parses the body with
 * GsonUtils and posts the outcome to a LiveData. Detail answers gain a model field from a second
 * getSwitchModel request, then collect in switchDataList. Coroutines add to that list while
 * getSearchSwitchList reads it, so both lock the list itself. onCleared cancels the scope, which
 * stops any request still in flight.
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
import com.minelia.vss.bean.SwitchNetBean
import com.minelia.vss.bean.SwitchSetConfigResponse
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.GsonUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@HiltViewModel
class SwitchVm @Inject constructor(private val model: ApiModel) : ViewModel() {
    /**
     * The scope is not bound to the ViewModel's lifecycle, so onCleared has to cancel it. IO suits
     * it because every launch waits on network and parsing.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Filled by getSwitchDetail, one item per switch that answered, in the order responses arrive;
     * an answer replaces a placeholder row of the same switch.
     */
    val switchDataList = mutableListOf<SwitchListData>()

    var switchList = mutableListOf<SwitchData>()

    /**
     * Only getNetcfg sets this, on errcode 0, and nothing clears it, so after a later failure it
     * still holds the last good answer.
     */
    var switchNetBean: SwitchNetBean? = null

    private val TAG = SwitchVm::class.java.simpleName

    private val _dataResult = MutableLiveData<String>()

    /**
     * Carries no payload: getSwitchDetail posts an empty string after every attempt, success or
     * not, as a cue to re-read switchDataList.
     */
    val dataResult: LiveData<String> = _dataResult

    private val _netResult = MutableLiveData<String>()

    /**
     * Either "success" or "fail". On success the parsed data is in switchNetBean.
     */
    val netResult: LiveData<String> = _netResult

    private val _setPoeConfigResult = MutableLiveData<Int>()

    /**
     * Gets the position passed to setConfig when type is 1 and the switch answers errcode 0, or -1
     * on any failure.
     */
    val setPoeConfigResult: LiveData<Int> = _setPoeConfigResult

    private val _setPhycConfigResult = MutableLiveData<Int>()

    /**
     * Gets the position for every type other than 1.
     */
    val setPhycConfigResult: LiveData<Int> = _setPhycConfigResult

    override fun onCleared() {
        super.onCleared()
        coroutineScope.cancel()
    }

    /**
     * Mutates and returns the same item. An empty or unparsable body leaves model as it was, but
     * an exception from the request itself propagates, and getSwitchDetail's catch then skips the
     * whole item.
     */
    private suspend fun getSwitchModel(switchListData: SwitchListData):SwitchListData {
        val result = model.getSwitchModel(switchListData.sn.toString()).string()
        Log.e(TAG, "getSwitchModel结果   $result")
        if(!TextUtils.isEmpty(result)){
            try {
                val data = GsonUtils.stringToBean(result, SwitchInfoBean::class.java)
                switchListData.model = data.model
            }catch (e:Exception){
                // keep the item without a model when the response can't be parsed
            }
        }
        return switchListData
    }

    fun getSearchSwitchList(text:String):List<SwitchListData>{
        val lists = mutableListOf<SwitchListData>()
        // Detail coroutines on IO threads add to the list at the same time, so the read holds the
        // same lock.
        synchronized(switchDataList) {
            if(switchDataList.isNotEmpty()){
                for (item in switchDataList){
                    // The match is a case-sensitive substring test, and an empty text matches
                    // every item, so "" returns the whole list in its current order.
                    if (item.name.toString().contains(text)){
                        lists.add(item)
                    }
                }
            }
        }
        return lists
    }

    fun getNetcfg(sn:String){
        coroutineScope.launch {
            val data = SwitchDetailBean("netcfg")
            // A failed request becomes an empty string, so it takes the same "fail" path as an
            // empty body.
            val result = try { model.getSwitchDetail(sn,data).string() } catch (e: Exception) { "" }
            Log.e(TAG, "getNetcfg结果   $result")
            if(TextUtils.isEmpty(result)){
                withContext(Dispatchers.Main){
                    // postValue already hands the value to the main thread, and observers get it
                    // asynchronously.
                    _netResult.postValue("fail")
                }
                return@launch
            }
            try {
                val response = GsonUtils.stringToBean(result, SwitchNetBean::class.java)
                if (response.data.errcode == 0){
                    switchNetBean = response
                    withContext(Dispatchers.Main){
                        _netResult.postValue("success")
                    }
                }else{
                    withContext(Dispatchers.Main){
                        _netResult.postValue("fail")
                    }
                }
            }catch (e:Exception){
                withContext(Dispatchers.Main){
                    _netResult.postValue("fail")
                }
            }

        }
    }

    fun getSwitchDetail(sn:String, id:Int?, name:String){
        coroutineScope.launch {
            val data = SwitchDetailBean("detail")
            val result = try { model.getSwitchDetail(sn,data).string() } catch (e: Exception) { "" }
            // Holds the "data" object, not the errcode itself. An empty or non-JSON body makes
            // JSONObject throw, which gives null.
            val errcode = try { JSONObject(result).optJSONObject("data") } catch (e: Exception) { null }
            if(errcode != null && !TextUtils.isEmpty(errcode.toString())){
                // An offline switch (errcode 2) is kept too: without a MAC its row shows offline.
                if (errcode.has("errcode")){
                    try {
                        val listData = GsonUtils.stringToBean(result, SwitchListData::class.java)
                        listData.id = id
                        listData.name = name
                        val dataSource = getSwitchModel(listData)
                        synchronized(switchDataList) {
                            // Matching uses the id argument, not sn. Calling twice for id 5 leaves
                            // one row for 5, now at the end of the list.
                            switchDataList.removeAll { it.id == id }
                            switchDataList.add(dataSource)
                            Log.e(TAG, "getSwitchDetail结果   ${GsonUtils.beanToString(switchDataList)}")
                        }
                    }catch (e:Exception){
                        // a failed item is skipped; the result is still posted below
                    }
                }
            }
            // Reached on every path, including parse failures and missing data.
            withContext(Dispatchers.Main){
                _dataResult.postValue("")
            }
        }
    }

    fun setConfig(sn: String, opCode: Int, position: Int, type: Int){
        coroutineScope.launch {
            val data = SwitchDetailBean("config")
            // opCode travels as calldata {"opcode": opCode} inside the "config" command.
            val calldata = mapOf("opcode" to opCode)
            data.calldata = calldata
            val result = try { model.getSwitchDetail(sn,data).string() } catch (e: Exception) { "" }
            Log.e(TAG, "setConfig   $result")
            if (TextUtils.isEmpty(result)){
                withContext(Dispatchers.Main){
                    // Both LiveData get -1 whatever the type, so an observer of either also sees
                    // failures of the other kind.
                    _setPoeConfigResult.postValue(-1)
                    _setPhycConfigResult.postValue(-1)
                }
                return@launch
            }
            try {
                val response = GsonUtils.stringToBean(result, SwitchSetConfigResponse::class.java)
                if(response.data.errcode == 0){
                    withContext(Dispatchers.Main){
                        // A type of 1 reports to setPoeConfigResult, and any other value reports
                        // to setPhycConfigResult.
                        if (type == 1){
                            _setPoeConfigResult.postValue(position)
                        }else{
                            _setPhycConfigResult.postValue(position)
                        }

                    }
                }else{
                    withContext(Dispatchers.Main){
                        _setPoeConfigResult.postValue(-1)
                        _setPhycConfigResult.postValue(-1)
                    }
                }
            }catch (e:Exception) {
                withContext(Dispatchers.Main) {
                    _setPoeConfigResult.postValue(-1)
                    _setPhycConfigResult.postValue(-1)
                }
            }
        }
    }
}
