package com.minelia.vss.vm

import WelmeTix.MNDevOnlineProcessor
import WelmeTix.inface.IMNTunnelFace
import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.DeviceDesc
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.EventType
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.LoginData
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PageData
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.PlgPageData
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.AliasDao
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.FavoriteDao
import com.minelia.vss.local.NetDeviceDao
import com.minelia.vss.local.NetEventDao
import com.minelia.vss.local.PlgDeviceDao
import com.minelia.vss.local.ReadEventDao
import com.minelia.vss.remote.iot.NetEventType
import com.minelia.vss.remote.retrofit.ApiModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext

@Singleton
class EquipmentCenter @Inject constructor(
    private val app: Application,
    private val moshi: Moshi,
    internal val model: ApiModel,
    private val database: AppDatabase,
    internal val environment: CoroutineContext,
    val datastore: DataStore<Preferences>,
) : IMNTunnelFace {
    private var favoriteDao: FavoriteDao? = null
    private var isNetLogined = false
    private var isStop = false

    internal val TAG = EquipmentCenter::class.java.simpleName
    internal val coroutineScope = CoroutineScope(Dispatchers.IO)

    internal val subAdapter: JsonAdapter<DeviceDesc> = moshi.adapter(DeviceDesc::class.java)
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
    private val eventParseAdapter: JsonAdapter<List<EventType>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            EventType::class.java
        )
    )
    internal val mPageSize = 50
    private var refreshToBegin = true
    internal val aliasDao: AliasDao = database.aliasDao()
    internal val netDeviceDao: NetDeviceDao = database.netDeviceDao()
    internal val plgDeviceDao: PlgDeviceDao = database.plgDeviceDao()
    /**
     * With no replay or buffer, values emitted while nobody collects are dropped; this applies to
     * _guest, _notice and _unbound as well.
     */
    private val networkExcept = MutableSharedFlow<String>()

    // 用户变化时刷新飞燕设备
    val userIdFlow: StateFlow<String?> = datastore.data
        .map { it[stringPreferencesKey("userId")] }
        .onEach { refreshFeiyanDevs(it) }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * Stays null until the store first emits, and again whenever the key is unset.
     */
    private val netPushState: StateFlow<Boolean?> = datastore.data
        .map { it[booleanPreferencesKey("netPush")] }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    internal val _netDevices = MutableLiveData<List<NetDevice>>()
    val netDevices: LiveData<List<NetDevice>> = _netDevices
    private val _plgDevices = MutableLiveData<List<PlgDevice>>()
    val plgDevices: LiveData<List<PlgDevice>> = _plgDevices
    internal val _loginResult = MutableLiveData<String>()
    val loginResult: LiveData<String> = _loginResult
    private val _feiyanDevices = MutableLiveData<List<FeiyanDevice>>()
    val feiyanDevices: LiveData<List<FeiyanDevice>> = _feiyanDevices
    internal val _guest = MutableSharedFlow<ApiResult<LoginData>>()
    val guest: SharedFlow<ApiResult<LoginData>> = _guest
    /**
     * Rebuilt from the three device sources, so it updates when any one of them changes.
     */
    val devices: LiveData<List<Equipment>> = EquipmentLiveData(netDevices, plgDevices, feiyanDevices)
    private val refreshStateFinished = MutableSharedFlow<Boolean>()
    private val alarms: Array<NetEventType> = NetEventType.values()
    internal val netEventDao: NetEventDao = database.netEventDao()
    private val normalEventCallback = EventMessageCallback()
    private val intelligentCallback = IntelligentMessageCallback()
    private val _unbound = MutableSharedFlow<IoTResult>()
    private var analyzeHandles = HashMap<Long, NetDevice>()
    private val eventReads = ArrayList<String>()
    private val _notice = MutableSharedFlow<NetAlarmEvent>()
    val notice: SharedFlow<NetAlarmEvent> = _notice

    /**
     * Publishes this instance and registers it for device online callbacks before construction
     * finishes, so anything they trigger early sees every property declared above, but not lock.
     */
    init {
        ZnAppConstants.equipmentCenter = this
        coroutineScope.launch {
            // 初始化过程按顺序下载
            try {
                // The two downloads run one after another; deviceTypeList is not loaded until
                // alarmTypeList succeeds.
                ZnAppConstants.alarmTypeList = withContext(environment) {
                    loadTypes(this@EquipmentCenter)
                }
                ZnAppConstants.deviceTypeList = withContext(environment) {
                    loadStates(this@EquipmentCenter)
                }
                // The returned shared flow is discarded; Eagerly keeps it collecting in
                // coroutineScope anyway.
                typeChanges(datastore.data)
                    .flowOn(environment)
                    .catch { onTypeError(it) }
                    .shareIn(coroutineScope, SharingStarted.Eagerly, replay = 1)
            } catch (e: Exception) {
                // Any failure in either download lands here, so both lists are replaced with
                // fallback values, even one already loaded from the network.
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
            // Runs only after the type lists are set, in either branch, and suspends this
            // coroutine for as long as the flow keeps emitting.
            userIdChanges(userIdFlow, this@EquipmentCenter)
                .flowOn(environment)
                .catch { onUserIdError(it) }
                .collect(UserIdCollector(this@EquipmentCenter))
        }
        // Runs right away on the constructing thread, without waiting for the downloads launched
        // above.
        clearNetEvent()
        MNDevOnlineProcessor.getInstance().register(this)
    }

    /**
     * Initialized after the init block, so code reached from init during construction finds it
     * unset.
     */
    private val lock = Any()
}
