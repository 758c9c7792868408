package com.minelia.vss.vm

import androidx.lifecycle.ViewModel
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The pick list of the batch share: the account's devices that may be shared, the ones chosen and
 * the ones a search finds. Only cloud devices (PlgDevice) can be chosen.
 */
@HiltViewModel
class AddShareDeviceVm @Inject constructor(
    val dataCenter: EquipmentCenter
) : ViewModel() {
    @Inject
    lateinit var model: ApiModel

    val plgDeviceList: MutableList<Equipment>? = mutableListOf()
    val chooseDeviceList = mutableListOf<Equipment>()
    val searchList = mutableListOf<Equipment>()

    /**
     * Adds (or removes) the device at [position] of the list on screen to (from) the chosen ones:
     * the search results while a search shows them, else plgDeviceList.
     */
    fun modifyChoose(isSelect: Boolean, position: Int) {
        val shown = if (searchList.isNotEmpty()) searchList else plgDeviceList.orEmpty()
        val device = shown.getOrNull(position) as? PlgDevice ?: return
        device.isSelect = isSelect
        chooseDeviceList.removeAll { it === device }
        if (isSelect) {
            chooseDeviceList.add(device)
        }
    }

    /** Chooses every cloud device of the list, or none. */
    fun changeAll(isSelect: Boolean) {
        chooseDeviceList.clear()
        if (isSelect) {
            plgDeviceList?.filterIsInstanceTo(chooseDeviceList, PlgDevice::class.java)
        }
    }
}
