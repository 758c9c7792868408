package com.minelia.vss.vm

import WelmeTix.inface.IMNTunnelFace
import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.briletor.tunnel.android.pgJniTunnel
import com.roamtech.mobile.lib.logger.Logger
import com.minelia.vss.action2.FileToAlbumWorker
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.App
import com.minelia.vss.remote.iot.NetSDKIotApi
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.DeviceIdUtil
import com.minelia.vss.utils.P2pFileUtils
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge

/**
 * Keeps the equipment state: starts the P2P tunnel, logs devices in
 * and refreshes the plug-in device list.
 */
@Singleton
class EquipmentCenter @Inject constructor(
    private val app: Application,
    internal val model: ApiModel,
    internal val environment: CoroutineContext,
) : IMNTunnelFace {
    /**
     * This class never cancels the scope, so its jobs run as long as the singleton.
     */
    internal val coroutineScope: CoroutineScope = CoroutineScope(environment)

    val devices: LiveData<List<Equipment>> = MutableLiveData<List<Equipment>>(emptyList())

    fun TunnelStart(): Boolean {
        // 插件只需要初始化一次。
        if (ZnAppConstants.TunnelHasInit) {
            Logger.d("p2p已经初始化过，不需要再次初始化")
            return true
        }
        Logger.d("进入p2pStart方法")
        val file: String = P2pFileUtils.loadAssetFilePathRetunResult(app).also {
            if (it == "") {
                return false
            }
        }

        // reuse the stored P2P id, or store the Android id as the new one
        val ID: String = if (TextUtils.isEmpty(P2pFileUtils.getP2pId(app))) {
            // On first run the Android id is stored as the P2P id, so later starts reuse the same
            // id.
            DeviceIdUtil.getAndroidId(app).also { P2pFileUtils.setP2pId(app, it) }
        } else P2pFileUtils.getP2pId(app)

        // Strips spaces and control characters (codes up to 32). An id of only whitespace becomes
        // empty and stops the start.
        val devId = ID.trim { it.code <= 32 }
        if (devId == "") {
            return false
        }

        // Pairs of the form (Key){value}. With devId "abc" this begins "(DevID){abc}(MacAddr){…}".
        // CPU and memory are sent as 0.
        val sysinfo = "(DevID){" + devId + "}(MacAddr){" + macAddr +
                "}(CpuMHz){0}(MemSize){0}(BrwVer){}(OSVer){}(OSSpk){}(OSType){Android}"
        StringBuilder().append("WelmeTix sCfgPath:").append(file)
            .append(", sSysInfo:").append(sysinfo)

        Logger.d("WelmeTix p2p  调用p2p的Start方法")
        // The callback is registered before Start, so the tunnel has a handler from its first
        // event.
        pgJniTunnel.CallbackSet(::handleTunnelCallback)
        val iError: Int = pgJniTunnel.Start(file, sysinfo)
        // This runs whether or not Start succeeded.
        WelmeTixStart()
        if (iError != 0) {
            Logger.d("WelmeTix p2p    pgJniTunnel.Start: iError=$iError")
            StringBuilder().append("pgJniTunnel.Start: iError=").append(iError)
            return false
        }
        StringBuilder().append("WelmeTix Tunnel result ").append(iError)
        Logger.d("p2p   开始调用Control方法")
        pgJniTunnel.Control(
            0,
            "",
        )
        Logger.d("p2p   Control调用结束  Tunnel is running.")
        // The flag is set only after Start returned 0 and Control ran, so a failed start is tried
        // again on the next call.
        ZnAppConstants.TunnelHasInit = true
        return true
    }

    /*验证设备密码*/
    fun checkPwd(device: NetDevice, pwd: String): Boolean {
        device.password = pwd
        try {
            val i = NetSDKIotApi.getInstance().login(device)
            // A result of 0 or -3, or any exception, counts as a failed login. The password stays
            // set on the device either way.
            if (i == 0L || i == -3L) {
                return false
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    @SuppressLint("SuspiciousIndentation")
    fun createConnectAndLoginJobTask(
        type: Int, isCountDown: Boolean, isBackToFont: Boolean,
    ) {
        "hjz createConnectAndLoginJobTask-=============================$type"
        coroutineScope.launch(Dispatchers.IO) {
            if (!TunnelStart()) {
                return@launch
            }
            // Devices are logged in one after another, from the list held at this moment.
            _plgDevices.value?.let {
                it.forEach {
                    withContext(Dispatchers.IO) {
                        val loginHandle: Long = pgJniTunnel.Loginp2p(
                            it.eseeid,
                            pgJniTunnel.PG_TUNNEL_LOGIN_TYPE_P2P, type,
                            it.devtype, it.devip, it.port, it.devid,
                            it.username, it.userpsw
                        )
                        // postValue keeps only the latest value until the main thread runs, so
                        // observers may not see every handle.
                        _loginResult.postValue("" + loginHandle)
                        acceptMain(
                            loginHandle = loginHandle,
                            plgDevice = it,
                            type = type,
                            isBackToFont = isBackToFont,
                            isCountDown = isCountDown
                        )
                    }
                }
            }
        }
    }

    /*保存数据*/
    fun handleSaveAction(savePath: String) {
        val applicationContext = App.instance().applicationContext
        // For .dav files, wait until the work tagged with this path succeeds, then copy its output
        // file. Other paths go straight to the album worker.
        if (savePath.endsWith("dav")) {
            val workInfosByTagLiveData =
                WorkManager.getInstance(applicationContext)
                    .getWorkInfosByTagLiveData(savePath)

            coroutineScope.launch {
                workInfosByTagLiveData.asFlow().first {
                    it[0].state == WorkInfo.State.SUCCEEDED
                }.apply {
                    val filePath =
                        this?.get(0)?.outputData?.getString(FileToAlbumWorker.TOKEN_FILE_PATH)

                    if (!filePath.isNullOrEmpty()) {
                        FileToAlbumWorker.enqueueNewTask(applicationContext, filePath)
                    }
                }
            }
        } else {
            FileToAlbumWorker.enqueueNewTask(applicationContext, savePath)
        }
    }

    /*登录局域网设备集合*/
    val netDevices: LiveData<List<NetDevice>> = MutableLiveData<List<NetDevice>>(emptyList())
    internal val _loginResult: MutableLiveData<String> = MutableLiveData<String>("")

    fun loginNetDevice(netDevices: List<NetDevice>) {
        var loginHandles: List<Long> = emptyList()
        coroutineScope.launch {
            loginHandles = netDevices.map { device -> NetSDKIotApi.getInstance().login(device) }
            loginHandles.forEach { _loginResult.postValue("" + it) }
        }
    }

    val refreshStateFinished = MutableSharedFlow<Boolean>()
    fun refreshPlgDevs() {
        ZnAppConstants.model = model
        coroutineScope.launch {
            //转化流
            flow {
                this.emit(model.getPlgDevices())
            }.catch { exception ->
                exception.message?.run {
                    Logger.e(this)
                }
                // On failure the plug-in list is replaced by an empty one.
                emit(emptyList())
            }.collect {
                _plgDevices.postValue(it.map(::setLoginHandleToSubEquipments))
            }

            // Emitted after the list is posted, also when loading failed. With no replay,
            // subscribers that are not collecting at this moment miss it.
            refreshStateFinished.emit(true)
        }
    }

    /**
     * Handler of restart equipment   when receive notify message
     */
    fun restartNotify(devices: List<FeiyanDevice>) {
        // Each device's flow is collected at the same time in the shared scope.
        devices.map(transform = { it.up2line() }).merge()
            .launchIn(coroutineScope)
    }

    /*copy the device's login handle to its sub devices*/
    fun setLoginHandleToSubEquipments(device: PlgDevice): PlgDevice =
        device.also {
            // A zero handle becomes null and then 0, so sub devices always get the parent's
            // handle. A handle of 1234 gives 1234, and 0 gives 0.
            device.loginHandle.takeIf { it != 0L }.apply {
                device.deviceRoList?.forEach {
                    it?.setLoginHandle(this ?: 0L)
                }
            }
        }

    private fun clearNetEvent() {
        coroutineScope.launch {
            withContext(environment) {
                "broadcastStatus1!!! device p2h start innerChannel-2a1 "
                if (EquipmentHelper.broadcastStatus) {
                    EquipmentHelper.broadcastStatus = false
                }
            }
        }
    }
}
