/*
 * Backs a screen that lists the accounts a device is shared with, shares it with one account and
 * revokes a share, with each request made through ApiModel on a private IO coroutine scope. Each
 * method parses the raw response body as JSON and reads its "code". It posts that code, or -1 if
 * anything throws, to its own LiveData. userList and deviceSharesFailedBean are updated before
 * that post, so observers can read them when the code arrives.
 */
package com.minelia.vss.vm

import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.minelia.vss.bean.DeviceShares
import com.minelia.vss.bean.DeviceSharesFailedBean
import com.minelia.vss.bean.ShareUserListInfo
import com.minelia.vss.manager.PermissionManager
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.GsonUtils
import com.squareup.moshi.JsonAdapter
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
class SingleShareVm @Inject constructor(
    val dataCenter: EquipmentCenter,
    stateHandle: SavedStateHandle,
    val moshi: Moshi
) : ViewModel() {

    @Inject
    lateinit var model: ApiModel
    /**
     * Read once at construction from the saved-state key "argument1" and may be null; every
     * request passes it through toString().
     */
    val currentId: String? = stateHandle["argument1"]
    val TAG = SingleShareVm::class.java.simpleName

    /**
     * Decodes a JSON array string into a list; built once from the injected Moshi and reused for
     * every response.
     */
    private val getShareUserListResponseAdapter: JsonAdapter<List<ShareUserListInfo>> = moshi.adapter(Types.newParameterizedType(List::class.java, ShareUserListInfo::class.java))

val getShareFailedResponseAdapter: JsonAdapter<List<DeviceSharesFailedBean>> = moshi.adapter(Types.newParameterizedType(List::class.java, DeviceSharesFailedBean::class.java))

    /**
     * Set only when singleShare gets code 5300; other codes leave the previous value in place.
     */
    var deviceSharesFailedBean  :List<DeviceSharesFailedBean>? = null
   /**
    * Requests run on this scope, not viewModelScope; it is cancelled when the ViewModel is
    * cleared.
    */
   private val ioScope = CoroutineScope(Dispatchers.IO)
    /**
     * Sent as the third DeviceShares field by singleShare, so it must be set before that call to
     * take effect.
     */
    var chooseTime = 604800L
    /**
     * Written from the IO thread in getShareUserList_2 and read by observers after _shareUserList
     * changes.
     */
    val userList = mutableListOf<ShareUserListInfo>()
    val _shareUserList = MutableLiveData<Int>()
    val shareUserList: LiveData<Int> = _shareUserList

    val _singleShareResult = MutableLiveData<Int>()
    val singleShareResult: LiveData<Int> = _singleShareResult

    val _cancelShareResult = MutableLiveData<Int>()
    val cancelShareResult: LiveData<Int> = _cancelShareResult


    override fun onCleared() {
        ioScope.cancel()
        super.onCleared()
    }

    fun getShareUserList_2() {

        ioScope.launch {
            try {
                val shareUserList = model.getShareUserList(currentId.toString()).string()
                Log.e(TAG, "打印getShareUserList服务器返回值：  $shareUserList")
                val jsonObject = JSONObject(shareUserList)
                val code = jsonObject.getInt("code")
                if (code == 2000) {
                    // getString coerces a non-string value such as an array to its JSON text,
                    // which Moshi then decodes.
                    val users = jsonObject.getString("users")
                    if (!TextUtils.isEmpty(users)) {

                        val fromJson = getShareUserListResponseAdapter.fromJson(users.toString())
                        Log.e(TAG, "收到设备分享用户列表数据   ${GsonUtils.beanToString(fromJson)}")
                        // The list is cleared and refilled only for code 2000 with a non-empty
                        // "users"; any other reply keeps the old entries.
                        userList.clear()
                        if (!fromJson.isNullOrEmpty()) {
                            userList.addAll(fromJson)
                        }
                    }
                }
                // The code is posted after userList is updated, so an observer reacting to 2000
                // sees the new list.
                withContext(Dispatchers.Main) {
                    _shareUserList.postValue(code)
                }

            } catch (e: Exception) {
                // -1 covers any thrown exception, whether from the network, a missing "code" or a
                // parse error.
                withContext(Dispatchers.Main) {
                    _shareUserList.postValue(-1)
                }

            }


        }

    }

    fun cancelShare(userId:String) {

        ioScope.launch {
            try {
                val shareUserList = model.cancelShare(userId,currentId.toString()).string()
                Log.e(TAG, "打印cancelShare服务器返回值：  $shareUserList")
                val jsonObject = JSONObject(shareUserList)
                val code = jsonObject.getInt("code")

                // The server code is forwarded as is; no local state changes, so callers must
                // refresh the list themselves.
                withContext(Dispatchers.Main) {
                    _cancelShareResult.postValue(code)
                }


            } catch (e: Exception) {

                withContext(Dispatchers.Main) {
                    _cancelShareResult.postValue(-1)
                }

            }


        }

    }
    fun singleShare(account:String,videoPreview:Boolean,recordingPlayback:Boolean,alertMsg:Boolean,configurationSetting:Boolean) {

        ioScope.launch {

            try {
                // The four permission flags are combined into one authorization value, which is
                // sent as a string.
                val authorization = PermissionManager.getInstance().setAuthorization(videoPreview,recordingPlayback,alertMsg,configurationSetting)
                // Only one DeviceShares entry is sent, for the current id with the chosen time.
                val arrayListOf = arrayListOf(DeviceShares(currentId, authorization.toString(), chooseTime))
                val singleShareResult = model.autoAccept(account, arrayListOf).string()
                Log.e(TAG, "打印singleShare服务器返回值：  $singleShareResult")
                val jsonObject = JSONObject(singleShareResult)
                val code = jsonObject.getInt("code")
                // 5300: some devices could not be shared, details are in "data"
                if(code==5300){
              val string = jsonObject.getString("data")
               deviceSharesFailedBean = getShareFailedResponseAdapter.fromJson(string.toString())
                }

                withContext(Dispatchers.Main) {
                    _singleShareResult.postValue(code)
                }


            } catch (e: Exception) {
                Log.e(TAG, Log.getStackTraceString(e))
                withContext(Dispatchers.Main) {
                    _singleShareResult.postValue(-1)
                }

            }


        }

    }
}
