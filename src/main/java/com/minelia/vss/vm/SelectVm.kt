package com.minelia.vss.vm

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import WelmeTix.MNJni
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn

/**
 * The devices a player screen (live view, playback) plays and offers in its device pickers.
 * currentFeiyanDevices is the list of devices in play (the pickers add to and remove from it);
 * play publishes it to currentPlayVideos, which the screen's player grid follows.
 */
@HiltViewModel
class SelectVm @Inject constructor(
    app: Application,
    database: AppDatabase,
    val datastore: DataStore<Preferences>,
    val dataCenter: EquipmentCenter,
    private val dispatcher: CoroutineContext,
) : AndroidViewModel(app) {

    /** Every device of the store; each new list is handed out once (Event). */
    val devices: LiveData<Event<List<Equipment>>> = dataCenter.devices.map { Event(it) }

    /** The app settings, null until first read. */
    val preferences: StateFlow<Preferences?> = datastore.data
        .flowOn(dispatcher)
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** The devices in play, in window order. */
    val currentFeiyanDevices: MutableList<Equipment> = mutableListOf()

    private val _currentPlayVideos = MutableLiveData<List<Equipment>>()
    val currentPlayVideos: LiveData<List<Equipment>> get() = _currentPlayVideos

    /**
     * The devices the picker offers when the screen was opened for a fixed set (a favourites
     * group); null when it offers every device.
     */
    var originDevices: List<Equipment>? = null
        private set

    /** "preview" for the live view, "playback" for the record view: the pickers check rights by it. */
    var currentType: String = "preview"
        private set

    fun setCurrentType(type: String) {
        currentType = type
    }

    /**
     * Asks the store for fresh device lists; devices emits them. The LAN list is the store's own
     * (the local database): reloading it would log its devices in again and end the sessions the
     * screen plays with.
     */
    fun getData() {
        dataCenter.refreshPlgDevs()
        dataCenter.refreshFeiyanDevs(dataCenter.userIdFlow.value)
    }

    /**
     * Puts the devices (or channels) with the given ids in play, in the order of the ids, and
     * plays them. Called again with a fresh device list, it keeps the devices in play (a pick may
     * have changed them) and only swaps in their fresh objects. With onlyThese (a favourites
     * group) the picker offers just the given devices. Ids not found among the devices are
     * skipped; null or empty ids change nothing. requestWay is how the screen was opened (0: from
     * a device); every way plays the same.
     */
    fun setOriginDevices(requestWay: Int, onlyThese: Boolean, ids: List<String>?, devices: List<Equipment>) {
        if (ids.isNullOrEmpty()) return
        val all = LinkedHashMap<String, Equipment>()
        devices.forEach { device ->
            all[device.equipmentId] = device
            device.querySubEquipments()?.forEach { all.putIfAbsent(it.equipmentId, it) }
        }
        originDevices = if (onlyThese) ids.mapNotNull { all[it] } else null
        val inPlay = if (currentFeiyanDevices.isEmpty()) ids else currentFeiyanDevices.map { it.equipmentId }
        val found = inPlay.mapNotNull { all[it] }
        currentFeiyanDevices.clear()
        currentFeiyanDevices.addAll(found)
        play(currentFeiyanDevices)
    }

    /** Plays these devices: a copy is published to currentPlayVideos. */
    fun play(list: List<Equipment>) {
        _currentPlayVideos.value = ArrayList(list)
    }

    /** Whether the device's tunnel is relayed (transType 2) rather than direct. */
    fun getWelmeTixStatus(device: PlgDevice): Boolean {
        val status = MNJni.WelmeTixGetTunnelStatus(device.availablePort ?: 0, MNJni.WELMETIX_TUNNEL_STATUS())
        return status.transType == 2
    }
}
