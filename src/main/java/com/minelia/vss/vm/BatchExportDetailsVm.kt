package com.minelia.vss.vm

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.minelia.vss.bean.ExportInfoBean
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.User
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.logAccount
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The export card of the LAN devices whose serials come joined by commas in "argument1"; the
 * export password, if any, comes in "argument2".
 */
@HiltViewModel
class BatchExportDetailsVm @Inject constructor(
    stateHandle: SavedStateHandle,
    database: AppDatabase,
    private val environment: CoroutineContext,
    datastore: DataStore<Preferences>,
) : ViewModel() {

    private val userDao = database.userDao()
    private val netDeviceDao = database.netDeviceDao()

    val chooseList: List<String> =
        stateHandle.get<String>("argument1").orEmpty().split(",").filter { it.isNotEmpty() }
    val exportPwd: String? = stateHandle.get<String>("argument2")

    /** The signed-in user drawn on the saved card. */
    var user: User? = null

    /** What goes into the QR code, one entry per chosen device; set before [shareDeviceList]. */
    var exportInfoList: List<ExportInfoBean> = emptyList()

    private val _shareDeviceList = MutableLiveData<List<NetDevice>>()
    val shareDeviceList: LiveData<List<NetDevice>> = _shareDeviceList

    /** The stored user of the signed-in account; null while signed out or not stored. */
    val userInfo: StateFlow<User?> = datastore.data
        .map { prefs -> prefs[logAccount]?.let { withContext(environment) { userDao.find(it) } } }
        .catch { }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    init {
        viewModelScope.launch {
            val devices = withContext(environment) { netDeviceDao.find() }
                .filter { it.snNo in chooseList }
            exportInfoList = devices.map { dev ->
                ExportInfoBean(dev.snNo).apply {
                    devName = dev.devName
                    userName = dev.userName
                    password = dev.password
                    chanNo = dev.chanNo
                    ip = dev.IP
                    port = dev.port
                    channelNames = dev.channelNames
                }
            }
            _shareDeviceList.value = devices
        }
    }
}
