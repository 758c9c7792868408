/*
 * Models one device as a Room row and a Moshi JSON object, and fits it to the Equipment base
 * class. The shown name depends on shared state in ZnAppConstants: the changeName flag,
 * changNameId and the renames list are read on every call, and getName clears changeName once it
 * matches. Child devices sit in deviceRoList, and clone with named arguments builds changed
 * copies, which updateName stores and createSubItem uses for child entries. unbind and reboot call
 * ZnAppConstants.model and turn its result codes into IoTResult values with readable messages.
 * Equality and hashing use deviceName alone.
 */
package com.minelia.vss.bean

import android.text.TextUtils
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.PlgDeviceConverter
import com.minelia.vss.local.PlgDeviceDao
import com.minelia.vss.main.App
import com.minelia.vss.manager.ErrorCodeManager
import com.minelia.vss.utils.StringUtil
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.galnenex.vestaadvanced.R

@Entity(tableName = "plgdevice")
@TypeConverters(PlgDeviceConverter::class)
@JsonClass(generateAdapter = true)
data class PlgDevice(var deviceName: String? = "") : Equipment(deviceName ?: ""), Cloneable {
    /**
     * autoGenerate is off, so Room never fills id: it must be set before insert, and two rows left
     * at "" share one key.
     */
    @PrimaryKey(autoGenerate = false)
    var id: String = ""
    /** The name the device lists sort and search by: the shown name; devices without one stay out of the pick lists. */
    val sort_name: String get() = getName1().orEmpty()

    var parentName: String? = ""

    var activationTime: String? = ""//激活时间

    var batchNumber: String? = "" //批次号
    var channel: Int? = 0//默认通道号
    var channelName: String? = ""

    var company: String? = ""
    var createTime: String = ""
    var customer: String? = ""
    var availablePort: Int? = 0

    var share_authority: Int? = 0
    @Ignore
    var authority:List<Int>? =null
    /**
     * Kept out of both the table and Moshi JSON; the named-argument clone does not carry it, so
     * copies made that way start with null.
     */
    @Ignore
    @Json(ignore = true)
    var linkageCaps:List<DeviceDesc.LinkageCap>? =null
    /**
     * A value of 3 makes isOwner false; null or any other value counts as owned.
     */
    var device_source: Int? = 0
    var iotId: String? = ""
    var deviceParentName: String? = ""//子设备时值为母设备的productName
    var deviceRoList: List<PlgDevice>? = null //子设备列表

    var deviceSecret: String? = ""
    var domainCode: String? = ""


    /**
     * The value 1 marks a child device: getName then shows channelName and isGateWay returns true.
     * Not stored by Room.
     */
    @Ignore
    var isSubDevice: Int? = 0

    var model: String? = ""
    var ip: String? = ""
    var password: String? = ""

    @Ignore
    var deviceVersion: String? = ""

    @Ignore
    var isUsable: Int? = 0
    var deviceSn: String? = ""
    var plgId: String? = ""
    var port: String? = ""
    var productKey: String? = ""
    var productName: String? = ""

    /**
     * When non-empty, this takes precedence over productName in getName1.
     */
    @Ignore
    var temporaryProductName: String? = ""

    @Ignore
    var temporarydeviceName: String? = ""
    var productNodeType: Int? = 0
    var productType: String? = ""
    var remarkName: String? = ""
    var status: Int? = 0
    var timeZone: String? = ""
    var updateTime: String? = ""
    var username: String? = ""
    var vendor: String? = ""
    var macOne: String?="" //mac Address
    var macTwo: String? ="" //mac Address

    var onlineStatus:Int? =0 //2 在线 0离线
    var p2pStatus: Int? = 0

    @Ignore
    var sListenAddr: String = ""

    @Ignore
    var sClientAddr: String = ""

    @Ignore
    var filePath: String = ""

    @Ignore
    @Deprecated("暂时不使用")
    var state: Int = -1

    /**
     * Resolution order: a child shows channelName; otherwise a pending changeName for this
     * deviceName returns productName; then the first rename entry whose deviceId equals
     * deviceName; then productName, with null read as "".
     */
    override fun getName(): String {
        return if (isSubDevice?.toString().equals("1")) {
            channelName ?: ""
        } else {
            return if (ZnAppConstants.changeName && (ZnAppConstants.changNameId == deviceName)) {
                // Clearing the shared flag means only the first getName call after the match takes
                // this branch; a repeat call falls through to the renames lookup.
                ZnAppConstants.changeName = false
                productName ?: ""
            } else {
                // renames must be non-null here, or the !! throws; a matching entry with a null
                // name yields "".
                if (ZnAppConstants.renames!!.size != 0) {
                    for (rename in ZnAppConstants.renames) {
                        if (rename.deviceId == deviceName) {
                            return rename.deviceName ?: ""
                        }
                    }
                }
                productName ?: ""
            }
        }
    }

    /**
     * Order: temporaryProductName when changeName is set and it is non-empty, then a matching
     * rename, then temporaryProductName if non-empty, else productName. Unlike getName, this never
     * clears changeName. Example: flag off, no rename match, temporaryProductName "" and
     * productName "Cam" gives "Cam".
     */
    override fun getName1(): String {
        return if (ZnAppConstants.changeName && !temporaryProductName.isNullOrEmpty()) {
            temporaryProductName ?: productName ?: ""
        } else {
            if (ZnAppConstants.renames!!.size != 0) {
                for (rename in ZnAppConstants.renames) {
                    if (rename.deviceId == deviceName) {
                        return rename.deviceName ?: ""
                    }
                }
            }
            if (temporaryProductName.isNullOrEmpty()) productName ?: "" else temporaryProductName ?: ""
        }
    }

    override fun getName2(): String? {
        return productName
    }

    /**
     * True for a device holding at least one child and for a child itself; an empty or null
     * deviceRoList on a non-child gives false.
     */
    override fun isGateWay(): Boolean {
        if ((deviceRoList?.size ?: 0) > 0) return true
        if (isSubDevice?.toString() == "1") return true
        return false
    }

    val currentChan: Int
        get() = channel ?: 0
    /**
     * Tests currentChannel, the non-stored field set by clone and createSubItem, not the stored
     * channel that currentChan reads.
     */
    override fun isSubItem(): Boolean = currentChannel > 0
    override fun isOwner(): Boolean
        {
            if (device_source == null || device_source != 3) {
                return true
            }
            return false
        }

    /**
     * While changeName is set, renames are skipped and parentName is returned; this does not clear
     * the flag.
     */
    override fun getDeviceProductName(): String? {
        return if (ZnAppConstants.changeName) {
            parentName ?: ""
        } else {
            if (ZnAppConstants.renames!!.size != 0) {
                for (rename in ZnAppConstants.renames) {
                    if (rename.deviceId == deviceName) {
                        return rename.deviceName ?: ""
                    }
                }
            }
            parentName ?: ""
        }
    }

    override fun isOnline(): Boolean {
        if (onlineStatus ==2) return true
        return false
    }

    @Ignore
    var pushOpened: Boolean = false

    /**
     * Case-insensitive substring match on deviceName, channelName and productName, each first
     * passed through StringUtil.clearBlocks; value itself is used as given.
     */
    override fun contain(value: String): Boolean {
        if (deviceName?.let { StringUtil.clearBlocks(it) }?.contains(value, true) == true) return true
        if (channelName?.let { StringUtil.clearBlocks(it) }?.contains(value, true) == true) return true
        if (productName?.let { StringUtil.clearBlocks(it) }?.contains(value, true) == true) return true
        return false
    }

    /**
     * Example: deviceName "D7" and index 0 give the copy name "D7?index=1". The copy drops its
     * child list and sets channel to 0, but keeps the login handle and currentChannel.
     */
    private fun createSubItem(index: Int) = this.clone(
            channelName2 = this.channelName ?: "",
            no = this.deviceName+"?index="+(index+1),
            mparentName = this.parentName,
            currentChannel2 = this.currentChannel,
            channel2 = 0,
            deviceRoList2 = null,
            loginHandle2 = this.loginHandle)
    /**
     * Returns the stored deviceRoList, whose elements are PlgDevice instances.
     */
    override fun querySubEquipments(): List<Equipment>? {
        if (deviceRoList == null) {
            if (!this.deviceRoList.isNullOrEmpty()) {
                deviceRoList =  deviceRoList!!.mapIndexed { index, _ ->createSubItem(index) }
            }
        }
        return deviceRoList
    }

    /**
     * Reads and writes go to ip; a null write is ignored and the old value stays.
     */
    override var mIPAddress: String?
        get() = ip
        set(value) {
            if (value!=null){
                ip = value
            }

        }
    /**
     * Same pattern for port: null writes leave it unchanged.
     */
    override var mPort: String?
        get() = port
        set(value) {
            if (value!=null){
                port = value
            }

        }

    /**
     * Not stored by Room; isTransType reports it, and it starts true.
     */
    @Ignore
    var isTrans: Boolean = true

    fun updateState(index: Int, state: Int) {
    }

    var isLogining: Boolean = false


    override fun isTransType(): Boolean {
        return isTrans
    }

    /**
     * The local row is deleted before the server call, so it stays deleted even when the server
     * reports failure or the call throws.
     */
    suspend fun unbind(plgDeviceDao: PlgDeviceDao): IoTResult {
        return try {
            plgDeviceDao.delete(this)
            val result = ZnAppConstants.model!!.unbindDevice(deviceName ?: "")
            if (result.isSuccess) {
                IoTResult.Result<Any>(0)
            } else {
                val message: String
                // 5004 and 5006 map to fixed string resources, and any other code goes to
                // ErrorCodeManager; an empty message falls back to ZnAppConstants.errorMsg. The
                // failure result keeps the server code.
                message = when (result.resultCode!!) {
                    5004 ->App.instance().getString(R.string.device_does_not_exist)
                    5006 ->App.instance().getString(R.string.not_bind)
                    else ->{
                        ErrorCodeManager.instance.getErrorMessage(result.resultCode!!)
                    }
                }
                IoTResult.Result<Any>(result.resultCode!!, if (!(TextUtils.isEmpty(message))) message else ZnAppConstants.errorMsg)
            }
        } catch (e: Exception) {
            // Also catches the throw from a null model or resultCode under !!, and any failure
            // from the delete.
            IoTResult.Error(e)
        }
    }

    /**
     * Same shape as unbind with no local change; 5004 and 80000 have fixed messages here.
     */
    override suspend fun reboot(): IoTResult {
        return try {
            val result = ZnAppConstants.model!!.deviceReboot(deviceName ?: "")
            if (result.isSuccess) {
                IoTResult.Result<Any>(0)
            } else {
                val message: String
                message = when (result.resultCode!!) {
                    5004 ->App.instance().getString(R.string.device_does_not_exist)
                    80000 ->App.instance().getString(R.string.device_abnormal)
                    else ->{
                        ErrorCodeManager.instance.getErrorMessage(result.resultCode!!)
                    }
                }
                IoTResult.Result<Any>(result.resultCode!!, if (!(TextUtils.isEmpty(message))) message else ZnAppConstants.errorMsg)
            }
        } catch (e: Exception) {
            IoTResult.Error(e)
        }
    }

    suspend fun updateName(newName: String, plgDeviceDao: PlgDeviceDao) {
        // Only the copy gets the new name; this instance keeps its old productName, and the update
        // matches the row by id.
        val t = clone(productName2 = newName)
        plgDeviceDao.update(t ?: return)
    }

    /**
     * Each argument defaults to this instance's value, so callers name only what changes.
     * productName, temporaryProductName and temporarydeviceName turn null into "".
     */
    fun clone(
            id2: String = id,
            mparentName: String? = parentName,
            activationTime2: String? = activationTime,
            batchNumber2: String? = batchNumber,
            channel2: Int? = channel,
            channelName2: String? = channelName,
            company2: String? = company,
            createTime2: String = createTime,
            customer2: String? = customer,
            availablePort2: Int? = availablePort,
            share_authority2: Int? = share_authority,
            authority2: List<Int>? = authority,
            device_source2: Int? = device_source,
            iotId2: String? = iotId,
            deviceParentName2: String? = deviceParentName,
            deviceRoList2: List<PlgDevice>? = deviceRoList,
            deviceSecret2: String? = deviceSecret,
            domainCode2: String? = domainCode,
            model2: String? = model,
            ip2: String? = ip,
            isSubDevice2: Int? = isSubDevice,
            isUsable2: Int? = isUsable,
            macOne2: String? = macOne,
            macTwo2: String? = macTwo,
            onlineStatus2: Int? = onlineStatus,
            p2pStatus2: Int? = p2pStatus,
            password2: String? = password,
            deviceVersion2: String? = deviceVersion,
            deviceSn2: String? = deviceSn,
            plgId2: String? = plgId,
            port2: String? = port,
            productKey2: String? = productKey,
            productName2: String? = productName ?: "",
            temporaryProductName2: String? = temporaryProductName ?: "",
            temporarydeviceName2: String? = temporarydeviceName ?: "",
            productNodeType2: Int? = productNodeType,
            productType2: String? = productType,
            remarkName2: String? = remarkName,
            status2: Int? = status,
            timeZone2: String? = timeZone,
            updateTime2: String? = updateTime,
            username2: String? = username,
            vendor2: String? = vendor,
            isLogining2: Boolean = isLogining,
            sListenAddr2: String = sListenAddr,
            sClientAddr2: String = sClientAddr,
            filePath2: String = filePath,
            isSelect2: Boolean = isSelect,
            pushOpened2: Boolean = pushOpened,
            loginHandle2: Long = loginHandle,
            state2: Int = state,
            currentChannel2: Int = currentChannel,
            isTrans2: Boolean = isTrans,
            no: String? = deviceName ?: ""
    ): PlgDevice {
        // The copy is built from no, so the Equipment constructor receives that name rather than
        // this device's.
        val device = PlgDevice(no)
        device.id = id2
        device.parentName = mparentName
        device.activationTime = activationTime2
        device.batchNumber = batchNumber2
        device.channel = channel2
        device.channelName = channelName2
        device.company = company2
        device.createTime = createTime2
        device.customer = customer2
        device.availablePort = availablePort2
        device.share_authority = share_authority2
        // Lists are assigned, not copied: the copy and this instance share the same authority and
        // deviceRoList objects.
        device.authority = authority2
        device.device_source = device_source2
        device.iotId = iotId2
        device.deviceParentName = deviceParentName2
        device.deviceRoList = deviceRoList2
        device.deviceSecret = deviceSecret2
        device.domainCode = domainCode2
        device.model = model2
        device.ip = ip2
        device.isSubDevice = isSubDevice2
        device.isUsable = isUsable2
        device.macOne = macOne2
        device.macTwo = macTwo2
        device.onlineStatus = onlineStatus2
        device.p2pStatus = p2pStatus2
        device.password = password2
        device.deviceVersion = deviceVersion2
        device.deviceSn = deviceSn2
        device.plgId = plgId2
        device.port = port2
        device.productKey = productKey2
        device.productName = productName2
        device.temporaryProductName = temporaryProductName2
        device.temporarydeviceName = temporarydeviceName2
        device.productNodeType = productNodeType2
        device.productType = productType2
        device.remarkName = remarkName2
        device.status = status2
        device.timeZone = timeZone2
        device.updateTime = updateTime2
        device.username = username2
        device.vendor = vendor2
        device.isLogining = isLogining2
        device.sListenAddr = sListenAddr2
        device.sClientAddr = sClientAddr2
        device.filePath = filePath2
        device.isSelect = isSelect2
        device.pushOpened = pushOpened2
        device.loginHandle = loginHandle2
        device.state = state2
        // Not a constructor field, so without this assignment the copy's isSubItem would read 0.
        device.currentChannel = currentChannel2
        device.isTrans = isTrans2
        return device
    }

    /**
     * Two devices with the same deviceName are equal even when id or other fields differ; sets and
     * maps therefore hold one entry per deviceName.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlgDevice) return false
        val that: PlgDevice = other
        if (deviceName != that.deviceName) return false
        return true
    }

    override fun hashCode(): Int {
        // Must stay in step with equals: only deviceName feeds it, and null hashes to 0.
        var result = deviceName?.hashCode() ?: 0
        return result
    }

    override fun toString(): String {
        // Every other field, including password and deviceSecret, is left out of the printed form.
        return "PlgDevice(deviceName=$deviceName)"
    }

    @Ignore
    var isSelect: Boolean = false

    @Ignore
    var loginHandle: Long = 0

    @Ignore
    var currentChannel: Int = 0

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): PlgDevice {
        return super.clone() as PlgDevice
    }

    companion object {
        const val emptyId: String = "no id"

        @JvmStatic
        fun empty():PlgDevice = PlgDevice(emptyId)
    }
}
