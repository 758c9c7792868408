/*
 * Loads a list of exported devices from navigation arguments, saves the new ones in the local
 * database and reports the outcome as an Int through addResult. getDeviceList strips the title,
 * decrypts the payload, splits off an optional password into inputPwd and parses the rest into
 * mBindDeviceList. checkExist then reads mBindDeviceList, drops entries whose IP matches a known
 * network device and hands the rest to bindByExport. Both public methods launch separately on
 * ioScope, so checkExist sees only what getDeviceList has already stored.
 */
package com.minelia.vss.vm

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.minelia.vss.bean.ExportInfoBean
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.NetDeviceDao
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.CryptoUtils
import com.minelia.vss.utils.GsonUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class SetExportPwdPwdVm @Inject constructor(
    val dataCenter: EquipmentCenter,
    stateHandle: SavedStateHandle,
    private val database: AppDatabase
) : ViewModel() {
    private val TAG = SetExportPwdPwdVm::class.java.simpleName

    @Inject
    lateinit var model: ApiModel
    /**
     * A missing argument becomes the string "null" here, because toString is called on the
     * nullable result.
     */
    val deviceName: String = stateHandle.get<Any>("argument1").toString()
    val isSet: String = stateHandle.get<Any>("argument2").toString()
    val bindJsonString: String = stateHandle.get<Any>("argument3").toString()
    var dataString = ""
    var inputPwd = ""
    private val _addResult = MutableLiveData<Int>()
    val addResult: LiveData<Int> = _addResult
    private val ioScope = CoroutineScope(Dispatchers.IO)
    var mBindDeviceList: MutableList<ExportInfoBean> = mutableListOf()
    /**
     * addResult receives FAIL_RESON_EMPTY_LIST when nothing is left to save and
     * FAIL_RESON_ADD_FAIL when at least one insert failed; it receives 0 when every insert
     * succeeds.
     */
    val FAIL_RESON_EXCEPTION = -1
    val FAIL_RESON_EMPTY_LIST = -2
    val FAIL_RESON_ADD_FAIL = -3
    private var completeCount = 0
    private val deviceDao: NetDeviceDao = database.netDeviceDao()
    private var isSuccess = true
    var failNameString = ""

    /**
     * Builds a NetDevice keyed by snNo and inserts it. Any exception turns into false, so a
     * failing row does not stop the loop in bindByExport.
     */
    private suspend fun saveDeviceInfo(exportInfoBean: ExportInfoBean): Boolean {
        return try {
            val netDevice = NetDevice(exportInfoBean.snNo).apply {
                this.devName = exportInfoBean.devName
                this.userName = exportInfoBean.userName
                this.password = exportInfoBean.password
                this.chanNo = exportInfoBean.chanNo

                this.IP = exportInfoBean.ip
                this.port = exportInfoBean.port
                this.channelNames = exportInfoBean.channelNames
            }
            deviceDao.insert(netDevice)
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun bindByExport(bindDeviceList_: List<ExportInfoBean>) {
        ioScope.launch {
            // Reset on each run so that counts from an earlier call do not inflate this result.
            completeCount = 0
            if (bindDeviceList_.size > 0) {
                bindDeviceList_.forEachIndexed { index, exportInfoBean ->
                    //保存设备信息到本地
                    isSuccess = saveDeviceInfo(exportInfoBean)
                    if (isSuccess) {
                        completeCount++
                    } else {
                        // Names of failed devices build up comma separated, for example "A" and
                        // then "A,B". This string is not cleared between runs.
                        failNameString =
                            if (!TextUtils.isEmpty(failNameString)) "$failNameString,${exportInfoBean.devName}"
                            else exportInfoBean.devName
                    }
                    // The result is posted only once, after the last entry. For example, with 3
                    // entries and 2 saved, completeCount is 2, which is not 3, so
                    // FAIL_RESON_ADD_FAIL is posted.
                    if (index == bindDeviceList_.lastIndex) {
                        //表示最后一次了 刷新设备列表 然后根据最终结果发送通知到调用页面
                        dataCenter.refreshToBegin = true
                        dataCenter.refreshNetDevs()

                        withContext(Dispatchers.Main) {
                            if (completeCount == bindDeviceList_.size) {
                                _addResult.postValue(0)
                            } else {
                                _addResult.postValue(FAIL_RESON_ADD_FAIL)
                            }
                            return@withContext
                        }
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    _addResult.postValue(FAIL_RESON_EMPTY_LIST)
                    return@withContext
                }
            }
        }
    }

    fun checkExist() {
        ioScope.launch {
            val repeatList = mutableListOf<ExportInfoBean>()
            // Duplicates are matched by IP alone, against the current value of netDevices.
            if (mBindDeviceList.isNotEmpty() && dataCenter.netDevices.value != null && dataCenter.netDevices.value!!.isNotEmpty()) {
                mBindDeviceList.forEach {
                    dataCenter.netDevices.value!!.forEach { dev ->
                        if (it.ip == dev.IP) {
                            repeatList.add(it)
                        }
                    }
                }
                // Matches are collected first and removed afterwards, because removing from
                // mBindDeviceList inside its own forEach would throw
                // ConcurrentModificationException.
                if (repeatList.size > 0) {
                    repeatList.forEach {
                        mBindDeviceList.remove(it)
                    }
                }
            }

            // If filtering removed every entry, bindByExport posts FAIL_RESON_EMPTY_LIST.
            bindByExport(mBindDeviceList)
        }
    }

    fun getDeviceList() {
        ioScope.launch {
            // The title prefix is removed before decryption, so only the encrypted body reaches
            // CryptoUtils.
            dataString =
                CryptoUtils.decrypt(bindJsonString.replace(ZnAppConstants.DEVICE_EXPORT_TITLE, ""))
            // For a decrypted string of the form "JSON<marker>secret", inputPwd becomes "secret"
            // and only "JSON" is parsed.
            val pwdStartIndex = dataString.indexOf(ZnAppConstants.DEVICE_EXPORT_PWD_TEXT)
            if (pwdStartIndex != -1) {
                //如果存在加密文件口令，那么就将其分离出来。
                val pwdPureData = dataString.substring(
                    pwdStartIndex
                ).replace(ZnAppConstants.DEVICE_EXPORT_PWD_TEXT, "")
                inputPwd = pwdPureData
                //把前面的数据提纯提取
                val decryptTempStr = dataString.substring(0, pwdStartIndex)
                mBindDeviceList =
                    GsonUtils.stringToList(decryptTempStr, ExportInfoBean::class.java)
            } else {
                //不存在口令就直接把数据转换为list
                mBindDeviceList =
                    GsonUtils.stringToList(dataString, ExportInfoBean::class.java)
            }
        }

    }

    override fun onCleared() {
        super.onCleared()
        // ioScope is a standalone scope rather than viewModelScope, so it has to be cancelled here
        // to stop pending database and parsing work.
        ioScope.cancel()
    }
}
