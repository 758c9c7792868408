/*
 * Renames an equipment through the updateName variant for its concrete type, each given its own
 * DAO.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice

internal suspend fun updateDeviceNameCoroutine(
    equipment: Equipment,
    newName: String,
    vm: EquipmentCenter
) {
    // Feiyan devices also take the current userIdFlow value; any other Equipment type is ignored.
    when (equipment) {
        is NetDevice -> equipment.updateName(newName, vm.netDeviceDao)
        is FeiyanDevice -> equipment.updateName(newName, vm.userIdFlow.value, vm.aliasDao)
        is PlgDevice -> equipment.updateName(newName, vm.plgDeviceDao)
        else -> {}
    }
}
