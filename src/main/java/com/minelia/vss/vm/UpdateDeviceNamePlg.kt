package com.minelia.vss.vm

import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.PlgDevice

// Swaps the renamed device into the list and publishes the list again
internal class UpdateDeviceNamePlg(private val newPlgDevs: MutableList<PlgDevice>, private val device: Equipment, private val newDev: PlgDevice, private val center: EquipmentCenter) {
    operator fun invoke() {
        val indexOf = newPlgDevs.indexOf(device)
        // Lookup matches by equals against an Equipment; when absent (-1), the list stays
        // unchanged and nothing is republished.
        if (indexOf >= 0) {
            newPlgDevs[indexOf] = newDev
            center._plgDevices.value = newPlgDevs
        }
    }
}
