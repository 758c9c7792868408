/*
 * FeiyanDevice models a cloud device or one of its channels: Moshi fills its fields, and
 * LinkVisualAPI flows load its live state. setDeviceInfo is the refresh entry point. A channel
 * only reloads its status. A parent device combines its status, its properties document and its
 * stored alias. Assigning desc spreads that document into capabilities, address, port, time zone
 * and a per-channel table that addChild reads to name channels, so desc must be set before
 * children are added. Most query flows turn failures into a default value, while unbind and
 * up2line pass results through as they are.
 */
package com.minelia.vss.bean

import androidx.room.Ignore

import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.AliasDao
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.utils.StringUtil
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.catch

/**
 * Both Equipment ids come from iotId, and the device's identity is iotId plus deviceName, so the
 * mutable fields below can change without changing equality.
 */
@JsonClass(generateAdapter = true)
data class FeiyanDevice(
    val iotId: String,
    val deviceName: String
) : Equipment(iotId, iotId), Cloneable {

    companion object {
        /**
         * setAlarmPushState writes one of these two values to the notification property.
         */
        const val NoticeEnable = "MESSAGE_AND_NOTICE"
        const val NoticeUnable = "NONE"
    }

    var productKey: String? = null
    var productName: String? = null
    var nickName: String? = null
    var owned: Int = 0
    var status: Int = 0
    var isEdgeGateway: Boolean = false
    var categoryImage: String? = null
    var categoryKey: String? = null
    var categoryName: String? = null
    var productImage: String? = null
    var gmtModified: Long = 0
    var bindTime: Long = 0
    var thingType: String? = null
    var nodeType: String? = null
    var identityId: String? = null
    var identityAlias: String? = null
    var netType: String? = null
    var subDevice: Boolean = false
    /**
     * These fields are left out of JSON and are filled at runtime by addChild or by the desc
     * setter.
     */
    @Json(ignore = true)
    var subDevices: MutableList<FeiyanDevice>? = null
    @Json(ignore = true)
    var subDeviceName: String? = null
    @Json(ignore = true)
    private var subDeviceDesc: Map<String, DeviceDesc.SubDevice>? = null
    @Json(ignore = true)
    private var subChannelOffline = false
    @Json(ignore = true)
    var timeZone: String? = null
    @Json(ignore = true)
    var subDeviceState: Int = 0

    @Json(ignore = true)
    var linkageCap: Int? = null

    @Json(ignore = true)
    var linkageCaps: List<DeviceDesc.LinkageCap>? = null

    var filePath: String = ""

    @Ignore
    var isTrans: Boolean = false // 是否为透传通道

    fun addChild(feiyanDevice: FeiyanDevice) {
        // If no entry matches the child's deviceName, the child keeps its own subDeviceName and
        // subDeviceState.
        subDeviceDesc?.takeIf { it.containsKey(feiyanDevice.deviceName) }
            ?.get(feiyanDevice.deviceName)?.let {
                feiyanDevice.subDeviceName = it.subDeviceName
                feiyanDevice.subDeviceState = it.subDeviceState
            }

        feiyanDevice.mParentEquipmentId = iotId
        // The list is created on the first child, so subDevices stays null for a device without
        // channels.
        subDevices?.add(feiyanDevice) ?: run {
            subDevices = mutableListOf(feiyanDevice)
        }

        // an online parent with an offline channel needs to bring that channel up again
        if (status == 1 && feiyanDevice.status != 1)
            subChannelOffline = true
    }

    private fun queryDeviceAlias(userId: String?, aliasDao: AliasDao): Flow<DeviceAlias?> =
        flow<DeviceAlias?> {
            val device = aliasDao.queryDevice(deviceName, userId, iotId)
            // No alias gives null, so the callers fall back to the product name.
            emit(device)
        }.catch {
            // combine waits until every source has emitted, so both the null of no alias and this
            // null keep a missing or failing lookup from blocking setDeviceInfo.
            emit(null)
        }

    /**
     * A non-success result or an exception gives 0, which isOnline reads as offline.
     */
    fun queryStatus(): Flow<Int> {
        val instance = LinkVisualAPI.instance
        return instance.sendRequest {
            instance.queryDevice("status", this@FeiyanDevice)
        }.map {
            when (it) {
                is IoTResult.SuccessData -> (it.data as DeviceStatus).status
                else -> 0
            }
        }.catch {
            emit(0)
        }
    }

    private fun queryProperties(adapter: JsonAdapter<DeviceDesc>): Flow<DeviceDesc?> {
        val instance = LinkVisualAPI.instance
        return instance.sendRequest {
            instance.queryDeviceProperties(this@FeiyanDevice)
        }.map {
            when (it) {
                is IoTResult.SuccessData -> adapter.fromJsonValue((it.data as Map<*, *>).get("LocalData"))
                else -> null
            }
        }.catch {
            emit(null)
        }
    }

    private fun queryPicByTime(): Flow<String?> {
        val instance = LinkVisualAPI.instance
        return instance.sendRequest {
            instance.queryDevice("picture", this@FeiyanDevice)
        }.map {
            when (it) {
                is IoTResult.SuccessData -> {
                    (it.data as String).let {
                        // An empty picture string is reported as null, like a failure.
                        if (it.isNotEmpty()) it
                        else null
                    }
                }
                else -> null
            }
        }.catch {
            emit(null)
        }
    }

    fun getAlarmPushState(): Flow<Boolean> {
        val instance = LinkVisualAPI.instance
        return instance.sendRequest {
            instance.queryDevice(DeviceCstStr.Key.AlarmNotify, this@FeiyanDevice)
        }.map {
            // `and` binds tighter than `!=`, so this tests bit 4. For example, 6 gives true (6 and
            // 4 = 4) and 3 gives false.
            it is IoTResult.SuccessData && (it.data as Int).let { v -> v and 4 != 0 }
        }.catch {
            emit(false)
        }
    }

    fun setAlarmPushState(open: Boolean): Flow<Boolean> {
        val value = if (open) NoticeEnable else NoticeUnable
        val instance = LinkVisualAPI.instance
        return instance.sendRequest {
            instance.updateDeviceProperty(
                mapOf(DeviceCstStr.Key.notification to value), this@FeiyanDevice
            )
        }.map {
            it is IoTResult.SuccessData
        }.catch {
            emit(false)
        }
    }

    /**
     * Without an offline channel recorded by addChild, no request is sent and the flow completes
     * empty.
     */
    fun up2line(): Flow<IoTResult> =
        if (subChannelOffline) {
            val instance = LinkVisualAPI.instance
            instance.sendRequest {
                instance.up2line(this@FeiyanDevice)
            }
        } else emptyFlow()

    suspend fun unbind(): IoTResult {
        val instance = LinkVisualAPI.instance
        // There is no try here, so unlike reboot, exceptions reach the caller.
        return instance.sendRequest2 {
            instance.device2Unbind(this@FeiyanDevice)
        }
    }

    override suspend fun reboot(): IoTResult {
        val instance = LinkVisualAPI.instance
        return try {
            instance.sendRequest2 {
                instance.imbueDeviceRestart(this@FeiyanDevice)
            }
        } catch (e: Exception) {
            // The exception is returned as IoTResult.Error, so callers handle failure through the
            // result type only.
            IoTResult.Error(e)
        }
    }

    suspend fun updateName(
        newName: String,
        userId: String?,
        aliasDao: AliasDao
    ) {
        // The stored alias is what queryDeviceAlias reads back on the next setDeviceInfo and puts
        // into nickName.
        aliasDao.insert(DeviceAlias(newName, userId, iotId))
    }

    @Json(ignore = true)
    var desc: DeviceDesc? = null
        set(value) {
            field = value

            // A null document leaves every derived field at its previous value.
            if (value != null) {
                // The entry with channel 0 is the device's own capability. Entries with a channel
                // above 0 belong to channels, and entries with a negative channel are dropped.
                linkageCap =
                    value.disableLinkageCap?.value?.firstOrNull { it.channel == 0 }?.cap
                linkageCaps = value.disableLinkageCap?.value?.filter { it.channel > 0 }
                mIPAddress = value.IPAddress?.value
                mPort = value.ipPort?.value
                timeZone = value.devTimeZone?.zone
                subDeviceDesc = value.subDeviceInfo?.value?.associateBy { it.subDeviceChannel }
            }
        }

    fun setDeviceInfo(
        userId: String?,
        aliasDao: AliasDao,
        adapter: JsonAdapter<DeviceDesc>
    ): Flow<FeiyanDevice> {
        // Channels skip the properties and alias lookups because their names come from the
        // parent's desc through addChild.
        return if (subDevice) {
            queryStatus()
                .map {
                    status = it
                    this
                }
        } else combine(
            queryStatus(),
            queryProperties(adapter),
            queryDeviceAlias(userId, aliasDao)
        ) { _status, desc, alias ->
            this.desc = desc
            // combine runs this block again whenever any source emits after all three have emitted
            // once, and each run overwrites all three fields.
            status = _status
            nickName = alias?.alias
            this
        }
    }

    fun queryPicById(): Flow<String?> {
        val instance = LinkVisualAPI.instance
        return instance.sendRequest {
            instance.queryDevice("pictureId", this@FeiyanDevice)
        }
            .onEach {
                // a failed request ends in catch
                check(it is IoTResult.SuccessData)
            }
            .map {
                val picId = ((it as IoTResult.SuccessData).data as Int)
                // A picture id of 0 or less means there is no picture, so the second request is
                // skipped.
                if (picId > 0) {
                    when (val pic = instance.pictureByDevice(this@FeiyanDevice, picId)) {
                        is IoTResult.SuccessData -> (pic.data as List<*>)[0] as String
                        else -> null
                    }
                } else null
            }
            .catch {
                emit(null)
            }
    }

    /**
     * The order is: channel name first, then nickName (empty if null) when changeName is set, then
     * the global rename list, then nickName.
     */
    override fun getName(): String? = when {
        subDevice -> subDeviceName
        ZnAppConstants.changeName -> nickName.orEmpty()
        else -> {
            // the last matching rename wins
            var renamed = ""
            var found = false
            if (ZnAppConstants.renames.size != 0) {
                ZnAppConstants.renames.forEach {
                    // For example, if two renames share this deviceName, the second one's name is
                    // used. A match with a null name yields "" instead of falling back to
                    // nickName.
                    if (it.deviceId == deviceName) {
                        renamed = it.deviceName ?: ""
                        found = true
                    }
                }
            }
            if (found) renamed else nickName
        }
    }

    override fun getName1(): String? {
        return ""
    }

    override fun getName2(): String? {
        return productName
    }

    override fun getDeviceProductName(): String? {
        return productName
    }

    override fun isOwner() = owned == 1

    override fun isSubItem() = subDevice

    override fun isGateWay(): Boolean {
        return nodeType == "GATEWAY"
    }

    override fun isOnline(): Boolean {
        return when {
            subDevice -> {
                // A channel counts as online only when its status and the subDeviceState from the
                // parent's table are both 1.
                status == 1 && subDeviceState == 1
            }
            else -> status == 1
        }
    }

    override fun isTransType(): Boolean {
        return isTrans
    }

    override fun getCatalogCover(): String? {
        return categoryImage
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone() = super.clone()

    fun clone(
        name: String? = nickName,
        channel: MutableList<FeiyanDevice>? = subDevices,
        filePath2: String = filePath
    ): FeiyanDevice? =
        try {
            // super.clone gives a shallow copy, so unless another list is passed, the copy shares
            // the same subDevices list with this device.
            val clone = super.clone() as FeiyanDevice
            clone.nickName = name
            clone.subDevices = channel
            clone.filePath = filePath2
            clone
        } catch (e: CloneNotSupportedException) {
            null
        }

    override fun querySubEquipments(): List<Equipment>? {
        return subDevices
    }

    /**
     * The comparison uses the same two fields as hashCode, so refreshed instances keep their place
     * in hash-based collections.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeiyanDevice) return false
        if (iotId != other.iotId) return false
        if (deviceName != other.deviceName) return false
        return true
    }

    override fun hashCode(): Int = iotId.hashCode() * 31 + deviceName.hashCode()

    override fun toString(): String =
        "FeiyanDevice(iotId=$iotId, deviceName=$deviceName)"

    /**
     * Each name is passed through StringUtil.clearBlocks and then checked case-insensitively, in
     * the order channel name, nickname, product name. The first match returns true.
     */
    override fun contain(value: String): Boolean = when {
        subDeviceName?.let { StringUtil.clearBlocks(it) }
            ?.contains(
                value,
                true
            ) == true
        -> true

        nickName?.let { StringUtil.clearBlocks(it) }
            ?.contains(
                value,
                true
            ) == true
        -> true

        productName?.let { StringUtil.clearBlocks(it) }
            ?.contains(
                value,
                true
            ) == true
        -> true

        else -> false
    }

}
