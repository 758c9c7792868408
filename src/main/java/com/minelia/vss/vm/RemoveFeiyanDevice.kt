/*
 * Removes entries with the device's equipmentId from the Feiyan list; a null list stays null.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Equipment

internal fun removeFeiyanDevice(vm: EquipmentCenter, device: Equipment) {
    vm._feiyanDevices.value = vm._feiyanDevices.value?.filter {
        it.equipmentId != device.equipmentId
    }
}
