/*
 * Inserts the given devices through dao2, then reads dao2.find() and publishes the result to
 * ZnAppConstants.plgDevices; a null list skips the insert but still refreshes.
 */
package com.minelia.vss.action

import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.constants.ZnAppConstants

class PlgDeviceSaver(
    private val devices: List<PlgDevice>?,
    private val fragment: HomeFragment
) {
    suspend fun save() {
        try {
            devices?.let {
                fragment.dao2.insert(*it.toTypedArray())
            }
            fragment.dao2.find().apply {
                ZnAppConstants.plgDevices = this
                println(this)
            }
        } catch (e: java.lang.Exception) {
            // A failure in insert or find is only printed, so plgDevices is not updated.
            e.printStackTrace()
        }
    }
}
