package com.minelia.vss.vm

import android.util.Log
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.local.logUserId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Loads the user's Feiyan devices page by page, fills each one's status, properties and alias
 * (the alias of this user), adds a recorder's channels to it, and publishes the list. With no
 * user given (the home page's and the bind pages' refresh) it is the logged-in one; with none the
 * list is emptied. A device whose details fail to load is listed as the cloud gave it.
 */
internal suspend fun refreshFeiyanDevsTask(userId: String?, equipmentCenter: EquipmentCenter) {
    val user = userId ?: equipmentCenter.datastore.data.first()[logUserId]
    val devices: List<FeiyanDevice> = if (user == null) {
        emptyList()
    } else {
        equipmentCenter.queryDevices().map { device ->
            try {
                device.setDeviceInfo(user, equipmentCenter.aliasDao, equipmentCenter.subAdapter).first().also { d ->
                    // A recorder's channels, named from its desc by addChild.
                    if (d.isGateWay) equipmentCenter.queryDevices(d).forEach { channel ->
                        channel.subDevice = true
                        d.addChild(channel.setDeviceInfo(user, equipmentCenter.aliasDao, equipmentCenter.subAdapter).first())
                    }
                }
            } catch (e: Exception) {
                Log.e(equipmentCenter.TAG, "details of ${device.deviceName} not loaded: ${e.message}")
                device
            }
        }
    }
    withContext(Dispatchers.Main) {
        equipmentCenter._feiyanDevices.value = devices
    }
}
