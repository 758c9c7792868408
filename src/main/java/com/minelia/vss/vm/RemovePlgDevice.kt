/*
 * Removes entries with the device's equipmentId from the Plg list; null stays null.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Equipment

internal fun removePlgDevice(vm: EquipmentCenter, device: Equipment) {
    vm._plgDevices.value = vm._plgDevices.value?.filter {
        it.equipmentId != device.equipmentId
    }
}
