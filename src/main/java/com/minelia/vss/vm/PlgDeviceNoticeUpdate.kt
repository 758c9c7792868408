/*
 * Saves the equipment as a PlgDevice with the view model's plg DAO, returning null if that DAO is
 * missing, else Unit.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.PlgDevice

internal class PlgDeviceNoticeUpdate(
    private val vm: AlarmSettingVm,
    private val equipment: Equipment,
) {
    suspend fun execute(): Unit? {
        val dao = vm.plgDevDao ?: return null
        dao.update(equipment as PlgDevice)
        return Unit
    }
}
