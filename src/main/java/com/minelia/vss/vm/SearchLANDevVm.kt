package com.minelia.vss.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.company.NetSDK.CB_fSearchDevicesCB
import com.company.NetSDK.DEVICE_NET_INFO_EX
import com.company.NetSDK.INetSDK
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The LAN search page: asks NetSDK for the devices on the local network for a few seconds and
 * lists each one once, marking those already in the device list.
 */
@HiltViewModel
class SearchLANDevVm @Inject constructor(val dataCenter: EquipmentCenter) : ViewModel() {

    /** A device the search found; added when the device list already has its address and port. */
    data class LanDevice(val ip: String, val port: Int, val serial: String, val added: Boolean)

    private val _devices = MutableLiveData<List<LanDevice>>(emptyList())
    val devices: LiveData<List<LanDevice>> = _devices
    private val _searching = MutableLiveData(false)
    val searching: LiveData<Boolean> = _searching

    private var searchJob: Job? = null

    private val found = CB_fSearchDevicesCB { info -> onFound(info) }

    fun search() {
        searchJob?.cancel()
        _devices.value = emptyList()
        _searching.value = true
        searchJob = viewModelScope.launch {
            val handle = INetSDK.StartSearchDevices(found)
            try {
                if (handle != 0L) delay(SEARCH_MILLIS)
            } finally {
                if (handle != 0L) INetSDK.StopSearchDevices(handle)
                _searching.value = false
            }
        }
    }

    private fun onFound(info: DEVICE_NET_INFO_EX) {
        val ip = text(info.szIP)
        val port = info.nPort
        val added = dataCenter.netDevices.value.orEmpty().any { it.IP == ip && it.port == port.toString() }
        val device = LanDevice(ip, port, text(info.szSerialNo), added)
        // Found on the SDK's thread: the list is replaced on the main thread, one entry per address.
        viewModelScope.launch {
            val list = _devices.value.orEmpty()
            if (list.none { it.ip == device.ip && it.port == device.port }) _devices.value = list + device
        }
    }

    private fun text(b: ByteArray): String {
        val n = b.indexOf(0.toByte()).let { if (it < 0) b.size else it }
        return String(b, 0, n).trim()
    }

    companion object {
        private const val SEARCH_MILLIS = 3000L
    }
}
