/*
 * Saves the equipment as a NetDevice with the view model's net DAO, returning null if that DAO is
 * missing, else Unit.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.NetDevice

internal class NetDeviceNoticeUpdate(
    private val vm: AlarmSettingVm,
    private val equipment: Equipment,
) {
    suspend fun execute(): Unit? {
        val dao = vm.netDevDao ?: return null
        dao.update(equipment as NetDevice)
        return Unit
    }
}
