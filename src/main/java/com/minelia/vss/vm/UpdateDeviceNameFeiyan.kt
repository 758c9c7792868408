package com.minelia.vss.vm

import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice

// Swaps the renamed device into the list and publishes the list again
internal class UpdateDeviceNameFeiyan(private val newFeiyanDevs: MutableList<FeiyanDevice>, private val device: Equipment, private val newDev: FeiyanDevice, private val center: EquipmentCenter) {
    operator fun invoke() {
        val indexOf = newFeiyanDevs.indexOf(device)
        // Lookup matches by equals against an Equipment; when absent (-1), the list stays
        // unchanged and nothing is republished.
        if (indexOf >= 0) {
            newFeiyanDevs[indexOf] = newDev
            center._feiyanDevices.value = newFeiyanDevs
        }
    }
}
