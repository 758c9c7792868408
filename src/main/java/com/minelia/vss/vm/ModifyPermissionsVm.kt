package com.minelia.vss.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.minelia.vss.bean.BatchShareDetailsBean
import com.minelia.vss.bean.ShareUserListInfo
import com.minelia.vss.manager.PermissionManager
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The permissions and time limit of one share. Opened with "argument1" "1" it edits the share of
 * a device ("argument4", its id) with one account ("argument5") on the backend; otherwise it edits
 * an entry of a batch share ("argument2", at "argument3") that the caller sends later.
 */
@HiltViewModel
class ModifyPermissionsVm @Inject constructor(
    val dataCenter: EquipmentCenter,
    stateHandle: SavedStateHandle
) : ViewModel() {
    @Inject
    lateinit var model: ApiModel

    val clickType: String? = stateHandle.get<String>("argument1")
    var batchShareDetailsBean: BatchShareDetailsBean? = stateHandle.get<BatchShareDetailsBean>("argument2")
    val position: Int = stateHandle.get<Int>("argument3") ?: 0
    private val deviceId: String? = stateHandle.get<String>("argument4")
    val shareUserListInfo: ShareUserListInfo? = stateHandle.get<ShareUserListInfo>("argument5")

    /** The chosen time limit in seconds, 0 for ever. */
    var chooseTime: Long? = 0L
    var permissionList: List<Int> = emptyList()

    val _modifyPermissionResult = MutableLiveData<Int>()
    val modifyPermissionResult: LiveData<Int> = _modifyPermissionResult

    /** Saves the share's new permissions and time limit; posts the backend's code, -1 when the call fails. */
    suspend fun modifyPermission(preview: Boolean, record: Boolean, alarm: Boolean, config: Boolean) {
        val code = try {
            val authority = PermissionManager.getInstance().setAuthorization(preview, record, alarm, config)
            val response = model.modifySharePermission(
                shareUserListInfo?.id.toString(), deviceId.toString(), authority.toString(), chooseTime ?: 0L
            ).string()
            JSONObject(response).getInt("code")
        } catch (e: Exception) {
            -1
        }
        withContext(Dispatchers.Main) {
            _modifyPermissionResult.postValue(code)
        }
    }
}
