/*
 * Inserts a rename record for the current device, which must be non-null or `!!` throws; only when
 * that device is a PlgDevice does it then replace the shared ZnAppConstants.renames list with
 * every stored rename.
 */
package com.minelia.vss.action

import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.Rename
import com.minelia.vss.constants.ZnAppConstants

suspend fun DeviceDetailActivity.saveRename(newName: String){
    //insert
    dao.insert(Rename(deviceDescVm.currentDevice!!.deviceId, newName))
    if (deviceDescVm.currentDevice!! !is PlgDevice) {
        return
    }
    //update
    dao.getAllRename().apply {
        ZnAppConstants.renames.clear()
        if (isNotEmpty()) {
            ZnAppConstants.renames.addAll(this)
        }
    }
}
