/*
 * Removes entries with the device's equipmentId from the net list; null stays null.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Equipment

internal fun removeNetDevice(vm: EquipmentCenter, device: Equipment) {
    vm._netDevices.value = vm._netDevices.value?.filter {
        it.equipmentId != device.equipmentId
    }
}
