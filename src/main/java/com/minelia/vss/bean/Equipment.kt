package com.minelia.vss.bean

import androidx.room.Ignore

/**
 * Base of the three device kinds (PlgDevice, FeiyanDevice, NetDevice). equipmentId identifies a
 * device (or one of its channels) across the app; mParentEquipmentId is set on channels. Its
 * fields are not columns of the subclasses' tables.
 */
abstract class Equipment(
    @field:Ignore open val equipmentId: String,
    @field:Ignore var mParentEquipmentId: String? = null
) : EquipmentBase() {

    abstract fun getName1(): String?

    abstract fun getName2(): String?

    abstract fun getDeviceProductName(): String?

    /** The product name shown when the device has no name of its own. */
    val product: String?
        get() = getName2()

    /** Same value as equipmentId, under the name the detail pages use. */
    val deviceId: String
        get() = equipmentId

    abstract fun contain(value: String): Boolean

    abstract fun querySubEquipments(): List<Equipment>?

    /** Restarts the device through its cloud; a kind of device that can't be restarted so fails. */
    open suspend fun reboot(): IoTResult = IoTResult.Error(UnsupportedOperationException("reboot"))

    @field:Ignore
    open var mIPAddress: String? = null

    @field:Ignore
    open var mPort: String? = null

    /** The device's time zone id, by which its record days are cut; null means the phone's zone. */
    val zone: String?
        get() = when (this) {
            is FeiyanDevice -> timeZone
            is PlgDevice -> timeZone?.ifEmpty { null }
            else -> null
        }
}
