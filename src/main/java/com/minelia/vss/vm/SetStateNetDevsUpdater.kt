/*
 * Replaces the center's network device list by assigning the given list to its _netDevices value.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.NetDevice

internal class SetStateNetDevsUpdater(
    private val center: EquipmentCenter,
    private val newDevs: List<NetDevice>
) {
    fun run() {
        center._netDevices.value = newDevs
    }
}
