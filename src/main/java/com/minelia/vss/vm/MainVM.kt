/*
 * Turns the stored login account into a user record by checking the local database first and then
 * the remote API, and caches any user fetched remotely. It also builds a merged list of the user's
 * media files and the shared media files, rebuilt only when those folders' modification times
 * change. On creation it starts the device network library on a separate thread with disconnect
 * and reconnect callbacks, registers the event callback and refreshes devices through dataCenter.
 * The callbacks find the device by IP, emit its connection state on connect, and pass the state to
 * dataCenter.
 */
package com.minelia.vss.vm

import android.app.Application
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.aliyun.iot.aep.sdk.login.ILogoutCallback
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.company.NetSDK.CB_fDisConnect
import com.company.NetSDK.CB_fHaveReConnect
import com.company.NetSDK.INetSDK
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.User
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.remote.iot.NetSDKIotApi
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.FileUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class MainVM @Inject constructor(
    database: AppDatabase,
    val model: ApiModel,
    val app: Application,
    private val environment: CoroutineContext,
    private val datastore: DataStore<Preferences>,
    var dataCenter: EquipmentCenter,
) : AndroidViewModel(app) {

    private val userDao = database.userDao()


    /**
     * 当前使用用户的账号信息
     */
    val userInfoRefresh = MutableStateFlow(0L)
    /**
     * Starts with null and collects eagerly. Errors from the preferences store are swallowed, so
     * the flow just stops emitting on failure.
     */
    val account = datastore.data.map { it[logAccount] }.catch {}.stateIn(
        viewModelScope, SharingStarted.Eagerly, null
    )

    /**
     * 当前使用用户的账号信息
     */
    val userInfo = account.combine(userInfoRefresh) { account, refresh ->
        if (account != null)
            // Runs again on each account change or increment of userInfoRefresh. A user already in
            // the local database is returned without calling the remote API.
            queryUserData(account)
        else
            null
    }.stateIn(
        viewModelScope, SharingStarted.Eagerly, null
    )


    /**
     * Tries the database, then the remote API, saving a remote hit locally. A failed remote call
     * is swallowed and yields null, so userInfo becomes null until the next trigger.
     */
    private suspend fun queryUserData(account: String): User? {
        var user = withContext(environment) { userDao.find(account) }
        if (user != null) return user

        try {
            user = withContext(environment) {
                model.modules.users.queryUserData(account)
            }.resultData
            if (user != null) {
                withContext(environment) { userDao.save(user!!) }
            }
        } catch (e: Exception) {
        }
        return user
    }


    private val _connect = MutableSharedFlow<Pair<NetDevice, Boolean>>()
    val connect: SharedFlow<Pair<NetDevice, Boolean>> = _connect
    /**
     * -1 means no user media folder has been seen. A missing file reports lastModified 0, so the
     * first check always counts as changed.
     */
    var lastQueryUserTime = -1L
    var lastQuerySharedTime = -1L
    var notChangedFoundException: Exception? = null
    val TAG = MainVM::class.java.simpleName
    /**
     * Runs on each userInfo emission. With both timestamps unchanged it throws instead of
     * emitting, which ends the flow for a collector that does not catch it.
     */
    val medias = userInfo.map { user ->
        var changed = false
        val putFile = user?.loginAccount?.let {
            val dir = FileUtil.getMediaFileDir(app.applicationContext, it)
            val file = File(dir)
            if (lastQueryUserTime == file.lastModified()) {
                //没有变化
            } else {
                lastQueryUserTime = file.lastModified()
                changed = true
            }
            file
        } ?: if (lastQueryUserTime != -1L) {
            lastQueryUserTime = -1L
            changed = true
            null
        } else
            null
        val sharedDir = FileUtil.getSharedMediaFileDir(app.applicationContext)
        val shareFile = File(sharedDir)
        if (lastQuerySharedTime != shareFile.lastModified()) {
            lastQuerySharedTime = shareFile.lastModified()
            changed = true
        }
        if (!changed) {
            // A single exception instance is created once and rethrown on every later unchanged
            // pass.
            notChangedFoundException = notChangedFoundException ?: Exception("no data changed")
            throw notChangedFoundException!!
        }

        (putFile?.listFiles() ?: emptyArray()) + (shareFile.listFiles() ?: emptyArray())
    }

    override fun onCleared() {
        super.onCleared()
        // Unregisters the message callback and releases the library, so events stop reaching a
        // cleared view model.
        INetSDK.SetDVRMessCallBack(null)
        NetSDKIotApi.getInstance().cleanup()
    }

    /**
     * Property initialisers run in declaration order, so these must stay above init or null would
     * be passed to the library.
     */
    private val disconnect = DeviceDisConnect()
    private val reconnect = DeviceReConnect()

    init {
        // Library initialisation runs on its own thread rather than the caller's. It closes the
        // SDK log, so the log is opened after it.
        Thread {
            NetSDKIotApi.getInstance().initNetSdkLib(reconnect, disconnect)
            NetSDKIotApi.getInstance().openLogByCallback()
        }.start()

        //设置正常事件回调
        viewModelScope.launch {
            // refreshToBegin is cleared before the device refresh starts.
            INetSDK.SetDVRMessCallBack(dataCenter.normalEventCallback)
            dataCenter.refreshToBegin = false
            dataCenter.refreshNetDevs()
        }
    }

    /**
     * Called by the library and moved onto viewModelScope. Devices are matched by IP alone, so the
     * handle and port are only logged.
     */
    inner class DeviceDisConnect : CB_fDisConnect {
        override fun invoke(loginHandle: Long, deviceIp: String, devicePort: Int) {
            viewModelScope.launch {
                Log.d(TAG, "回调 DeviceDisConnect  loginHandle  $loginHandle   deviceIp  $deviceIp   devicePort  $devicePort")
                // Works on a copy of the current list. A null list or no IP match does nothing.
                val list = dataCenter.netDevices.value?.toMutableList()
                val index = list?.let {
                    it.indexOfFirst { it.IP == deviceIp }
                }
                if (index != null && index >= 0) {
                    list!!.let {
                        val netDevice = it.get(index)
                        _connect.emit(netDevice to false)
                        // A handle of 0 records the device as disconnected.
                        dataCenter.setState(it, netDevice, index, 0L)
                    }
                }

            }
        }
    }


    /**
     * Mirrors the disconnect handling, but stores the new loginHandle supplied by the library.
     */
    inner class DeviceReConnect : CB_fHaveReConnect {
        override fun invoke(loginHandle: Long, deviceIp: String, devicePort: Int) {
            viewModelScope.launch {
                Log.d(
                    TAG, "回调 DeviceReConnect   loginHandle  $loginHandle   deviceIp  $deviceIp   devicePort  $devicePort"
                )

                val list = dataCenter.netDevices.value?.toMutableList()
                val index = list?.let {
                    it.indexOfFirst { it.IP == deviceIp }
                }
                if (index != null && index >= 0) {
                    list!!.let {
                        val netDevice = it.get(index)
                        _connect.emit(netDevice to true)
                        dataCenter.setState(it, netDevice, index, loginHandle)
                    }
                }
            }
        }
    }


    /**
     * The stored credentials are removed asynchronously, while the SDK logout starts at once. Both
     * logout callbacks are empty, so the SDK result is ignored.
     */
    fun resetLoginInfo() {
        viewModelScope.launch {
            // Clearing the stored account makes account and userInfo become null; the token goes
            // with it, so a logged-out app no longer sends it.
            datastore.edit { it.remove(logAccount); it.remove(logToken) }
        }

        LoginBusiness.logout(object : ILogoutCallback {
            override fun onLogoutSuccess() {
            }

            override fun onLogoutFailed(code: Int, error: String?) {
            }

        })
    }
}
