/*
 * Stores oldDev, cloned with the new login handle, at index in newDevs, then runs
 * SetStateNetDevsUpdater on Dispatchers.Main.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.NetDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun setStateCoroutine(
    oldDev: NetDevice,
    newLoginHandle: Long,
    newDevs: MutableList<NetDevice>,
    index: Int,
    vm: EquipmentCenter
) {
    newDevs[index] = oldDev.clone(loginHandle = newLoginHandle).apply {
        // Channels are given the same new handle; a null channel list stays null.
        channels = oldDev.channels?.map { channel ->
            channel.clone(loginHandle = newLoginHandle)
        }
    }
    withContext(Dispatchers.Main) {
        SetStateNetDevsUpdater(vm, newDevs).run()
    }
}
