/*
 * Reads network devices from the shared center's DAO when invoked.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.NetDevice

internal class UpdateNetPwdNewNetDevs(private val center: EquipmentCenter) {

    /**
     * Suspends, so it must be called from a coroutine.
     */
    suspend operator fun invoke(): List<NetDevice> = center.netDeviceDao.find()

}
