/*
 * Holds three device lists as LiveData and merges them into one sorted list for observers: LAN
 * NetSDK devices, plug-in P2P devices and cloud devices. Construction loads the alarm and device
 * type lists, watches the DataStore user id to refresh cloud devices, and registers for MN tunnel
 * status callbacks. A plug-in device goes through TunnelStart and ConnectAdd, then
 * OnTunnelStatusChange starts its NetSDK login in getPlgDeviceWithHandle. A LAN device logs in
 * through getNetDeviceWithHandle, which also opens alarm listening and picture analysis; both
 * kinds of callback become NetAlarmEvent values through createLocalAlarm and saveLocalAlarm. Login
 * handles, header ids and tunnel records live in global ZnAppConstants lists that several methods
 * edit, and most work runs in coroutineScope with LiveData writes made on Main or through
 * postValue.
 */
package com.minelia.vss.vm

import WelmeTix.MNDevOnlineProcessor
import WelmeTix.MNJni
import WelmeTix.inface.IMNTunnelFace
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.blankj.utilcode.util.LogUtils
import com.briletor.tunnel.android.pgJniTunnel
import com.company.NetSDK.ALARM_EVENT_CROSSLINE_INFO
import com.company.NetSDK.ALARM_EVENT_CROSSREGION_INFO
import com.company.NetSDK.ALARM_EVENT_LEFT_INFO
import com.company.NetSDK.ALARM_MOTIONDETECT_INFO
import com.company.NetSDK.ALARM_TEMPERATURE_INFO
import com.company.NetSDK.CB_fAnalyzerDataCallBack
import com.company.NetSDK.CB_fMessageCallBack
import com.company.NetSDK.DEV_EVENT_ALARM_INFO
import com.company.NetSDK.DEV_EVENT_ALARM_VIDEOBLIND
import com.company.NetSDK.DEV_EVENT_CROSSLINE_INFO
import com.company.NetSDK.DEV_EVENT_CROSSREGION_INFO
import com.company.NetSDK.DEV_EVENT_FACEDETECT_INFO
import com.company.NetSDK.DEV_EVENT_FACERECOGNITION_INFO
import com.company.NetSDK.DEV_EVENT_FIRE_INFO
import com.company.NetSDK.DEV_EVENT_IVS_LEAVE_INFO
import com.company.NetSDK.DEV_EVENT_LEFT_INFO
import com.company.NetSDK.DEV_EVENT_MOVE_INFO
import com.company.NetSDK.DEV_EVENT_RIOTERL_INFO
import com.company.NetSDK.DEV_EVENT_SMARTMOTION_HUMAN_INFO
import com.company.NetSDK.DEV_EVENT_TRAFFIC_PARKING_INFO
import com.company.NetSDK.DEV_EVENT_WANDER_INFO
import com.company.NetSDK.INetSDK
import com.company.NetSDK.SDKDEV_VIRTUALCAMERA_STATE_INFO
import com.minelia.vss.DEV_ALRAM_SCENECHANGE_INFO
import com.minelia.vss.action2.FileToAlbumWorker
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.DeviceDesc
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.EventType
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IdForLoginHeader
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.LoginData
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PageData
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.PlgPageData
import com.minelia.vss.bean.TunnelBean
import com.minelia.vss.bean.WelmeTixInitCfg
import com.minelia.vss.bean.WelmeTixTunnelCfg
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.AliasDao
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.FavoriteDao
import com.minelia.vss.local.NetDeviceDao
import com.minelia.vss.local.NetEventDao
import com.minelia.vss.local.PlgDeviceDao
import com.minelia.vss.local.ReadEventDao
import com.minelia.vss.local.audioEnabledDefault
import com.minelia.vss.main.App
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.remote.iot.NetEventType
import com.minelia.vss.remote.iot.NetSDKIotApi
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.AesUtils
import com.minelia.vss.utils.Constants
import com.minelia.vss.utils.DeviceIdUtil
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.utils.GsonUtils
import com.minelia.vss.utils.LocalStorageUtils
import com.minelia.vss.utils.P2pFileUtils
import com.minelia.vss.utils.RecordConvertUtil
import com.minelia.vss.utils.SharedPreferUtils
import com.minelia.vss.utils.ThreadUtils
import com.minelia.vss.utils.TimeUtil
import com.minelia.vss.utils.Utils
import com.roamtech.mobile.lib.logger.Logger
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Keeps the equipment state: starts the P2P tunnel, logs devices in
 * and refreshes the plug-in device list.
 */
@Singleton
class EquipmentCenter @Inject constructor(
    private val app: Application,
    private val moshi: Moshi,
    internal val model: ApiModel,
    private val database: AppDatabase,
    internal val environment: CoroutineContext,
    val datastore: DataStore<Preferences>,
) : IMNTunnelFace {
    // Created lazily from the database on first use
    private var favoriteDao: FavoriteDao? = null
    /**
     * Set to true by guestCollector when a guest login returns ApiResult.YES; nothing in this
     * class sets it back to false.
     */
    var isNetLogined = false
    /** Whether HomeFragment logged in the LAN devices the last refresh listed; the guest login sets isNetLogined. */
    var isNetListLogined = false
    /**
     * Ends the repeating guest login loop in guestSource. It is checked only after each delay has
     * run, so a login that is already waiting in delay is still sent once after stop becomes true.
     */
    var stop = false

    internal val TAG = EquipmentCenter::class.java.simpleName
    /**
     * SupervisorJob keeps one failed unbind or state update from cancelling the other coroutines
     * in this scope. Work starts on environment, and UI steps switch to Main. This class never
     * cancels the scope, so its jobs run as long as the singleton.
     */
    internal val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + environment)

    internal val subAdapter: JsonAdapter<DeviceDesc> = moshi.adapter(DeviceDesc::class.java)
    /**
     * Parses one page of the cloud device query in queryDevices; the page's total, pageNo and
     * pageSize fields decide when paging stops.
     */
    private val pageAdapter: JsonAdapter<PageData<FeiyanDevice>> = moshi.adapter(
        Types.newParameterizedType(
            PageData::class.java,
            FeiyanDevice::class.java
        )
    )
    internal val plgpageAdapter: JsonAdapter<PlgPageData<PlgDevice>> = moshi.adapter(
        Types.newParameterizedType(
            PlgPageData::class.java,
            PlgDevice::class.java
        )
    )
    internal val eventReadDao: ReadEventDao = database.eventReadDao()
    /**
     * Used by readAssetsJson to turn an asset file into a list of event types; there a null parse
     * result becomes an empty list.
     */
    private val eventParseAdapter: JsonAdapter<List<EventType>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            EventType::class.java
        )
    )
    internal val mPageSize = 50
    var refreshToBegin = false
    /** The audio setting (DataStore audioEnabled) as the record view last read it. */
    var audioEnabled = audioEnabledDefault
    internal val aliasDao: AliasDao = database.aliasDao()
    internal val netDeviceDao: NetDeviceDao = database.netDeviceDao()
    internal val plgDeviceDao: PlgDeviceDao = database.plgDeviceDao()
    /**
     * With no replay or buffer, values emitted while nobody collects are dropped; this applies to
     * _guest and _unbound as well.
     */
    private val networkExcept = MutableSharedFlow<String>()

    // 用户变化时刷新飞燕设备
    /**
     * A read error is replaced by empty preferences, so the user id then reads as null rather
     * than ending the flow.
     */
    val userIdFlow: StateFlow<String?> = datastore.data
        .catch { emit(emptyPreferences()) }
        .transform<Preferences, String?> { LogUserIdCollector<Preferences>(this).emit(it) }
        .onEach { refreshFeiyanDevs(it) }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * Counts as true until the store first emits, and whenever the key is unset, as in
     * NetPushCollector.
     */
    private val netPushState: StateFlow<Boolean> = datastore.data
        .transform<Preferences, Boolean> { NetPushCollector<Preferences>(this).emit(it) }
        .stateIn(coroutineScope, SharingStarted.Eagerly, true)

    //网络设备和设备与云端通讯状态
    internal val _netDevices = MutableLiveData(emptyList<NetDevice>())
    /**
     * Read-only view of _netDevices. In this class every write to _netDevices sets a whole new
     * list on Dispatchers.Main rather than changing the old list in place.
     */
    val netDevices: LiveData<List<NetDevice>> = _netDevices
    /**
     * Starts with no value, unlike _netDevices, which starts as an empty list; code here reads it
     * with ?. or orEmpty so that a null value counts as no devices.
     */
    internal val _plgDevices = MutableLiveData<List<PlgDevice>>()
    val plgDevices: LiveData<List<PlgDevice>> = _plgDevices
    /**
     * Carries login handles or equipment ids as strings, set with postValue from background
     * threads; when several values are posted before the main thread runs, observers see only the
     * last one.
     */
    internal val _loginResult = MutableLiveData<String>()
    val loginResult: LiveData<String> = _loginResult
    internal val _feiyanDevices = MutableLiveData<List<FeiyanDevice>>()
    val feiyanDevices: LiveData<List<FeiyanDevice>> = _feiyanDevices
    internal val _guest = MutableSharedFlow<ApiResult<LoginData>>()
    val guest: SharedFlow<ApiResult<LoginData>> = _guest
    /**
     * Recomputed whenever any of the three source lists changes; see EquipmentLiveData for how
     * they are combined and sorted.
     */
    val devices: LiveData<List<Equipment>> = EquipmentLiveData(netDevices, plgDevices, feiyanDevices)
    val refreshStateFinished = MutableSharedFlow<Boolean>()
    // 需要处理的报警事件类型
    private val alarms: Array<NetEventType> = NetEventType.values()
    internal val netEventDao: NetEventDao = database.netEventDao()
    /**
     * Handles NetSDK message callbacks. It finds the NetDevice whose IP equals the sender address
     * in netDevices and saves any alarm it can build.
     */
    val normalEventCallback = EventMessageCallback()
    /**
     * Passed to RealLoadPictureEx for every sub equipment in getNetDeviceWithHandle; each of its
     * events is mapped back to a device through analyzeHandles.
     */
    private val intelligentCallback = IntelligentMessageCallback()
    private val _unbound = MutableSharedFlow<IoTResult>()
    val unbound: SharedFlow<IoTResult>
        get() = _unbound
    //智能分析设备列表
    private var analyzeHandles = HashMap<Long, NetDevice>()
    val eventReads = arrayListOf<String>()
    /**
     * The buffer slot lets emit return without waiting when one value fits. If nobody collects
     * notice at that moment, the event is dropped.
     */
    private val _notice = MutableSharedFlow<NetAlarmEvent>(extraBufferCapacity = 1)
    val notice: SharedFlow<NetAlarmEvent> = _notice

    /**
     * Only OnTunnelStatusChange takes this lock, so tunnel status callbacks run one at a time.
     */
    private val lock = Any()

    /**
     * Publishes this instance and registers it for device online callbacks before construction
     * finishes, so anything they trigger early sees every property declared above, lock included.
     */
    init {
        ZnAppConstants.equipmentCenter = this
        // The alarm types load first and the device types second, each on environment. If either
        // load throws, or the typeChanges setup throws, both lists are loaded again from the
        // fallback loaders, so a list from a half-finished primary pass is overwritten.
        coroutineScope.launch {
            // 初始化过程按顺序下载
            try {
                ZnAppConstants.alarmTypeList = withContext(environment) {
                    loadTypes(this@EquipmentCenter)
                }
                ZnAppConstants.deviceTypeList = withContext(environment) {
                    loadStates(this@EquipmentCenter)
                }
                // With SharingStarted.Eagerly, shareIn starts collecting DataStore changes at once
                // in coroutineScope. The returned SharedFlow is not kept, so typeChanges has
                // effect only through what it does for each emission.
                typeChanges(datastore.data)
                    .flowOn(environment)
                    .catch { onTypeError(it) }
                    .shareIn(coroutineScope, SharingStarted.Eagerly, replay = 1)
            } catch (e: Exception) {
                // An exception thrown here is not caught: it ends this coroutine, so userIdChanges
                // below never starts. Because the scope uses a SupervisorJob, other jobs in
                // coroutineScope keep running.
                ZnAppConstants.alarmTypeList = withContext(environment) {
                    loadTypesFallback(this@EquipmentCenter)
                }
                ZnAppConstants.deviceTypeList = withContext(environment) {
                    loadStatesFallback(this@EquipmentCenter)
                }
                typeChanges(datastore.data)
                    .flowOn(environment)
                    .catch { onTypeError(it) }
                    .shareIn(coroutineScope, SharingStarted.Eagerly, replay = 1)
            }
            // Starts only after both type lists have been assigned on one path or the other.
            // Errors from upstream go to onUserIdError, and each value goes to UserIdCollector.
            userIdChanges(userIdFlow, this@EquipmentCenter)
                .flowOn(environment)
                .catch { onUserIdError(it) }
                .collect(UserIdCollector(this@EquipmentCenter))
        }
        // clearNetEvent only launches a job, so construction does not wait for the broadcast flag
        // to be reset.
        clearNetEvent()
        // A tunnel status callback may arrive before any plug-in list exists. In that case
        // _plgDevices is still null and OnTunnelStatusChange matches no device.
        MNDevOnlineProcessor.getInstance().register(this)
    }


    /**
     * Adds a tunnel for one plug-in device. On failure it returns -1, which happens on a malformed
     * address or a non-zero briletor result. On success it returns 0 from the briletor branch or
     * from the repeat check, or else the new local port from the MNP2P branch, so callers can
     * treat only -1 as failure.
     */
    internal fun ConnectAdd(
        plgDevice: PlgDevice,
        sPeerID: String,
        sListenAddr: String,
        sClientAddr: String
    ): Int {
        Logger.d(
            "WelmeTix   ConnectAdd   进入ConnectAdd方法  deviceName ${plgDevice.deviceName}   m_sPeerID：  $sPeerID   sListenAddr：  $sListenAddr   sClientAddr： $sClientAddr"
        )
        if (sListenAddr == "")
            return -1

        if (sListenAddr.indexOf(':') < 0)
            return -1

        if (sClientAddr != "" && sClientAddr.indexOf(':') < 0)
            return -1

        Logger.d("device.vendor====>${plgDevice.vendor}")
        // The vendor string alone picks the tunnel: "MNP2P" uses MNJni, and every other value,
        // null included, uses pgJniTunnel.
        when (plgDevice.vendor) {
            // MNP2P devices are connected through the MN tunnel, all others through the briletor tunnel
            "MNP2P" -> {
                val id = plgDevice.availablePort
                // A non-zero availablePort means this device already has a tunnel, so nothing is
                // added and 0 is returned. A null port or a port of 0 goes on to create one.
                if (id != null && id != 0) {
                    val name = Thread.currentThread().name
                    Logger.d("WelmeTix 已经添加过隧道   隧道id: $id    当前线程: $name")
                    return 0
                }
                // deviceName!! throws if the device has no name. The config's localPort is read
                // back after WelmeTixAdd and becomes the device's port.
                val tunnelCfg = WelmeTixTunnelCfg("", 0, 0, plgDevice.deviceName!!, "", 37777)
                val mnId: Int = MNJni.WelmeTixAdd(tunnelCfg)
                Logger.d(
                    "WelmeTix sdk返回的配置====>$mnId,,,,,,cfg.localPort==>${tunnelCfg.localPort},,,cfg.sn==>${tunnelCfg.remoteDeviceSN}..${Thread.currentThread().name}"
                )
                // The port is recorded in the global portList and on the device, so a second
                // ConnectAdd for the same device stops at the availablePort check above.
                ZnAppConstants.portList.add(tunnelCfg.localPort)
                plgDevice.availablePort = tunnelCfg.localPort
                return tunnelCfg.localPort
            }

            else -> {
                // OutClientAddr is passed to ConnectAdd as the last argument to be filled in; a
                // non-zero iError from ConnectAdd returns -1.
                val addr = pgJniTunnel.OutClientAddr()

                Logger.d(
                    "WelmeTix ConnectAdd plg   开始调用ConnectAdd方法   m_sPeerID：  $sPeerID   sListenAddr：  $sListenAddr   sClientAddr： $sClientAddr"
                )
                val iError = pgJniTunnel.ConnectAdd("", sPeerID, 0, 0, sListenAddr, sClientAddr, addr)
                if (iError != 0) {
                    Logger.d(
                        "WelmeTix ConnectAdd success      ConnectAdd plg, iError=$iError         m_sPeerID：  $sPeerID   sListenAddr：  $sListenAddr   sClientAddr： $sClientAddr"
                    )
                    return -1
                }
                Logger.d(
                    "WelmeTix  ConnectAdd  success     ConnectAdd plg   success     m_sPeerID：  $sPeerID   sListenAddr：  $sListenAddr   sClientAddr： $sClientAddr"
                )
                return 0
            }
        }

    }


    /**
     * Applies the same address checks as ConnectAdd and also requires a non-empty sPeerID. It
     * removes only a pgJniTunnel connection; MN tunnels are removed with MNJni.WelmeTixDelete in
     * handlePlgData and unbound.
     */
    private fun ConnectDelete(sPeerID: String, sListenAddr: String, sClientAddr: String): Int {
        if (sPeerID == "")
            return -1

        if (sListenAddr == "")
            return -1

        if (sListenAddr.indexOf(':') < 0)
            return -1

        if (sClientAddr != "" && sClientAddr.indexOf(':') < 0)
            return -1

        val iError = pgJniTunnel.ConnectDelete("", sPeerID, 0, 0, sListenAddr, sClientAddr)
        if (iError != 0) {
            Logger.d(
                "ConnectDelete     ConnectDelete, iError=$iError         m_sPeerID：  $sPeerID   sListenAddr：  $sListenAddr   sClientAddr： $sClientAddr"
            )
            return -1
        }
        Logger.d(
            "ConnectDelete      ConnectDelete  success     m_sPeerID：  $sPeerID   sListenAddr：  $sListenAddr   sClientAddr： $sClientAddr"
        )

        return 0
    }



    // Returns true when the peer's type is 131, or when its info can't be read
    private fun PeerInfoGet(sPeerID: String): Boolean {

        //检查PeerID
        var sPID: String = sPeerID.trim { it <= ' ' }

        // iError 0 means infoOut was filled and its iType decides the result; any other iError
        // leaves bApp true.
        val infoOut = pgJniTunnel.OutPeerInfo()
        val iError = pgJniTunnel.PeerInfoGet(sPID, infoOut)
        var bApp = true
        if (iError == 0) {
            """
              PeerInfoGet: 
              PeerID=${infoOut.sPeerID}
              Type=${infoOut.iType}
              AddrLocal=${infoOut.sAddrLocal}
              AddrRemote=${infoOut.sAddrRemote}
              TunnelLocal=${infoOut.sTunnelLocal}
              TunnelRemote=${infoOut.sTunnelRemote}
              PrivateRemote=${infoOut.sPrivateRemote}
              """.trimIndent()
            bApp = infoOut.iType == 131
        }
        return bApp
    }



    companion object {

        /**
         * Set as the pgJniTunnel callback in TunnelStart; it only logs the code and description it
         * receives.
         */
        @JvmStatic
        private fun TunnelStartCallback(deviceName: EquipmentCenter, code: Int, description: String) {
            Logger.d("p2p CallBack：  code = $code   desc = $description")
        }
    }




    // Builds a local alarm event from an SDK alarm payload; unknown codes or bad payloads give null.
    private fun createLocalAlarm(cmd: NetEventType, obj: Any?, buf: ByteArray?, bufSize: Int, ip: String): NetAlarmEvent? {
        // Each branch casts obj to the SDK type for its code. A wrong payload type throws
        // ClassCastException, and the empty catch turns that into null; failures in
        // RecordConvertUtil.getTime or TimeUtil.parse end the same way.
        try {
            // Matching is on netEventCode. A code that is listed in alarms but has no branch here
            // falls out of the when and returns null, and EventMessageCallback then returns true
            // without saving anything.
            when(cmd.netEventCode){
                2 ->{
                    val op =obj as DEV_EVENT_CROSSLINE_INFO
                    val channel= op.nChannelID
                    val eventName=cmd.feiyanEventCode
                    val time= RecordConvertUtil.getTime(op.UTC)
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = channel,
                        eventName = eventName,
                        time = time
                    )
                }
                3 ->{
                    val op =obj as DEV_EVENT_CROSSREGION_INFO
                    val time=RecordConvertUtil.getTime(op.UTC)
                    // The crossRegionAlarm work runs in its own coroutine and receives the raw
                    // buf, so the event is returned before that work finishes, and a failure there
                    // never reaches this catch. From EventMessageCallback, buf is null and bufSize
                    // is 0.
                    coroutineScope.launch {
                        withContext(environment){
                            crossRegionAlarm(time,buf,bufSize)
                        }
                    }
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = op.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = time
                    )
                }
                9 -> {
                    val operation =obj as DEV_EVENT_MOVE_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = operation.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(operation.UTC)
                    )
                }
                7 -> {
                    val operation =obj as DEV_EVENT_WANDER_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = operation.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(operation.UTC)
                    )
                }
                // Codes 285 and 284 both read DEV_EVENT_ALARM_INFO; only 284 also starts
                // alarmEvent with the picture buffer.
                285 -> {
                    val operation =obj as DEV_EVENT_ALARM_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = operation.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(operation.UTC)
                    )
                }
                284 -> {
                    val operation =obj as DEV_EVENT_ALARM_INFO
                    val time=RecordConvertUtil.getTime(operation.UTC)
                    coroutineScope.launch {
                        withContext(environment){
                            alarmEvent(time,buf,bufSize)
                        }
                    }
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = operation.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = time
                    )
                }
                339 ->{
                    val op=obj as DEV_EVENT_ALARM_VIDEOBLIND
                    val channel=op.nChannelID
                    val eventName= cmd.feiyanEventCode
                    val time=RecordConvertUtil.getTime(op.UTC)
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = channel,
                        eventName = eventName,
                        time = time
                    )
                }
                5 ->{
                    val op=obj as DEV_EVENT_LEFT_INFO
                    val channel=op.nChannelID
                    val eventName=cmd.feiyanEventCode
                    val time=RecordConvertUtil.getTime(op.UTC)
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = channel,
                        eventName = eventName,
                        time = time
                    )
                }
                12 ->{
                    val op=obj as DEV_EVENT_FIRE_INFO
                    val channel=op.nChannelID
                    val eventName=cmd.feiyanEventCode
                    val time=RecordConvertUtil.getTime(op.UTC)
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = channel,
                        eventName = eventName,
                        time = time
                    )
                }
                633 ->{
                    val op=obj as DEV_EVENT_SMARTMOTION_HUMAN_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel =op.nChannelID ,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(op.UTC)
                    )
                }
                8501 ->{
                    // Unlike the other branches, this time comes from TimeUtil.parse applied to
                    // stTime's string form rather than from RecordConvertUtil.getTime on a UTC
                    // field.
                    val op=obj as ALARM_TEMPERATURE_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel =op.nChannelID ,
                        eventName = cmd.feiyanEventCode,
                        time = TimeUtil.parse(op.stTime.toString())
                    )
                }
                8584 ->{
                    val op=obj as ALARM_EVENT_CROSSLINE_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel =op.nChannelID ,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(op.UTC)
                    )
                }
                8585 ->{
                    val op=obj as ALARM_EVENT_CROSSREGION_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel =op.nChannelID ,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(op.UTC)
                    )
                }
                8586 ->{
                    val op=obj as ALARM_EVENT_LEFT_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel =op.nChannelID ,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(op.UTC)
                    )
                }
                8591 ->{
                    val op=obj as ALARM_MOTIONDETECT_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel =op.nChannelID ,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(op.UTC)
                    )
                }
                26 -> {
                    val op =obj as DEV_EVENT_FACEDETECT_INFO
                    val time = RecordConvertUtil.getTime(op.UTC)
                    coroutineScope.launch {
                        withContext(environment) {
                            faceDetectAlarm(time, buf, bufSize)
                        }
                    }
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = op.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = time
                    )
                }
                // faceRecognitionAlarm receives the parsed op object instead of bufSize, unlike
                // the other buffer handlers.
                279 -> {
                    val op =obj as DEV_EVENT_FACERECOGNITION_INFO
                    val time = RecordConvertUtil.getTime(op.UTC)
                    coroutineScope.launch {
                        withContext(environment) {
                            faceRecognitionAlarm(time, buf, op)
                        }
                    }
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = op.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = time
                    )
                }
                297 -> {
                    val operation =obj as DEV_EVENT_IVS_LEAVE_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = operation.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(operation.UTC)
                    )
                }
                264 -> {
                    val operation =obj as DEV_EVENT_TRAFFIC_PARKING_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = operation.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(operation.UTC)
                    )
                }
                11 -> {
                    val operation =obj as DEV_EVENT_RIOTERL_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = operation.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(operation.UTC)
                    )
                }
                365 -> {
                    // This payload type keeps its time in stuUTC rather than in UTC.
                    val operation =obj as DEV_ALRAM_SCENECHANGE_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = operation.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(operation.stuUTC)
                    )
                }
            }
        }catch (_:Exception) {
        }
        return null
    }
    /**
     * Gives the Wi-Fi MAC address with the colons removed and in upper case, so
     * "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF". The result is "" when there is no WifiManager or
     * connection info, or when any step throws.
     */
    private fun getMacAddr(): String {
        var macAddress = ""
        try {
            val wifiManager =
                app.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            val wifiInfo: WifiInfo? = wifiManager?.connectionInfo

            if (wifiInfo != null) {
                macAddress = wifiInfo.macAddress
                macAddress = macAddress.replace(":", "")
                macAddress = macAddress.uppercase(Locale.getDefault())
            }
        } catch (e: java.lang.Exception) {
        }
        return macAddress
    }
    /** The NetSDK session each LAN device (by equipmentId) last logged in with; a refresh lists fresh copies with handle 0. */
    private val netSessions = HashMap<String, Long>()

    /**
     * Logs a LAN device in again and returns the same object with loginHandle set, which is 0 when
     * login failed or a step threw. Order: take the remembered session for this equipmentId when
     * the copy has none, end that session, log in, and remember the new handle. Only after a
     * successful login does it build channels, start listening and start picture analysis for each
     * sub equipment.
     */
    internal fun getNetDeviceWithHandle(device: NetDevice): NetDevice {
        try {
            //先登出，暂停监听，结束实时监视 (also the session of the copy a refresh replaced)
            if (device.loginHandle == 0L) device.loginHandle = netSessions[device.equipmentId] ?: 0L
            if (device.loginHandle != 0L) {
                INetSDK.Logout(device.loginHandle)
                INetSDK.StopListen(device.loginHandle)
                INetSDK.StopLoadPic(device.loginHandle)
            }
            //重新登录，获取句柄值
            device.loginHandle = NetSDKIotApi.getInstance().login(device)
            // The handle is stored even when it is 0, so a failed login clears the remembered
            // session, and the next call does not log out a session that is already closed.
            netSessions[device.equipmentId] = device.loginHandle
            if (device.loginHandle != 0L) {
                // A recorder's channels: copies of it numbered 1..chanNo, made on its first login.
                if (device.channels.isNullOrEmpty() && device.chanNo > 1) device.channels = (1..device.chanNo).map { n ->
                    device.clone(channels = null).also { it.currentChannel = n; it.mParentEquipmentId = device.equipmentId }
                }
                // Sub equipments are queried after the channels are built, so for a recorder
                // logging in for the first time they can include the copies just made.
                val list = device.querySubEquipments()
                //新增一个设备，添加对应的handle
                ZnAppConstants.loginHandleList.add(device.loginHandle)
                // notifyDeviceLoggedIn runs later on the UI thread. By then the sub-equipment
                // handles set below may already have changed.
                ThreadUtils.runOnUiThread {
                    notifyDeviceLoggedIn(device)
                }
                INetSDK.StartListenEx(device.loginHandle)
                if (!list.isNullOrEmpty()) {
                    val count = list.size
                    // i serves both as the index into list and as the NetSDK channel ID, so the
                    // list order has to follow channel order, starting at channel 0.
                    for (i in 0 until count) {
                        (list[i] as NetDevice).loginHandle = device.loginHandle
                        // A sub equipment keeps the shared handle only when QueryDevState
                        // succeeds, the first byte of szDeviceType is non-zero and emConnectState
                        // equals 2; otherwise its loginHandle becomes 0, which marks that channel
                        // offline.
                        val state_info = SDKDEV_VIRTUALCAMERA_STATE_INFO()
                        state_info.nChannelID = i
                        //查询返回值
                        val result = INetSDK.QueryDevState(
                            device.loginHandle,
                            58,
                            state_info,
                            3000
                        )
                        //先判断是否接入，是否连接上，设备类型，如果这些信息为空
                        // 或不为true则表示该路通道有问题为离线
                        if (state_info.szDeviceType[0].toInt() == 0 || !result) {
                            (list[i] as NetDevice).loginHandle = 0
                        } else if (2 != state_info.emConnectState) {
                            (list[i] as NetDevice).loginHandle = 0
                        }
                        // Picture analysis starts on every channel, including those just set to 0.
                        // Each returned analyzer handle maps to the parent device, and
                        // IntelligentMessageCallback reads the map under the same lock.
                        val analyzeHandle = INetSDK.RealLoadPictureEx(
                            device.loginHandle, i, 1, true, intelligentCallback, null
                        )
                        // put map
                        synchronized(analyzeHandles) { analyzeHandles[analyzeHandle] = device }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
        }
        return device
    }
    /**
     * Logs a plug-in device in through NetSDK and returns the handle, which is 0 on failure or
     * exception; isLogining is true while it runs. The old session is closed and removed from
     * loginHandleList first. device.loginHandle itself is not assigned here; OnTunnelStatusChange
     * assigns it from the returned value.
     */
    internal fun getPlgDeviceWithHandle(device: PlgDevice): Long {
        Logger.d("开始处理登录   plgId: ${device.plgId}   deviceName  ${device.deviceName}")
        device.isLogining = true
        var loginHandle = 0L
        try {
            if (device.loginHandle != 0L) {
                INetSDK.Logout(device.loginHandle)
                INetSDK.StopListen(device.loginHandle)
                INetSDK.StopLoadPic(device.loginHandle)
                if (ZnAppConstants.loginHandleList.contains(device.loginHandle)) {
                    ZnAppConstants.loginHandleList.remove(device.loginHandle)
                }
            }
            loginHandle = NetSDKIotApi.getInstance().login(device)
            if (loginHandle != 0L) {
                var existOne = false
                var existRo = false
                // existOne records whether the device has a header. existRo records whether any
                // sub device already matched a header, and if one did, the step below that adds
                // missing sub-device headers is skipped.
                ZnAppConstants.idForLoginHeaders.forEach { header ->
                    if (header.id == device.deviceName) {
                        header.loginHandle = loginHandle
                        existOne = true
                    }
                    device.deviceRoList?.forEach {
                        if(it.deviceName == header.id){
                            header.loginHandle = loginHandle
                            existRo = true
                            it.loginHandle = loginHandle
                        }
                    }

                }
                // A device without a header gets a new IdForLoginHeader, so later lookups by
                // deviceName find the current handle.
                if (existOne.not()) {
                    ZnAppConstants.idForLoginHeaders.add(IdForLoginHeader(
                        device.deviceName, loginHandle
                    ))
                }
                if(existRo.not()){
                    device.deviceRoList?.let {
                        if(it.isNotEmpty()){
                            device.deviceRoList?.forEach {
                                it.loginHandle = loginHandle
                                ZnAppConstants.idForLoginHeaders.add(IdForLoginHeader(
                                    it.deviceName, loginHandle
                                ))
                            }
                        }
                    }
                }

                // The listed entries may be different objects from device, so matching by
                // deviceName also puts the handle, and the same handle for sub devices, on what
                // observers of _plgDevices hold.
                _plgDevices.value?.forEach {
                    if(it.deviceName == device.deviceName){
                        it.loginHandle = loginHandle
                        it.deviceRoList?.let{subEts->
                            if(subEts.isNotEmpty()){
                                subEts.forEach {
                                    it.loginHandle = loginHandle
                                }
                            }
                        }
                    }
                }

            }
            Logger.d("getPlgDeviceWithHandle  登录结束    loginHandle内部获取结束: $loginHandle   deviceName: ${device.deviceName}")
        } catch (e: java.lang.Exception) {
        }
        // Reset also after an exception, because the catch swallows it.
        device.isLogining = false
        return loginHandle
    }
    // =====================================================================
    // 平台协议处理
    // =======================================================================

    /** The user's cloud devices, page by page; with a gateway (a recorder), its channels. */
    internal suspend fun queryDevices(gateway: FeiyanDevice? = null): List<FeiyanDevice> {
        // Pages start at 1, and the loop stops after a failed page or once total <= pageNo *
        // pageSize. Example: with total 120 and pageSize 50, pages 1 and 2 continue (50 and 100
        // are below 120), and page 3 gives 150, so the loop stops with all 120 devices. A failure
        // partway returns the earlier pages only.
        var page = 0
        val devices = mutableListOf<FeiyanDevice>()
        val api = LinkVisualAPI.getInstance()
        while (true) {
            page++
            val pageData = try {
                // With a gateway the request lists its sub devices; without one it lists the
                // user's devices. An IOException inside an Error result is emitted on
                // networkExcept. A null dataJsonStr then fails checkNotNull, and the page counts
                // as failed.
                val jsonStr =
                    api.sendRequest2 { gateway?.let { QuerySubDevicesRequest(it, page) } ?: QueryDevicesRequest(page) }.apply {
                        (this as? IoTResult.Error)?.throwable?.let {
                            if (it is IOException) {
                                networkExcept.emit(it.message ?: "request failed")
                            }
                        }
                    }.dataJsonStr
                pageAdapter.fromJson(checkNotNull(jsonStr))
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
                null
            }
            Log.e("ssss", "收到飞燕数据   ${GsonUtils.beanToString(pageData)}")
            pageData?.run {
                devices += data
            }
            if (pageData == null || pageData.total <= pageData.pageNo * pageData.pageSize) {
                break
            }
        }
        return devices
    }

    /**
     * Reads the asset through App.instance() rather than app. A missing file, malformed JSON or a
     * null parse all give an empty list.
     */
    internal fun readAssetsJson(jsonName: String): List<EventType> {
        return try {
            val context = App.instance().applicationContext
            BufferedReader(InputStreamReader(context.assets.open(jsonName))).use {
                eventParseAdapter.fromJson(it.readText())
            } ?: listOf()
        } catch (e: Exception) {
            listOf()
        }
    }

    /**
     * Initialises the MN SDK with a device SN and a server host. runBlocking holds the calling
     * thread until DataStore delivers its first value. TunnelStart calls this on every attempt
     * that reaches pgJniTunnel.Start, even when Start then fails.
     */
    fun WelmeTixStart(){
        var serverIp=""
        var deviceSN=""
        val uniqueDeviceID = Utils.getUniqueDeviceID()

        //p2p
        runBlocking {
            val tokenFlow: Flow<String?> = datastore.data.mapPreferencesToToken() // Flow<String?>
            val currentToken = tokenFlow.first() // String? 或 null
            if (currentToken == null || currentToken.isEmpty()) {
                // Without a token the SN is built from parts. For example, unique id "abc" and a
                // stored logincode "7" give "n_abc.7"; logincode falls back to Constants.NC when
                // unset.
                deviceSN =  "n_" + uniqueDeviceID + "." + SharedPreferUtils.read(
                    Constants.LOGINFILENAME, "logincode", Constants.NC
                )
            } else {
                deviceSN = currentToken
                SharedPreferUtils.read(
                    Constants.LOGINFILENAME, "logincounty", Constants.SEVERDOMAIN
                )
            }
        }
        // The host is "video" followed by a domain. When the stored logincounty equals one fixed
        // value, the domain is Constants.SEVERDOMAIN; otherwise it is the stored logincounty
        // itself, which also defaults to SEVERDOMAIN.
        if (SharedPreferUtils.read(
                Constants.LOGINFILENAME, "logincounty", Constants.SEVERDOMAIN
            ) == "portal.vendor.example"
        ) {
            serverIp="video${Constants.SEVERDOMAIN}"
        }else{
            serverIp="video${SharedPreferUtils.read(Constants.LOGINFILENAME, "logincounty", Constants.SEVERDOMAIN)}"
        }
        Logger.e("    MNInit serverIp    ${serverIp}")
        val path = LocalStorageUtils.getMNSDKLogDir()
        MNJni.WelmeTixInit(
            WelmeTixInitCfg(
                2,
                deviceSN,
                serverIp ,
                8300,
                0,
                0,
                path
            )
        )

        Logger.d("$TAG WelmeTix p2p  调用p2p的end 方法")

    }
    /**
     * Runs for each MN tunnel status report. For every listed plug-in device whose deviceName
     * equals remoteDeviceSN it zeroes the matching login headers and updates or adds TunnelBean
     * records. On a connected status it also stores the transport mode and the tunnel id, then
     * starts a fresh NetSDK login. The lock makes callbacks run one at a time, but the login is
     * launched and runs after the lock is released.
     */
    override fun OnTunnelStatusChange(tunnelStatus: MNJni.WELMETIX_TUNNEL_STATUS?) {
        synchronized(lock) {
            try {
                Logger.d(
                        "WelmeTixTest-dev  WelmeTix OnTunnelStatusChange  隧道链接状态  tunnelId===>:${tunnelStatus?.tunnelId},remoteDeviceSN====>${tunnelStatus?.remoteDeviceSN},isConnected====>${tunnelStatus?.isConnected},transType====>${tunnelStatus?.transType}"
                )
                // Reads _plgDevices.value on the SDK's callback thread; a null list matches
                // nothing.
                for (device in _plgDevices.value ?: emptyList()) {
                    if (device.deviceName == tunnelStatus?.remoteDeviceSN) {
                        Logger.d(
                            "WelmeTix 方法回调 当前设备： ${device.deviceName}"
                        )

                        // The sub-device loop sits inside the header loop, so it runs once per
                        // header. Every header named after the device or one of its sub devices is
                        // zeroed, and so is that sub device's loginHandle.
                        for (idd in ZnAppConstants.idForLoginHeaders) {

                            if (idd.id == device.deviceName) {
                                idd.loginHandle = 0
                            }

                            if (device.deviceRoList.isNullOrEmpty()) {
                            } else {
                                for (deviceRo in device.deviceRoList.orEmpty()) {
                                    if (idd.id == deviceRo.deviceName) {
                                        deviceRo.loginHandle = 0
                                        idd.loginHandle = 0
                                    }
                                }

                            }

                        }


                        // 隧道状态 缓存
                        var isTag = false
                        // isTag records only whether the device's own record existed. Sub-device
                        // records are updated in place, but they are added below only when the
                        // device's own record was missing.
                        for (tunnelBean in ZnAppConstants.tunnelBeanList) {
                            if (tunnelBean.deviceName == device.deviceName) {
                                tunnelBean.tunnelId = tunnelStatus?.tunnelId
                                tunnelBean.connected = tunnelStatus?.isConnected
                                isTag = true
                            }

                            if (device.deviceRoList.isNullOrEmpty()) {
                            } else {
                                for (deviceRo in device.deviceRoList.orEmpty()) {
                                    if (tunnelBean.deviceName == deviceRo.deviceName) {
                                        tunnelBean.tunnelId = tunnelStatus?.tunnelId
                                        tunnelBean.connected = tunnelStatus?.isConnected
                                    }
                                }
                            }

                        }
                        if (!isTag) {
                            ZnAppConstants.tunnelBeanList.add(
                                TunnelBean(
                                    device.deviceName,
                                    tunnelStatus?.tunnelId,
                                    tunnelStatus?.isConnected
                                )
                            )

                            if (device.deviceRoList.isNullOrEmpty()) {
                            } else {
                                for (deviceRo in device.deviceRoList.orEmpty()) {
                                    ZnAppConstants.tunnelBeanList.add(
                                        TunnelBean(
                                            deviceRo.deviceName,
                                            tunnelStatus?.tunnelId,
                                            tunnelStatus?.isConnected
                                        )
                                    )
                                }
                            }
                        }


                        // Only isConnected == 1 counts as connected. Any other status leaves
                        // isTrans, availablePort and the login untouched, although the headers
                        // above have already been zeroed.
                        if (tunnelStatus?.isConnected == 1) {
                            // 是转发还是P2P
                            device.isTrans = tunnelStatus.transType == 2

                            if (device.deviceRoList.isNullOrEmpty()) {

                            } else {
                                for (deviceRo in device.deviceRoList!!) {
                                    deviceRo.isTrans = device.isTrans
                                }
                            }

                            // availablePort takes the tunnel id. This is the field ConnectAdd
                            // checks and handlePlgData and unbound pass to WelmeTixDelete.
                            device.availablePort = tunnelStatus.tunnelId

                            if (device.deviceRoList.isNullOrEmpty()) {
                            } else {
                                for (deviceRo in device.deviceRoList!!) {
                                    deviceRo.availablePort = tunnelStatus.tunnelId
                                }
                            }


                            Logger.d(
                                "WelmeTix OnTunnelStatusChange  设备 availablePort==>${device.availablePort},,,,tunnelStatus.tunnelId===>${tunnelStatus.tunnelId}"
                            )

                            // This launch runs on Dispatchers.IO instead of environment.
                            // _loginResult receives the device's equipmentId, and only when the
                            // handle is non-zero.
                            coroutineScope.launch (Dispatchers.IO){
                                val handle: Long = getPlgDeviceWithHandle(
                                    device
                                )

                                device.isLogining = false
                                if (handle != 0L) {
                                    device.loginHandle = handle
                                    // The handle goes into the global loginHandleList, so
                                    // handlePlgData and unbound can find it and remove it later.
                                    ZnAppConstants.loginHandleList.add(handle)

                                    _loginResult.postValue("${device.equipmentId}")
                                }
                            }
                        }
                    }
                }



            } catch (e: Exception) {
                // errors in the callback are ignored
            }
        }

    }

    /**
     * Starts the pgJniTunnel plug-in once per process, guarded by ZnAppConstants.TunnelHasInit. It
     * returns false when the config asset path is empty, the device id is blank or Start fails; in
     * each of those cases the flag stays false, so the next call tries again.
     */
    fun TunnelStart(): Boolean {
        // 插件只需要初始化一次。
        if (ZnAppConstants.TunnelHasInit) {
            Logger.d("p2p已经初始化过，不需要再次初始化")
            return true
        }
        Logger.d("进入p2pStart方法")
        // The lambda is inline, so the return inside also inside returns false from TunnelStart
        // itself when the path is empty.
        val file: String = P2pFileUtils.loadAssetFilePathRetunResult(app).also {
            if (it == "") {
                return false
            }
        }

        // reuse the stored P2P id, or store the Android id as the new one
        val ID: String = if (TextUtils.isEmpty(P2pFileUtils.getP2pId(app))) {
            // The first run stores the Android id as the P2P id; later runs reuse the stored id.
            DeviceIdUtil.getAndroidId(app).also { P2pFileUtils.setP2pId(app, it) }
        } else P2pFileUtils.getP2pId(app)

        // Trims characters with code 32 or below from both ends, so " id1\n" becomes "id1". An id
        // made only of such characters returns false.
        val devId = ID.trim { it.code <= 32 }
        if (devId == "") {
            return false
        }

        // Example: devId "X" with MAC "AABBCCDDEEFF" gives
        // "(DevID){X}(MacAddr){AABBCCDDEEFF}(CpuMHz){0}…(OSType){Android}". The MAC part is empty
        // when no Wi-Fi info can be read.
        val sysinfo = "(DevID){" + devId + "}(MacAddr){" + getMacAddr() +
                "}(CpuMHz){0}(MemSize){0}(BrwVer){}(OSVer){}(OSSpk){}(OSType){Android}"
        StringBuilder().append("WelmeTix sCfgPath:").append(file)
            .append(", sSysInfo:").append(sysinfo)

        Logger.d("WelmeTix p2p  调用p2p的Start方法")
        // Set before Start; a null description is passed on as an empty string.
        pgJniTunnel.CallbackSet { code, description -> TunnelStartCallback(this, code, description ?: "") }
        val iError: Int = pgJniTunnel.Start(file, sysinfo)
        WelmeTixStart()
        if (iError != 0) {
            Logger.d("WelmeTix p2p    pgJniTunnel.Start: iError=$iError")
            StringBuilder().append("pgJniTunnel.Start: iError=").append(iError)
            return false
        }
        StringBuilder().append("WelmeTix Tunnel result ").append(iError)
        Logger.d("p2p   开始调用Control方法")
        // Reached only when Start returned 0; TunnelHasInit is set after Control.
        pgJniTunnel.Control(
            0,
            "",
        )
        Logger.d("p2p   Control调用结束  Tunnel is running.")
        ZnAppConstants.TunnelHasInit = true
        return true
    }

    /*验证设备密码*/
    fun checkPwd(device: NetDevice, pwd: String): Boolean {
        // The given password stays on the device whatever the check returns. Login results 0 and
        // -3 count as wrong, and any other handle is logged out at once before true is returned.
        device.password = pwd
        try {
            val i = NetSDKIotApi.getInstance().login(device)
            if (i == 0L || i == -3L) {
                return false
            }
            INetSDK.Logout(i)
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * On IO, starts the tunnel and gives up if that fails. It then logs in each listed plug-in
     * device with pgJniTunnel.Loginp2p, using the AES-decrypted password, posts each handle and
     * passes it to acceptMain with the caller's flags. The list used is the one _plgDevices held
     * when the coroutine read it.
     */
    @SuppressLint("SuspiciousIndentation")
    fun createConnectAndLoginJobTask(
        type: Int, isCountDown: Boolean, isBackToFont: Boolean,
    ) {
        "hjz createConnectAndLoginJobTask-=============================$type"
        coroutineScope.launch(Dispatchers.IO) {
            if (!TunnelStart()) {
                return@launch
            }
            _plgDevices.value?.let {
                it.forEach {
                    // Switching to IO inside an IO coroutine moves nothing to another dispatcher.
                    // Each device starts only after Loginp2p and acceptMain have returned for the
                    // one before.
                    withContext(Dispatchers.IO) {
                        val loginHandle: Long = pgJniTunnel.Loginp2p(
                            it.plgId,
                            pgJniTunnel.PG_TUNNEL_LOGIN_TYPE_P2P, type,
                            it.productType, it.ip, it.port, it.deviceName,
                            it.username, AesUtils.decryptPassword(it.password)
                        )
                        // Posted before acceptMain runs. With postValue, quick posts for several
                        // devices can leave observers with only the last handle.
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
        // A path ending in "dav" is used as the tag of earlier WorkManager work. Once that work
        // succeeds, its output file is queued for the album; any other path is queued directly.
        val applicationContext = App.instance().applicationContext
        if (savePath.endsWith("dav")) {
            val workInfosByTagLiveData =
                WorkManager.getInstance(applicationContext)
                    .getWorkInfosByTagLiveData(savePath)

            coroutineScope.launch {
                // first suspends until the first WorkInfo for the tag reports SUCCEEDED. If the
                // list is empty, it[0] throws and the coroutine ends.
                workInfosByTagLiveData.asFlow().first {
                    it[0].state == WorkInfo.State.SUCCEEDED
                }.apply {
                    val filePath =
                        this?.get(0)?.outputData?.getString(FileToAlbumWorker.TOKEN_FILE_PATH)

                    // A missing or empty output path queues nothing.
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

    fun loginNetDevice(netDevices: List<NetDevice>) {
        // Logs in clones of the given devices and, on Main, swaps each logged clone into
        // _netDevices by equipmentId. Every handle, including 0, is posted to _loginResult
        // afterwards.
        var loginHandles: List<Long> = emptyList()
        coroutineScope.launch {
            // One pass at a time, so two lists of the same devices never log in side by side.
            // Copies log in and replace the listed devices, so the home list sees them change.
            val logged = synchronized(netSessions) { netDevices.map { device -> getNetDeviceWithHandle(device.clone()) } }
            loginHandles = logged.map { it.loginHandle }
            withContext(Dispatchers.Main) {
                // Example: current list [A, B] and logged [A'] give [A', B]. A logged C' that is
                // not already listed is not added.
                _netDevices.value = _netDevices.value?.map { d -> logged.find { it.equipmentId == d.equipmentId } ?: d }
            }
            loginHandles.forEach { _loginResult.postValue("" + it) }
        }
    }

    /**
     * Stores model in ZnAppConstants.model before launching. The fetcher emits strings into the
     * flow. On failure the error handler receives the same collector, so it can still emit, and
     * each string goes to RefreshPlgDevsCollector.
     */
    fun refreshPlgDevs() {
        ZnAppConstants.model = model
        coroutineScope.launch {
            //转化流
            flow<String> {
                RefreshPlgDevsFetcher(this@EquipmentCenter).run(this)
            }.catch { exception ->
                exception.message?.run {
                    Logger.e(this)
                }
                RefreshPlgDevsErrorHandler(this@EquipmentCenter).run(this, exception)
            }.collect(RefreshPlgDevsCollector(this@EquipmentCenter))

            // Emitted once the response has been handled, also when loading failed. With no
            // replay, subscribers that are not collecting at this moment miss it.
            refreshStateFinished.emit(true)
        }
    }

    /**
     * Handler of restart equipment   when receive notify message
     */
    fun restartNotify(devices: List<FeiyanDevice>) {
        // The up2line flows of all devices are merged and collected in coroutineScope, and the
        // call returns at once. If one flow throws, the merged collection ends for all of them.
        devices.map(transform = { it.up2line() }).merge()
            .launchIn(coroutineScope)
    }

    /*copy the device's login handle to its sub devices*/
    fun setLoginHandleToSubEquipments(device: PlgDevice): PlgDevice =
        device.also {
            // takeIf gives null for handle 0, and `this ?: 0L` turns that back into 0, so every
            // sub device gets the parent's handle either way: 0 stays 0 and 42 becomes 42. The
            // same device object is returned.
            device.loginHandle.takeIf { it != 0L }.apply {
                device.deviceRoList?.forEach {
                    it?.loginHandle = this ?: 0L
                }
            }
        }

    /**
     * Only resets EquipmentHelper.broadcastStatus to false on environment, away from the
     * constructing thread.
     */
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

    /**
     * Merges a new LAN list into _netDevices by name. Names that are gone are removed, and a
     * changed port or password counts as remove plus add. Removed devices with a session are
     * logged out, and their handles are dropped from loginHandleList. If either list is empty, the
     * new list simply replaces the old one and no logout happens.
     */
    private fun handleNetData(netDevices: List<NetDevice>) {
        coroutineScope.launch {
            val netDevicesDel = mutableListOf<NetDevice>()
            val netDevicesAdd = mutableListOf<NetDevice>()
            val logoutIDs = mutableListOf<Long?>()

            // _netDevices starts as an empty list, so !! holds unless null is set later. Example:
            // old [A on port 80, B] and new [A on 81, C] remove A and B and add the new A and C,
            // giving [A, C] in that order.
            val mutableNetDevice = _netDevices.value!!.toMutableList()
            if (mutableNetDevice.isNotEmpty() && netDevices.isNotEmpty()) {
                for (mutableDevice in mutableNetDevice) {
                    if (netDevices.none { it.name == mutableDevice.name }) {
                        netDevicesDel.add(mutableDevice)
                    }
                }
                for (recentNetDevice in netDevices) {
                    val mutableDevice =
                        mutableNetDevice.find { it.name == recentNetDevice.name }
                    if (mutableDevice == null) {
                        netDevicesAdd.add(recentNetDevice)
                    } else {
                        if (mutableDevice.port != recentNetDevice.port
                            || mutableDevice.password != recentNetDevice.password
                        ) {
                            netDevicesDel.add(mutableDevice)
                            netDevicesAdd.add(recentNetDevice)
                        }
                    }
                }


                for (i in netDevicesDel.indices) {
                    if (netDevicesDel[i].loginHandle != 0L) {
                        INetSDK.Logout(netDevicesDel[i].loginHandle)
                        INetSDK.StopListen(netDevicesDel[i].loginHandle)
                        INetSDK.StopLoadPic(netDevicesDel[i].loginHandle)
                    }
                    // Matching ids are collected first and removed after the loop, so the global
                    // list is not changed while it is being iterated.
                    for (id in ZnAppConstants.loginHandleList) {
                        if (id != null && id == netDevicesDel[i].loginHandle) {

                            logoutIDs.add(id)
                        }
                    }
                    mutableNetDevice.remove(netDevicesDel[i])
                }

                for (i in logoutIDs.indices) ZnAppConstants.loginHandleList.remove(logoutIDs[i])
                mutableNetDevice.addAll(netDevicesAdd) //重新添加
                withContext(Dispatchers.Main) {
                    _netDevices.value = mutableNetDevice
                }
            } else {
                withContext(Dispatchers.Main) {
                    _netDevices.value = netDevices
                }
            }
        }
    }

    /**
     * Does for plug-in devices what handleNetData does for LAN devices, matching by deviceName and
     * comparing more fields. It also deletes the MN tunnel of each removed MNP2P device and drops
     * its login header.
     */
    internal fun handlePlgData(plgDevices: List<PlgDevice>) {
        coroutineScope.launch {
            val plgDevicesDel = mutableListOf<PlgDevice>()
            val plgDevicesAdd = mutableListOf<PlgDevice>()
            val logoutIDs = mutableListOf<Long?>()
            val idForLoginHeads = mutableListOf<IdForLoginHeader>()

            val mutableDeviceList = _plgDevices.value?.toMutableList()
            // plgDevices is non-null by type, so only a null current list reaches the else branch.
            // An empty current list takes this branch, where every new device is added.
            if (mutableDeviceList != null && plgDevices != null) {
                for (mutableDevice in mutableDeviceList) {
                    val recentPlgDevice = plgDevices.find { it.deviceName == mutableDevice.deviceName }
                    if (recentPlgDevice == null) {
                        //已经不存在期新的PlgDevice list
                        plgDevicesDel.add(mutableDevice) //待删除列表
                    }
                }
                for (recentPlgDevice in plgDevices) {
                    val mutableDevice =
                        mutableDeviceList.find { it.deviceName == recentPlgDevice.deviceName }
                    if (mutableDevice == null) {
                        plgDevicesAdd.add(recentPlgDevice) //新增列表
                    } else {

                        // Each sub device is rendered as text from its channel, online state,
                        // authority, channel name, SN and create time. The parent is replaced when
                        // this text differs, for example when one sub device goes offline or the
                        // sub devices change order.
                        val detailView1 = mutableDevice.deviceRoList?.joinToString {
                            "通道号：" + it.channel + "_在线：" + it.isOnline + "_权限：" +
                                    it.authority + "_设备名：" + it.channelName + "_通道编码：" +
                                    it.deviceSn + "_创建时间：" + it.createTime
                        }
                        val detailView2 = recentPlgDevice.deviceRoList?.joinToString {
                            "通道号：" + it.channel + "_在线：" + it.isOnline + "_权限：" +
                                    it.authority + "_设备名：" + it.channelName + "_通道编码：" +
                                    it.deviceSn + "_创建时间：" + it.createTime
                        }
                        if (mutableDevice.port != recentPlgDevice.port ||
                            mutableDevice.onlineStatus != recentPlgDevice.onlineStatus ||
                            detailView1 != detailView2 ||
                            mutableDevice.password != recentPlgDevice.password ||
                            mutableDevice.deviceVersion != recentPlgDevice.deviceVersion ||
                            mutableDevice.device_source != recentPlgDevice.device_source ||
                            mutableDevice.share_authority != recentPlgDevice.share_authority
                        ) {
                            plgDevicesDel.add(mutableDevice)
                            plgDevicesAdd.add(recentPlgDevice)
                        }
                    }
                }

                for (i in plgDevicesDel.indices) {
                    if (plgDevicesDel[i].loginHandle != 0L) {
                        INetSDK.Logout(plgDevicesDel[i].loginHandle)
                        INetSDK.StopListen(plgDevicesDel[i].loginHandle)
                        INetSDK.StopLoadPic(plgDevicesDel[i].loginHandle)
                    }
                    // A null availablePort passes the != 0 check and is deleted as 0.
                    if (plgDevicesDel[i].availablePort != 0 && plgDevicesDel[i].vendor == "MNP2P") {
                        MNJni.WelmeTixDelete(plgDevicesDel[i].availablePort ?: 0) //删除旧隧道
                    }
                    for (id in ZnAppConstants.loginHandleList) if (id == plgDevicesDel[i].loginHandle) logoutIDs.add(
                        id
                    )
                    // Headers are matched only on the parent's deviceName; headers named after sub
                    // devices stay in idForLoginHeaders.
                    for (head in ZnAppConstants.idForLoginHeaders) if (head.id == plgDevicesDel[i].deviceName) idForLoginHeads.add(
                        head
                    )
                    mutableDeviceList.remove(plgDevicesDel[i])
                }
                for (i in logoutIDs.indices) ZnAppConstants.loginHandleList.remove(logoutIDs[i])
                for (i in idForLoginHeads.indices) ZnAppConstants.idForLoginHeaders.remove(
                    idForLoginHeads[i]
                )
                mutableDeviceList.addAll(plgDevicesAdd) //重新添加
                withContext(Dispatchers.Main) {
                    _plgDevices.value = mutableDeviceList
                }
            } else {
                withContext(Dispatchers.Main) {
                    _plgDevices.value = plgDevices
                }
            }
        }
    }


    /**
     * The event is stored first. It goes to notice only when the device has pushOpened and
     * netPushState is true, so a stored alarm can produce no notice.
     */
    private fun saveLocalAlarm(device: NetDevice, eventInfo: NetAlarmEvent) {
        coroutineScope.launch {
            withContext(environment) { storeLocalAlarm(eventInfo) }
            if (device.pushOpened && netPushState.value == true) {
                _notice.emit(eventInfo)
            }
        }
    }

    fun cancleJobTask() {
        coroutineScope.launch {
        }
    }


    /**
     * For the plug-in, LAN and cloud lists in turn, makes sure each online device, or each online
     * sub device when it has some, has a cover. If no file exists at its cover path, queryPicture
     * is called. If filePath is empty but the file exists, a clone gets filePath set to the path
     * plus ",," plus the current millis. Only lists that changed are published, on Main.
     */
    fun checkItemPic(
        context: Context?
    ) {
        // context!! throws only when a cover path is built, which happens only for an online
        // device or sub device.
        coroutineScope.launch {
            _plgDevices.value?.takeIf { it.isNotEmpty() }?.let { devices ->
                var isModify = false
                val listNewPlgDevices = devices.toMutableList()
                // isModify is shared by the whole list. Once one device changes, every later
                // device's clone is also written back, including unchanged ones.
                listNewPlgDevices.forEach { device ->
                    val temp = device.clone() as PlgDevice
                    val deviceIndex: Int = listNewPlgDevices.indexOf(device)
                    val deviceRoList: MutableList<PlgDevice>? =
                        temp.deviceRoList?.toMutableList()
                    // A device with sub devices is judged only by them; its own online state and
                    // cover are not checked.
                    deviceRoList?.takeIf { it.isNotEmpty() }?.let {
                        it.forEach { roDevice ->
                            val roIndex: Int = it.indexOf(roDevice)
                            val temp = roDevice.clone() as PlgDevice
                            val currently: Boolean = roDevice.isOnline
                            if (currently) {
                                val path: String =
                                    (FileUtil.getCoverFileDir(context!!) + File.separator
                                            + FileUtil.getCoverFileName("${roDevice.equipmentId}"))
                                val file = File(path)
                                if (TextUtils.isEmpty(roDevice.filePath)) {
                                    if (!file.exists()) {
                                        queryPicture(roDevice, path)
                                    } else {
                                        isModify = true
                                        // The ",,<millis>" suffix makes the new filePath differ
                                        // from any earlier value for the same file, so observers
                                        // comparing paths see a change.
                                        temp.filePath = "${path},," + System.currentTimeMillis()
                                        it.set(roIndex, temp)
                                    }
                                } else if (!file.exists()) {
                                    queryPicture(roDevice, path)
                                }
                            }
                        }
                        if (isModify) {
                            temp.deviceRoList = it
                        }
                    } ?: run {
                        // Reached when the device has no sub devices, or when the sub list is
                        // empty.
                        if (device.isOnline) {
                            val path: String =
                                (FileUtil.getCoverFileDir(context!!) + File.separator
                                        + FileUtil.getCoverFileName("${device.equipmentId}"))
                            val file = File(path)
                            if (TextUtils.isEmpty(device.filePath)) {
                                if (!file.exists()) {
                                    queryPicture(device, path)
                                } else {
                                    isModify = true
                                    temp.filePath = "${path},," + System.currentTimeMillis()
                                }
                            } else if (!file.exists()) {
                                queryPicture(device, path)
                            }
                        }
                    }
                    if (isModify) {
                        listNewPlgDevices.set(deviceIndex, temp)
                    }
                }
                if (isModify) {
                    withContext(Dispatchers.Main) {
                        _plgDevices.value = listNewPlgDevices
                    }
                }
            }
            _netDevices.value?.takeIf { it.isNotEmpty() }?.let { devices ->
                var isModify = false
                val listNewNetDevices = devices.toMutableList()
                listNewNetDevices.forEach { device ->
                    val temp = device.clone()
                    val deviceIndex: Int = listNewNetDevices.indexOf(device)
                    val channels: MutableList<NetDevice>? = temp.channels?.toMutableList()
                    channels?.takeIf { it.isNotEmpty() }?.let {
                        it.forEach { rochannel ->
                            val channelIndex: Int = it.indexOf(rochannel)
                            val temp = rochannel.clone()
                            val currently: Boolean = rochannel.isOnline
                            if (currently) {
                                val path: String =
                                    (FileUtil.getCoverFileDir(context!!) + File.separator
                                            + FileUtil.getCoverFileName("${rochannel.equipmentId}"))
                                val file = File(path)
                                if (TextUtils.isEmpty(rochannel.filePath)) {
                                    if (!file.exists()) {
                                        queryPicture(rochannel, path)
                                    } else {
                                        isModify = true
                                        temp.filePath = "${path},," + System.currentTimeMillis()
                                        it.set(channelIndex, temp)
                                    }
                                } else if (!file.exists()) {
                                    queryPicture(rochannel, path)
                                }
                            }
                        }
                        if (isModify) {
                            temp.channels = it
                        }
                    } ?: run {
                        if (device.isOnline) {
                            val path: String =
                                (FileUtil.getCoverFileDir(context!!) + File.separator
                                        + FileUtil.getCoverFileName("${device.equipmentId}"))
                            val file = File(path)
                            if (TextUtils.isEmpty(device.filePath)) {
                                if (!file.exists()) {
                                    queryPicture(device, path)
                                } else {
                                    isModify = true
                                    temp.filePath = "${path},," + System.currentTimeMillis()
                                }
                            } else if (!file.exists()) {
                                queryPicture(device, path)
                            }
                        }
                    }
                    if (isModify) {
                        listNewNetDevices.set(deviceIndex, temp)
                    }
                }
                if (isModify) {
                    withContext(Dispatchers.Main) {
                        _netDevices.value = listNewNetDevices
                    }
                }
            }
            _feiyanDevices.value?.takeIf { it.isNotEmpty() }?.let { devices ->
                var isModify = false
                val listNewFeiyanDevices = devices.toMutableList()
                listNewFeiyanDevices.forEach { device ->
                    val temp = device.clone() as FeiyanDevice?
                    val deviceIndex: Int = listNewFeiyanDevices.indexOf(device)
                    val subDevices: MutableList<FeiyanDevice>? = temp?.subDevices?.toMutableList()
                    subDevices?.takeIf { it.isNotEmpty() }?.let {
                        it.forEach { subDevice ->
                            val subIndex: Int = it.indexOf(subDevice)
                            val temp = subDevice.clone() as FeiyanDevice?
                            val currently: Boolean = subDevice.isOnline
                            if (currently) {
                                val path: String =
                                    (FileUtil.getCoverFileDir(context!!) + File.separator
                                            + FileUtil.getCoverFileName("${subDevice.equipmentId}"))
                                val file = File(path)
                                if (TextUtils.isEmpty(subDevice.filePath)) {
                                    if (!file.exists()) {
                                        queryPicture(subDevice, path)
                                    } else {
                                        isModify = true
                                        temp?.filePath = "${path},," + System.currentTimeMillis()
                                        // The clone is typed nullable. It is dereferenced
                                        // only on this branch.
                                        it.set(subIndex, temp!!)
                                    }
                                } else if (!file.exists()) {
                                    queryPicture(subDevice, path)
                                }
                            }
                        }
                        if (isModify) {
                            temp?.subDevices = it
                        }
                    } ?: run {
                        if (device.isOnline) {
                            val path: String =
                                (FileUtil.getCoverFileDir(context!!) + File.separator
                                        + FileUtil.getCoverFileName("${device.equipmentId}"))
                            val file = File(path)
                            if (TextUtils.isEmpty(device.filePath)) {
                                if (!file.exists()) {
                                    queryPicture(device, path)
                                } else {
                                    isModify = true
                                    temp?.filePath = "${path},," + System.currentTimeMillis()
                                }
                            } else if (!file.exists()) {
                                queryPicture(device, path)
                            }
                        }
                    }
                    if (isModify) {
                        listNewFeiyanDevices.set(deviceIndex, temp!!)
                    }
                }
                if (isModify) {
                    withContext(Dispatchers.Main) {
                        _feiyanDevices.value = listNewFeiyanDevices
                    }
                }
            }
        }
    }

    /**
     * Launches checkLogTask in coroutineScope and returns at once.
     */
    fun checkLog() {
        coroutineScope.launch {
            checkLogTask()
        }
    }


    /**
     * The first login is emitted outside any try. If it throws, the catch in guest() receives the
     * error and the flow ends; later failures are only logged, and the loop goes on.
     */
    private suspend fun FlowCollector<Any>.guestSource() {
        emit(Guest.service.guest())
        while (!stop) {
            // Each turn waits first, so the first login is not repeated at once; logins are
            // spaced by Fix.GURUE_TIME. The loop stops only once stop is true.
            delay(Fix.GURUE_TIME)
            try {
                logI(TAG, "getGuest2: guest and reload")
                emit(Guest.service.guest())
            } catch (e: Exception) {
                logI(TAG, "getGuest3: onFailure")
            }
        }
    }

    /**
     * Only logs. The flow has already ended when this runs, so no more logins happen until guest()
     * is called again.
     */
    private suspend fun FlowCollector<Any>.guestError(e: Throwable) {
        logI(TAG, "getGuest1: onFailure error:${e.message}")
    }

    /**
     * On ApiResult.YES the data is turned back into JSON and parsed as LoginData for Auth.init,
     * and then details() runs. A null data makes data!! throw; the catch in guest() covers only
     * the upstream, so the exception ends that coroutine. ApiResult.NO is logged, and other values
     * are ignored.
     */
    private suspend fun guestCollector(result: Any?) {
        when (result) {
            is ApiResult.YES<*> -> {
                isNetLogined = true
                moshi.fromJson<LoginData>(result.data!!.toJson())?.let {
                    Auth.init(it)
                }
                logI(TAG, "getGuest: onsuccess")
                isNetLogined = true
                details()
            }

            is ApiResult.NO -> logI(TAG, "getGuest onsuccess:resultinfo:${result}")
            else -> {}
        }
    }

    fun guest() {
        coroutineScope.launch {
            val source = flow { guestSource() }
                .catch { guestError(it) }
            // The collector is created on the main thread; collecting happens on the scope's dispatcher.
            val collector = withContext(Dispatchers.Main) {
                FlowCollector<Any> { guestCollector(it) }
            }
            // collect lasts as long as guestSource loops, which is until stop becomes true. Each
            // call to guest() starts another loop beside any running one.
            source.collect(collector)
        }
    }


    /**
     * Sets filePath with a ",,<millis>" suffix on the cloud device with this iotId, or on its sub
     * device named deviceName, using clones placed in a new list that is published on Main. No
     * file is written here.
     */
    fun loadFeiyanPic(iotId: String, deviceName: String, path: String) {
        coroutineScope.launch {
            if (_feiyanDevices.value != null && _feiyanDevices.value!!.isNotEmpty()) {
                val plgList = _feiyanDevices.value!!.toMutableList()
                val device = plgList.find { it.iotId == iotId }
                val equipment = device?.clone() as FeiyanDevice?
                val indexLoginID = plgList.indexOf(device)
                if (equipment != null) {
                    val deviceRoList = equipment.subDevices?.toMutableList()
                    if (deviceRoList == null) {
                        if (equipment.deviceName == deviceName) {
                            Timber.tag(TAG).e("2222path  $path")
                            equipment.filePath =
                                path + ",," + System.currentTimeMillis().toString()
                        }
                        // Without sub devices, the listed device is replaced by its clone even
                        // when deviceName does not match; in that case only filePath is left
                        // unchanged.
                        plgList[indexLoginID] = equipment
                    } else {
                        for (indexItem in deviceRoList.indices) {
                            val deviceRo = deviceRoList[indexItem].clone() as FeiyanDevice?
                            if (deviceRoList[indexItem].deviceName == deviceName) {
                                deviceRo?.filePath =
                                    path + ",," + System.currentTimeMillis().toString()
                                Timber.tag(TAG)
                                    .e("1111path  ${deviceRo?.filePath}    indexItem  ${deviceRoList[indexItem].filePath}")
                            }
                            // Every sub device is replaced by its clone; a null clone makes !!
                            // throw and ends the coroutine before anything is published.
                            deviceRoList[indexItem] = deviceRo!!
                        }
                        equipment.subDevices = deviceRoList
                        plgList[indexLoginID] = equipment
                    }
                }
                withContext(Dispatchers.Main) {
                    _feiyanDevices.value = plgList
                }
            }
        }
    }

    /**
     * Saves a NetSDK snapshot as a cover file. The owning device is found by loginHandle in the
     * plug-in list and then in the LAN list. The target is the device itself when it has no sub
     * list, or each sub device whose channel equals cmdSerial. filePath changes only when
     * savePicture succeeds. Example: a LAN recorder with channels 1 to 4 and cmdSerial 3 updates
     * channel 3 only.
     */
    fun loadItemPic(lLoginID: Long, pBuf: ByteArray, context: Context, cmdSerial: Int) {
        coroutineScope.launch {
            if (_plgDevices.value != null && _plgDevices.value!!.isNotEmpty()) {
                val plgList = _plgDevices.value!!.toMutableList()
                //第一级
                val device = plgList.find { it.loginHandle == lLoginID }
                val equipment = device?.clone() as PlgDevice?
                val indexLoginID = plgList.indexOf(device)
                if (equipment != null) {
                    val deviceRoList = equipment.deviceRoList?.toMutableList()
                    //第二级
                    if (deviceRoList == null) {
                        // Without sub devices, the device's own channel must equal cmdSerial;
                        // either way the clone replaces the entry.
                        if (equipment.channel == cmdSerial) {
                            //需要特殊处理所有同一个ip的设备，然后区分通道来设置图片
                            val path = "${FileUtil.getCoverFileDir(context)}${File.separator}${
                                FileUtil.getCoverFileName(
                                    equipment.equipmentId.toString()
                                )
                            }"
                            Timber.tag(TAG).e("2222path  $path")
                            if (FileUtil.savePicture(path, pBuf, pBuf.size)) {
                                equipment.filePath =
                                    path + ",," + System.currentTimeMillis().toString()
                            }
                        }
                        plgList[indexLoginID] = equipment
                    }
                    //第三极
                    else {
                        for (indexItem in deviceRoList.indices) {
                            val deviceRo = deviceRoList[indexItem].clone() as PlgDevice
                            if (deviceRoList[indexItem].channel == cmdSerial) {
                                //需要特殊处理所有同一个ip的设备，然后区分通道来设置图片
                                val path = "${FileUtil.getCoverFileDir(context)}${File.separator}${
                                    FileUtil.getCoverFileName(deviceRoList[indexItem].equipmentId.toString())
                                }"
                                if (FileUtil.savePicture(path, pBuf, pBuf.size)) {
                                    deviceRo.filePath =
                                        path + ",," + System.currentTimeMillis().toString()
                                    Timber.tag(TAG)
                                        .e("1111path  ${deviceRo.filePath}    indexItem  ${deviceRoList[indexItem].filePath}")
                                }
                            }
                            deviceRoList[indexItem] = deviceRo
                        }
                        equipment.deviceRoList = deviceRoList
                        plgList[indexLoginID] = equipment
                    }
                }

                // The plug-in list is republished even when no device had this handle.
                withContext(Dispatchers.Main) {
                    _plgDevices.value = plgList
                }
            }
            if (_netDevices.value != null && _netDevices.value!!.isNotEmpty()) {
                val netList1 = _netDevices.value!!.toMutableList()
                //第一级
                val device = netList1.find { it.loginHandle == lLoginID }
                val equipment = device?.clone()
                val indexLoginID = netList1.indexOf(device)
                if (equipment != null) {
                    val deviceRoList = equipment.channels?.toMutableList()
                    //第二级
                    if (deviceRoList == null) {
                        // LAN devices compare currentChannel, which getNetDeviceWithHandle sets
                        // from 1 to chanNo on channel copies.
                        if (equipment.currentChannel == cmdSerial) {
                            //需要特殊处理所有同一个ip的设备，然后区分通道来设置图片
                            val path = "${FileUtil.getCoverFileDir(context)}${File.separator}${
                                FileUtil.getCoverFileName(
                                    equipment.equipmentId.toString()
                                )
                            }"
                            Timber.tag(TAG).e("2222path  $path")
                            if (FileUtil.savePicture(path, pBuf, pBuf.size)) {
                                equipment.filePath =
                                    path + ",," + System.currentTimeMillis().toString()
                            }
                        }
                        netList1[indexLoginID] = equipment
                    }
                    //第三极
                    else {
                        for (indexItem in deviceRoList.indices) {
                            val deviceRo = deviceRoList[indexItem].clone()
                            if (deviceRoList[indexItem].currentChannel == cmdSerial) {
                                //需要特殊处理所有同一个ip的设备，然后区分通道来设置图片
                                val path = "${FileUtil.getCoverFileDir(context)}${File.separator}${
                                    FileUtil.getCoverFileName(
                                        deviceRoList[indexItem].equipmentId.toString()
                                    )
                                }"
                                Timber.tag(TAG).e("1111path  $path")
                                if (FileUtil.savePicture(path, pBuf, pBuf.size)) {
                                    deviceRo.filePath =
                                        path + ",," + System.currentTimeMillis().toString()
                                }
                            }
                            deviceRoList[indexItem] = deviceRo
                        }
                        equipment.channels = deviceRoList
                        netList1[indexLoginID] = equipment
                    }
                }

                withContext(Dispatchers.Main) {
                    _netDevices.value = netList1
                }
            }
        }
    }

    /**
     * 截取图片
     */
    fun queryPicture(
        device: Equipment,
        path: String,
    ) {
        // Launches queryPictureTask for one device and cover path and returns at once.
        coroutineScope.launch {
            queryPictureTask(
                device = device,
                path = path,
                equipmentCenter = this@EquipmentCenter
            )
        }
    }

    /**
     * Called from userIdFlow's onEach for each user id, null included, as well as directly.
     */
    fun refreshFeiyanDevs(userId: String? = null) {
        coroutineScope.launch {
            refreshFeiyanDevsTask(
                userId = userId,
                equipmentCenter = this@EquipmentCenter
            )
        }
    }

    /**
     * Loads the LAN list through UpdateNetPwdNewNetDevs on environment and copies channels already
     * built at login onto new entries with the same equipmentId. On Main it then clears
     * isNetListLogined and hands the list to RefreshNetDevsUpdater.
     */
    fun refreshNetDevs() {
        coroutineScope.launch {
            val newNetDevices = withContext(environment) {
                UpdateNetPwdNewNetDevs(this@EquipmentCenter)()
            }
            Timber.tag(TAG).e("refreshNetDevs1: ${GsonUtils.beanToString(newNetDevices)}")
            _netDevices.value?.let { devices ->
                if (!newNetDevices.isNullOrEmpty() && !devices.isNullOrEmpty()) {
                    for (device in devices) {
                        for (newNetDevice in newNetDevices) {
                            if (device.equipmentId == newNetDevice.equipmentId) {
                                // Channels are copied only when the existing device has some;
                                // otherwise the new entry keeps its own.
                                if (!device.channels.isNullOrEmpty()) {
                                    newNetDevice.channels = device.channels
                                }
                            }
                        }
                    }
                }
            }

            withContext(Dispatchers.Main) {
                // Cleared as the list is posted, so each refreshed list is logged in, also when two
                // refreshes post one after the other.
                isNetListLogined = false
                RefreshNetDevsUpdater(this@EquipmentCenter, newNetDevices).run()
            }
        }
    }


    fun setState(
        newDevs: MutableList<NetDevice>,
        oldDev: NetDevice,
        index: Int,
        newLoginHandle: Long
    ) {
        // Launches setStateCoroutine and returns at once; the index refers to newDevs.
        coroutineScope.launch {
            setStateCoroutine(oldDev, newLoginHandle, newDevs, index, this@EquipmentCenter)
        }
    }


    fun unbound(device: Equipment) {
        coroutineScope.launch {
            // Read before unbinding, so the favorites edited are those of the user at the time of
            // the call.
            val userId = userIdFlow.value
            val iotResult = when (device) {
                is NetDevice    -> device.unbind(netDeviceDao)
                is FeiyanDevice -> device.unbind()
                is PlgDevice    -> device.unbind(plgDeviceDao)
                // Other kinds of equipment have nothing to unbind, so nothing is emitted.
                else            -> return@launch
            }
            // On failure only the result is emitted; sessions, tunnels, lists and favorites are
            // left as they are.
            if (iotResult.isSuccess()) {
                when (device) {
                    is NetDevice    -> {
                        INetSDK.StopListen(device.loginHandle)
                        INetSDK.StopLoadPic(device.loginHandle)
                        INetSDK.Logout(device.loginHandle)

                        withContext(Dispatchers.Main) { removeNetDevice(this@EquipmentCenter, device) }
                    }
                    is FeiyanDevice -> {

                        withContext(Dispatchers.Main) { removeFeiyanDevice(this@EquipmentCenter, device) }
                    }
                    is PlgDevice    -> {
                        INetSDK.StopListen(device.loginHandle)
                        INetSDK.StopLoadPic(device.loginHandle)
                        INetSDK.Logout(device.loginHandle)

                        val list = arrayListOf<IdForLoginHeader>()
                        val removes = arrayListOf<Long>()
                        // Collects the headers of the device and its sub devices, plus the
                        // device's handle in loginHandleList, and removes them after iterating, so
                        // neither list changes during iteration.
                        val iterator = ZnAppConstants.idForLoginHeaders.iterator()
                        var loginHandle = device.loginHandle
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            if (next.id == device.deviceName) {
                                list += next
                            }
                            device.deviceRoList?.takeIf { it.isNotEmpty() }?.forEach { my ->
                                if (next.id == my.deviceName) {
                                    list += next
                                }
                            }
                        }
                        ZnAppConstants.loginHandleList.iterator().let { iterator ->
                            while (iterator.hasNext()) {
                                iterator.next()?.takeIf { it == loginHandle }?.let { l ->
                                    removes += l
                                }
                            }
                        }
                        if (removes.isNotEmpty()) {
                            for (remove in removes) {
                                ZnAppConstants.loginHandleList.remove(remove)
                            }
                        }

                        if (list.isNotEmpty()) {
                            for (idForLoginHeader in list) {
                                ZnAppConstants.idForLoginHeaders.remove(idForLoginHeader)
                            }
                        }
                        // TunnelBean records are removed only for MNP2P devices, matched by the
                        // device's name and its sub devices' names.
                        if (device.vendor == "MNP2P") {
                            //删除隧道
                            // Delete Tunnel

                            val remove = arrayListOf<TunnelBean>()
                            ZnAppConstants.tunnelBeanList.iterator().let { iterator ->
                                while (iterator.hasNext()) {
                                    val next = iterator.next()
                                    if (next.deviceName == device.deviceName) {
                                        remove += next
                                    }
                                    device.deviceRoList?.takeIf { it.isNotEmpty() }?.forEach { my ->
                                        if (next.deviceName == my.deviceName) {
                                            remove += next
                                        }
                                    }
                                }
                            }
                            if (remove.isNotEmpty()) {
                                for (tunnelBean in remove) {
                                    ZnAppConstants.tunnelBeanList.remove(tunnelBean)
                                }
                            }
                        }
                        // Called for every plug-in device whatever its vendor, with 0 when
                        // availablePort is null.
                        MNJni.WelmeTixDelete(device.availablePort ?: 0)

                        withContext(Dispatchers.Main) { removePlgDevice(this@EquipmentCenter, device) }
                    }
                    else            -> {}
                }
                //移除收藏夹 Remove Favorites
                val subEquipments = device.querySubEquipments()
                subEquipments?.let { list ->
                    list.forEach { equipment ->
                        if (equipment is FeiyanDevice) {
                            equipment.unbind()
                        }
                    }
                }
                if (favoriteDao == null) {
                    favoriteDao = database.favoriteDao()
                }
                val dao = favoriteDao ?: return@launch

                val collectors = dao.find(userId) ?: return@launch
                // Example: with sub equipments a and b, a favorite [a, c, b] becomes [c]. A null
                // sub list removes only device.equipmentId, and an empty one removes nothing.
                val subIotIds = subEquipments?.mapTo(LinkedHashSet()) {
                    it.equipmentId
                } ?: setOf(device.equipmentId)
                collectors.forEach {
                    val minus = it.iotIds.subtract(subIotIds)
                    // Only favorites that lost an id are reassigned, but every favorite found is
                    // passed to update.
                    if (minus.size != it.iotIds.size) {
                        it.iotIds = minus.toMutableList()
                    }
                }

                favoriteDao?.update(collectors)
            }
            // Emitted on success and on failure; only equipment of another kind returns earlier
            // without emitting.
            _unbound.emit(iotResult)
        }
    }


    fun updateDeviceName(device: Equipment, newName: String) {
        coroutineScope.launch {
            // 设置标志表示名字已更改
            ZnAppConstants.changeName = true
            try {
                // 更新设备名称
                withContext(environment) {
                    // An exception here skips the list update and is only logged.
                    updateDeviceNameCoroutine(device, newName, this@EquipmentCenter)
                }

                //更新同一设备名称
                when (device) {
                    is NetDevice -> {
                        val clone = device.clone(deviceName = newName)
                        ZnAppConstants.changNameId = clone.equipmentId
                        // A null list returns from the launch, which also skips the one-second
                        // delay at the end.
                        val oldList = _netDevices.value ?: return@launch
                        val newList = oldList.toMutableList()
                        withContext(Dispatchers.Main) {
                            replaceNetDevice(newList, device, clone, this@EquipmentCenter)
                        }
                    }
                    is FeiyanDevice -> {
                        val clone = device.clone(newName) ?: return@launch
                        ZnAppConstants.changNameId = clone.equipmentId
                        clone.productName = newName
                        val oldList = _feiyanDevices.value ?: return@launch
                        val newList = oldList.toMutableList()
                        withContext(Dispatchers.Main) {
                            UpdateDeviceNameFeiyan(newList, device, clone, this@EquipmentCenter)()
                        }
                    }
                    is PlgDevice -> {
                        val clone = device.clone(productName2 = newName, temporaryProductName2 = newName)
                        ZnAppConstants.changNameId = clone.equipmentId
                        clone.productName = newName
                        clone.temporaryProductName = newName

                        // Also renames matching entries in the global ZnAppConstants.plgDevices
                        // list, matched by deviceName.
                        for (plgDevice in ZnAppConstants.plgDevices) {
                            if (plgDevice.deviceName == clone.deviceName) {
                                plgDevice.productName = newName
                                plgDevice.temporaryProductName = newName
                            }
                        }
                        val oldList = _plgDevices.value ?: return@launch
                        val newList = oldList.toMutableList()
                        withContext(Dispatchers.Main) {
                            UpdateDeviceNamePlg(newList, device, clone, this@EquipmentCenter)()
                        }
                    }
                    else -> {}
                }
            } catch (e: Exception) {
                LogUtils.d("updateDeviceName", e)
            }

            // 延迟1秒
            delay(1000)

        }
    }

    /**
     * Reloads the LAN list, takes a clone of the last device whose snNo equals id, stores it in
     * netDeviceDao with the new password, and then calls refreshNetDevs to reload and republish
     * the list. With two entries sharing that snNo, only the later one is updated.
     */
    fun updateNetPwd(id: String, pwd: String) {
        coroutineScope.launch {
            val newDevs = withContext(environment) { UpdateNetPwdNewNetDevs(this@EquipmentCenter)() }

            if (newDevs.isNullOrEmpty()) return@launch

            // 序列号相同的设备取最后一个
            val targetDev = newDevs.lastOrNull { it.snNo == id }?.clone() ?: return@launch
            targetDev.password = pwd
            netDeviceDao.update(targetDev)

            refreshNetDevs()
        }
    }

    inner class EventMessageCallback : CB_fMessageCallBack {
        override fun invoke(
            cmd: Int,
            loginHandle: Long,
            obj: Any?,
            pchDVRIP: String,
            nDVRPort: Int
        ): Boolean {
            // Returns false when the code is not in alarms, netDevices has no value, or no device
            // has this IP. Otherwise it returns true, even when nothing was saved.
            return alarms.firstOrNull { it.netEventCode == cmd }?.let { type ->
                val devices = netDevices.value ?: return@invoke false
                val device = devices.firstOrNull { it.IP == pchDVRIP } ?: return@invoke false//根据ip寻找到跟该ip相关的设备

                // For these three codes obj is a ByteArray with one flag per channel. For example,
                // [0, 1, 0, 1] saves alarms for channels 1 and 3, counting from 0. A payload that
                // is not a ByteArray saves nothing.
                if (type.netEventCode == 8450 || type.netEventCode == 8449 || type.netEventCode == 8452) {
                    // 按通道逐个标记，值为1的通道产生报警
                    try {
                        val ints: ByteArray = obj as ByteArray
                        for (i in ints.indices) {
                            if (ints[i].toInt() == 1) {
                                saveLocalAlarm(device, NetAlarmEvent(pchDVRIP, i, type.feiyanEventCode))
                            }
                        }
                    } catch (e: Exception) {
                    }
                } else {
                    // Face events are saved on channel 0 without reading the payload.
                    if (type == NetEventType.EVENT_FACE) {
                        val alarmInfo = NetAlarmEvent(pchDVRIP, 0, type.feiyanEventCode)
                        saveLocalAlarm(device, alarmInfo)
                    } else {
                        // A null obj saves nothing but still returns true.
                        obj?.let { eventInfo ->
                            val alarmInfo = createLocalAlarm(type, eventInfo, null, 0, pchDVRIP)
                                ?: return@invoke true
                            saveLocalAlarm(device, alarmInfo)
                        }
                    }
                }

                return@invoke true
            } ?: false
        }
    }

    /**
     * Receives picture analysis events started in getNetDeviceWithHandle. An unknown analyzer
     * handle, an unlisted code or null info drops the event. buf and bufSize are passed on so that
     * createLocalAlarm's image handlers can use them.
     */
    inner class IntelligentMessageCallback : CB_fAnalyzerDataCallBack {
        override fun invoke(
            analyzerHandle: Long,
            cmd: Int,
            info: Any?,
            buf: ByteArray?,
            bufSize: Int,
            nSequence: Int,
            reserved: Int
        ) {
            info ?: return
            val device = synchronized(analyzeHandles) { analyzeHandles[analyzerHandle] } ?: return
            val type = alarms.firstOrNull { it.netEventCode == cmd } ?: return
            val alarmInfo = createLocalAlarm(type, info, buf, bufSize, device.IP) ?: return
            saveLocalAlarm(device, alarmInfo)
        }
    }

    inner class EquipmentLiveData internal constructor(
        netDevSource: LiveData<List<NetDevice>>,
        plgDevSource: LiveData<List<PlgDevice>>,
        feiyanDevSource: LiveData<List<FeiyanDevice>>
    ) : MediatorLiveData<List<Equipment>>() {
        init {
            // Each source recomputes the whole list with the other two sources' current values,
            // and a null value counts as empty. The result is sorted by equipmentId in descending
            // order; the sort is stable, so items with equal ids keep the cloud, LAN, plug-in
            // order.
            addSource(netDevSource) {
                value = mergeNet(it.orEmpty(), plgDevSource.value.orEmpty(), feiyanDevSource.value.orEmpty())
            }
            addSource(plgDevSource) {
                value = mergeNet(netDevSource.value.orEmpty(), it.orEmpty(), feiyanDevSource.value.orEmpty())
            }
            addSource(feiyanDevSource) {
                value = mergeNet(netDevSource.value.orEmpty(), plgDevSource.value.orEmpty(), it.orEmpty())
            }
        }

        // 合并三类设备并倒序排列
        private fun mergeNet(netDevs: List<NetDevice>, plgDevices: List<PlgDevice>, feiyanDevices: List<FeiyanDevice>): List<Equipment> =
            (feiyanDevices
                    + netDevs
                    + plgDevices)
                .sortedByDescending { it.equipmentId }
    }
}
