package com.minelia.vss.vm

/**
 * State shared by the equipment center and the pages that show the devices.
 */
internal object EquipmentHelper {
    /** Set while a broadcast to the devices is running; the center clears it at start. */
    @Volatile
    var broadcastStatus = false
}
