package com.minelia.vss.vm

import androidx.datastore.preferences.core.Preferences
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.logToken
import com.roamtech.mobile.lib.logger.Logger
import java.net.ServerSocket
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The stored login token, null when none is stored. */
internal fun Flow<Preferences>.mapPreferencesToToken(): Flow<String?> = map { it[logToken] }

/** Runs on the main thread after a LAN device logged in: observers get its equipmentId. */
internal fun EquipmentCenter.notifyDeviceLoggedIn(device: NetDevice) {
    _loginResult.value = "${device.equipmentId}"
}

/**
 * The tunnel path of one cloud device, after Loginp2p opened (or found) the tunnel session
 * loginHandle. A negative or zero value is the library's error and nothing more is done.
 *
 * MNP2P devices get their MN tunnel added here; the MN library reports its local port through
 * OnTunnelStatusChange, which logs the device in. The other devices get a local listen address
 * 127.0.0.1:port forwarded to the peer, and are then logged in with NetSDK at that address.
 *
 * The 4-second poll calls this again and again: a device that is logging in, or that already has
 * a login handle, is left alone unless the app came back to the foreground (isBackToFont).
 */
internal fun EquipmentCenter.acceptMain(
    loginHandle: Long,
    plgDevice: PlgDevice,
    type: Int,
    isBackToFont: Boolean,
    isCountDown: Boolean
) {
    if (loginHandle <= 0L) {
        Logger.d("acceptMain  no tunnel session for ${plgDevice.deviceName}: $loginHandle (type $type)")
        return
    }
    if (plgDevice.isLogining) return
    if (plgDevice.loginHandle != 0L && !isBackToFont) return
    val peer = plgDevice.plgId.orEmpty()

    if (plgDevice.vendor == "MNP2P") {
        ConnectAdd(plgDevice, peer, "127.0.0.1:${plgDevice.availablePort ?: 0}", "")
        return
    }

    val known = plgDevice.availablePort ?: 0
    if (known == 0) {
        val port = ServerSocket(0).use { it.localPort }
        val listen = "127.0.0.1:$port"
        if (ConnectAdd(plgDevice, peer, listen, "") != 0) {
            Logger.d("acceptMain  ConnectAdd failed for ${plgDevice.deviceName}")
            return
        }
        plgDevice.sListenAddr = listen
        plgDevice.availablePort = port
        plgDevice.deviceRoList?.forEach { it.availablePort = port }
    }

    val handle = getPlgDeviceWithHandle(plgDevice)
    if (handle > 0L) {
        plgDevice.loginHandle = handle
        setLoginHandleToSubEquipments(plgDevice)
        if (!ZnAppConstants.loginHandleList.contains(handle)) {
            ZnAppConstants.loginHandleList.add(handle)
        }
        _loginResult.postValue("${plgDevice.equipmentId}")
    }
}
