/*
 * Lists the users a device is shared with and cancels single shares, running each request on a
 * private IO coroutine scope and reporting the result code through LiveData. The device id is read
 * from saved state under "argument1" and sent with both requests. A successful fetch refills
 * userList, and a successful cancel removes one entry, so observers should read userList once the
 * code arrives. An exception during a request reports -1 instead.
 */
package com.minelia.vss.vm

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.minelia.vss.bean.ShareUserListInfo
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.GsonUtils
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
class ChooseUserListVm @Inject constructor(
    val dataCenter: EquipmentCenter,
    stateHandle: SavedStateHandle,
    val moshi: Moshi,
) : ViewModel() {
    /**
     * This is field-injected, so it must be set before either request method runs; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var model: ApiModel
    private val TAG = ChooseUserListVm::class.java.simpleName
    /**
     * May be null; toString() then sends the text "null" as the id.
     */
    val currentId: String? = stateHandle.get<String>("argument1")
    /**
     * Parses a JSON array into ShareUserListInfo entries; a JSON null literal yields null.
     */
    private val getShareUserListResponseAdapter =
        moshi.adapter<List<ShareUserListInfo>>(
            Types.newParameterizedType(
                MutableList::class.java,
                ShareUserListInfo::class.java
            )
        )
    /**
     * This scope is not tied to the ViewModel, so onCleared cancels it to stop requests that are
     * still running.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)

    override fun onCleared() {
        ioScope.cancel()
        super.onCleared()
    }

    /**
     * Shared state written by both request methods and read by the UI after a LiveData update.
     */
    val userList = mutableListOf<ShareUserListInfo>()

    val _shareUserList = MutableLiveData<Int>()
    val shareUserList: LiveData<Int> = _shareUserList

    val _cancelShareResult = MutableLiveData<Int>()
    val cancelShareResult: LiveData<Int> = _cancelShareResult

    fun getShareUserList_2() {
        ioScope.launch {
            try {//-1系统异常  2000获取成功
                val request = model.getShareUserList(currentId.toString()).string()

                val jsonObj = JSONObject(request)
                val code = jsonObj.getInt("code")
                // 返回成功情况下才解析数据
                if (code == 2000) {
                    // If "users" is missing, getString throws, and the catch reports -1. An array
                    // value comes back as its JSON text.
                    val deviceShareToOtherUser = jsonObj.getString("users")
                    if (!TextUtils.isEmpty(deviceShareToOtherUser)) {
                        val lists = getShareUserListResponseAdapter.fromJson(
                            deviceShareToOtherUser.toString()
                        )
                        val info = GsonUtils.beanToString(lists)
                        // 保存列表数据
                        if (lists !=null){
                            // The list is replaced by the parsed array, so an empty one clears
                            // it; a null result keeps the previous entries.
                            userList.clear()
                            userList.addAll(lists)
                        }
                    }
                }

                withContext(Dispatchers.Main) {
                    _shareUserList.postValue(code)
                }

            } catch (e: java.lang.Exception) {
                withContext(Dispatchers.Main) {
                    _shareUserList.postValue(-1)
                }
            }
        }
    }
    fun cancelShare(shareUserListInfo: ShareUserListInfo){
        ioScope.launch {
            try {
                val request = model.cancelShare(shareUserListInfo.id.toString(),uid =currentId.toString() ).string()

                val jsonObj = JSONObject(request)
                // 更新列表数据
                val code = jsonObj.getInt("code")
                if (code==2000){
                    // Removes the first element equal to the argument; if none matches, the list
                    // is left unchanged.
                    userList.remove(shareUserListInfo)
                }
                withContext(Dispatchers.Main) {
                    _cancelShareResult.postValue(code)
                }

            } catch (e: java.lang.Exception) {
                withContext(Dispatchers.Main) {
                    _cancelShareResult.postValue(-1)
                }
            }
        }
    }
}
