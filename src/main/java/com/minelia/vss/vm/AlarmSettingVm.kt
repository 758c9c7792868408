/*
 * Holds the push-alarm setting for one device, picked from the device store by the id and type in
 * the saved-state arguments. At construction it publishes the current setting: the stored flag for
 * a net device, a per-channel switch list fetched from the server for a plg device, or a call to
 * the Feiyan loader. The setters store a new flag through a DAO, which is created on first use.
 * For a plg device they also send it to the server, and on any failure they put the old flag back.
 * Both flows replay their last value, so a screen that subscribes late still gets the current
 * state.
 */
package com.minelia.vss.vm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.minelia.vss.bean.ChannelInfoDAT
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.LinkageState
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.PushSwitch
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.NetDeviceDao
import com.minelia.vss.local.PlgDeviceDao
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

@HiltViewModel
class AlarmSettingVm @Inject constructor(
    val dataCenter: EquipmentCenter,
    stateHandle: SavedStateHandle,
    private var environment: CoroutineContext
) : ViewModel() {

    // "plg", "net", anything else means a Feiyan device
    val deviceType = stateHandle.get<String>("argument2")

    private val currentId = stateHandle.get<String>("argument1")
    /**
     * Matches both id and concrete class. For example, id "A" with a null deviceType matches only
     * a FeiyanDevice "A". The value is null when the store holds no list or nothing matches, and
     * then every public method returns at once.
     */
    val currentDevice: Equipment? = dataCenter.devices.value?.firstOrNull {
        it.equipmentId == currentId && if (deviceType == "plg") it is PlgDevice else if (deviceType == "net") it is NetDevice else it is FeiyanDevice
    }

    /**
     * Each pair is (equipmentId, enabled). After a rollback the pair carries the restored value,
     * not the requested one.
     */
    internal val _notice: MutableSharedFlow<Pair<String, Boolean>> = MutableSharedFlow(replay = 1)
    val notice: SharedFlow<Pair<String, Boolean>> = _notice

    /**
     * Holds one LinkageState per channel reported by the server. It holds an empty list when the
     * fetch or parse fails.
     */
    internal val _childLinkage: MutableSharedFlow<List<LinkageState>> = MutableSharedFlow(replay = 1)
    val childLinkage: SharedFlow<List<LinkageState>> = _childLinkage

    init {
        loadNotice()
    }

    /**
     * The device argument is read only on the Feiyan path, where it replaces the current device.
     * Net and plg changes always apply to the current device.
     */
    fun setNotice(open: Boolean, device: FeiyanDevice? = null) {
        val dev = currentDevice ?: return
        if (dev is NetDevice) {
            viewModelScope.launch {
                // The DAO is fetched here rather than in init, because the injected database field
                // is not set while init runs.
                if (netDevDao === null) netDevDao = database.netDeviceDao()
                dev.pushOpened = open
                withContext(environment) {
                    netDevDao?.update(dev)
                }
                // Runs only after the update returns. A thrown update ends the coroutine before
                // this emit.
                _notice.emit(dev.equipmentId to open)
            }
        } else if (dev is FeiyanDevice) {
            // The save runs in its own coroutine, so this method returns before it finishes.
            if (device == null) setFeiyanDevNotice(dev, open) else setFeiyanDevNotice(device, open)
        } else if (dev is PlgDevice) {
            viewModelScope.launch {
                // Captured before the change so the failure path can restore it.
                val previous = dev.pushOpened
                kotlin.runCatching {
                    if (plgDevDao === null) plgDevDao = database.plgDeviceDao()
                    dev.pushOpened = open
                    withContext(environment) {
                        plgDevDao?.update(dev)
                    }
                    // Maps true to 1 and false to 0, the on/off value carried in ChannelInfoDAT.
                    val pushSwitch = if (!open) 0 else 1
                    model.pushSwitch(
                        dev.deviceName.orEmpty(), mutableListOf<ChannelInfoDAT>().apply {
                            // A device with no channel sends channel 0.
                            add(ChannelInfoDAT(dev.channel ?: 0, pushSwitch))
                        })
                }.onFailure {
                    // Any failure, whether in the database write or the remote call, puts the
                    // previous pushOpened back in memory and in the database and emits it.
                    dev.pushOpened = previous
                    // Wrapped separately so that a failing restore write still lets the emit below
                    // run.
                    kotlin.runCatching {
                        withContext(environment) {
                            plgDevDao?.update(dev)
                        }
                    }
                    kotlin.runCatching {
                        _notice.emit(dev.equipmentId to previous)
                    }
                    // Skips the success emit, so the flow reports only the restored value.
                    return@launch
                }
                kotlin.runCatching {
                    _notice.emit(dev.equipmentId to open)
                }
            }
        }
    }
    /**
     * Follows setNotice's net and plg paths, but the plg request targets the channel passed in
     * instead of the device's own channel. Feiyan devices are left unchanged.
     */
    fun setNotice1(open: Boolean, device: PlgDevice? = null, channel: Int) {
        val dev = currentDevice ?: return
        if (dev is NetDevice) {
            viewModelScope.launch {
                if (netDevDao === null) netDevDao = database.netDeviceDao()
                dev.pushOpened = open
                withContext(environment) {
                    netDevDao?.update(dev)
                }
                _notice.emit(dev.equipmentId to open)
            }
        } else if (dev is FeiyanDevice) {
            // nothing to do for Feiyan devices
        } else if (dev is PlgDevice) {
            viewModelScope.launch {
                val previous = dev.pushOpened
                kotlin.runCatching {
                    if (plgDevDao === null) plgDevDao = database.plgDeviceDao()
                    dev.pushOpened = open
                    withContext(environment) {
                        plgDevDao?.update(dev)
                    }
                    val pushSwitch = if (!open) 0 else 1
                    model.pushSwitch(
                        dev.deviceName.orEmpty(), mutableListOf<ChannelInfoDAT>().apply {
                            add(ChannelInfoDAT(channel, pushSwitch))
                        })
                }.onFailure {
                    dev.pushOpened = previous
                    kotlin.runCatching {
                        withContext(environment) {
                            plgDevDao?.update(dev)
                        }
                    }
                    kotlin.runCatching {
                        _notice.emit(dev.equipmentId to previous)
                    }
                    return@launch
                }
                kotlin.runCatching {
                    _notice.emit(dev.equipmentId to open)
                }
            }
        }
    }

    /**
     * Called from init, so it runs once per ViewModel.
     */
    private fun loadNotice() {
        val dev = currentDevice ?: return
        if (dev is NetDevice) {
            viewModelScope.launch {
                _notice.emit(dev.equipmentId to dev.pushOpened)
            }
        } else if (dev is FeiyanDevice) {
            getFeiyanDevNotice(dev)
        } else if (dev is PlgDevice) {
            viewModelScope.launch {
                kotlin.runCatching {
                    // Read from init, before Hilt sets the field [model]: the device store's
                    // constructor-given client is used.
                    val response = withContext(environment) {
                        dataCenter.model.fetchPushSwitch(dev.deviceName.orEmpty())
                    }
                    "打印get服务器返回值：${response}"
                    val temp = mutableListOf<LinkageState>()
                    // A resultData of another type throws here and ends in the empty-list path
                    // below.
                    val d = response.resultData as PushSwitch?
                    d?.channelInfo?.forEach {
                        // A null channel entry, or a null field inside one, becomes 0.
                        temp.add(LinkageState(it?.channelNum ?: 0, it?.pushSwitch ?: 0))
                    }
                    // The emit is switched to Main while the fetch above runs on the injected
                    // context.
                    withContext(Dispatchers.Main) {
                        _childLinkage.emit(temp)
                    }

                }.onFailure {
                    withContext(Dispatchers.Main) {
                        _childLinkage.emit(emptyList())
                    }
                }
            }
        }
    }

    /**
     * Starts the load in viewModelScope, so it is cancelled when the ViewModel is cleared.
     */
    private fun getFeiyanDevNotice(dev: FeiyanDevice) {
        viewModelScope.launch {
            loadFeiyanDevNotice(dev)
        }
    }

    private fun setFeiyanDevNotice(dev: FeiyanDevice, open: Boolean) {
        viewModelScope.launch {
            saveFeiyanDevNotice(dev, open)
        }
    }

    /**
     * Set by field injection after construction, so only code that runs after init, the setters
     * here, may read it.
     */
    @Inject
    lateinit var model: ApiModel

    @Inject
    lateinit var database: AppDatabase // inject this field
    /**
     * Both DAOs stay null until the first setter call of their device type fills them.
     */
    internal var netDevDao: NetDeviceDao? = null
    internal var plgDevDao: PlgDeviceDao? = null


}
