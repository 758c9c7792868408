package com.minelia.vss.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.minelia.vss.local.NetDeviceDao
import com.minelia.vss.local.StringListConverter

/**
 * A LAN device (recorder or camera) added by IP, kept in `landevice`. A recorder's channels are
 * copies of it with currentChannel set (1-based) and their own equipmentId.
 */
@Entity(tableName = "landevice")
@TypeConverters(StringListConverter::class)
class NetDevice(var snNo: String) : Equipment(snNo), Cloneable {

    @PrimaryKey(autoGenerate = false)
    var addTime: Long = System.currentTimeMillis()
    var devName: String = ""
    var userName: String = ""
    var password: String = ""
    var chanNo: Int = 0

    @ColumnInfo(name = "iP")
    var IP: String = ""
    var port: String = ""
    var channelNames: List<String>? = null
    var pushOpened: Boolean = false

    /** The NetSDK login handle; 0 while the device is not logged in. */
    @Ignore
    var loginHandle: Long = 0

    /** 0 for the device itself, the 1-based channel number for one of its channels. */
    @Ignore
    var currentChannel: Int = 0

    @Ignore
    var channels: List<NetDevice>? = null

    @Ignore
    var filePath: String = ""

    val ip: String
        get() = IP

    /** The stored channel number, 0-based, of a channel copy. */
    val channel: Int
        get() = if (currentChannel > 0) currentChannel - 1 else 0

    /** The same 0-based channel, under the name the players, talk and PTZ calls use. */
    val currentChan: Int
        get() = channel

    override val equipmentId: String
        get() = if (currentChannel > 0) "$snNo?index=$currentChannel" else snNo

    override fun getName(): String = devName

    override fun getName1(): String = devName

    override fun getName2(): String? = null

    override fun getDeviceProductName(): String = devName

    override fun isOnline(): Boolean = loginHandle != 0L

    override fun isOwner(): Boolean = true

    override fun isSubItem(): Boolean = currentChannel > 0

    override fun isGateWay(): Boolean = !channels.isNullOrEmpty()

    override fun isTransType(): Boolean = false

    override fun contain(value: String): Boolean =
        devName.replace(" ", "").contains(value, true)

    override fun querySubEquipments(): List<Equipment>? = channels

    override var mIPAddress: String?
        get() = IP
        set(value) {
            if (value != null) IP = value
        }

    override var mPort: String?
        get() = port
        set(value) {
            if (value != null) port = value
        }

    /** A copy with the given name, login handle and channels (by default this device's own list). */
    fun clone(
        deviceName: String = devName,
        loginHandle: Long = this.loginHandle,
        channels: List<NetDevice>? = this.channels
    ): NetDevice {
        val device = super.clone() as NetDevice
        device.devName = deviceName
        device.loginHandle = loginHandle
        device.channels = channels
        return device
    }

    public override fun clone(): NetDevice = super.clone() as NetDevice

    /** Stores the new name; the in-memory list is replaced by the caller. */
    suspend fun updateName(newName: String, netDeviceDao: NetDeviceDao) {
        netDeviceDao.update(clone(deviceName = newName))
    }

    /** A LAN device is unbound by deleting its stored row. */
    suspend fun unbind(netDeviceDao: NetDeviceDao): IoTResult = try {
        netDeviceDao.delete(this)
        IoTResult.SuccessData(null)
    } catch (e: Exception) {
        IoTResult.Error(e)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetDevice) return false
        return addTime == other.addTime && currentChannel == other.currentChannel
    }

    override fun hashCode(): Int = addTime.hashCode() * 31 + currentChannel

    override fun toString(): String = "NetDevice(snNo=$snNo, IP=$IP, currentChannel=$currentChannel)"

    /** Export screen (area export): whether the device is chosen for export; not stored. */
    @Ignore
    var isSelect: Boolean = false
}
