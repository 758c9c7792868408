package com.minelia.vss.vm

import androidx.lifecycle.ViewModel
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The LAN devices offered for export: [netDeviceList] holds the screen's copies, [searchList] the
 * ones matching the search, [chooseDeviceList] the ones chosen, in the order they were chosen.
 */
@HiltViewModel
class AddExportDeviceVm @Inject constructor(
    val dataCenter: EquipmentCenter
) : ViewModel() {
    @Inject
    lateinit var model: ApiModel

    var netDeviceList: MutableList<NetDevice>? = mutableListOf()
    val searchList = mutableListOf<NetDevice>()
    val chooseDeviceList = mutableListOf<NetDevice>()

    /** Chooses every device of [netDeviceList], or none. */
    fun changeAll(all: Boolean) {
        chooseDeviceList.clear()
        if (all) chooseDeviceList.addAll(netDeviceList.orEmpty())
    }

    /**
     * Chooses or drops the device at [position] of the list on screen: the search results while a
     * search shows them, else [netDeviceList].
     */
    fun modifyChoose(isSelect: Boolean, position: Int) {
        val shown = if (searchList.isNotEmpty()) searchList else netDeviceList.orEmpty()
        val device = shown.getOrNull(position) ?: return
        device.isSelect = isSelect
        if (isSelect) {
            if (chooseDeviceList.none { it.equipmentId == device.equipmentId }) chooseDeviceList.add(device)
        } else {
            chooseDeviceList.removeAll { it.equipmentId == device.equipmentId }
        }
    }
}
