/*
 * Puts newDev in device's place in newNetDevs, then publishes that list.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.NetDevice

internal fun replaceNetDevice(
    newNetDevs: MutableList<NetDevice>,
    device: Equipment,
    newDev: NetDevice,
    vm: EquipmentCenter
) {
    // The first equals match is used; if there is none, i is -1 and nothing changes.
    val i = newNetDevs.indexOf(device)
    if (i >= 0) {
        newNetDevs[i] = newDev
        vm._netDevices.value = newNetDevs
    }
}
