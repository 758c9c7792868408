package com.minelia.vss.remote.retrofit

import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.BindSnData
import com.minelia.vss.bean.ChannelInfoDAT
import com.minelia.vss.bean.DeviceShares
import com.minelia.vss.bean.LoginData
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.PlgPageData
import com.minelia.vss.bean.PushSwitch
import com.minelia.vss.bean.SwitchDetailBean
import com.minelia.vss.bean.User
import javax.inject.Inject
import okhttp3.ResponseBody

/** The suspend calls the view models make, over the one shared ApiService. */
class ApiModel @Inject constructor(private val service: ApiService) {

    /** Calls grouped by the part of the backend they reach. */
    inner class Modules {
        val users = Users()
    }

    inner class Users {
        suspend fun queryUserData(account: String): ApiResult<User> =
            service.queryUserData(mapOf("account" to account))
    }

    val modules = Modules()

    suspend fun login(account: String, password: String): ApiResult<LoginData> =
        service.login(mapOf("account" to account, "password" to password))

    suspend fun guest(deviceId: String): ApiResult<LoginData> = service.guest(mapOf("deviceId" to deviceId))

    suspend fun checkAccount(account: String): ApiResult<Any> = service.checkAccount(mapOf("account" to account))

    suspend fun sendCode(account: String): ApiResult<Any> = service.sendCode(mapOf("account" to account))

    suspend fun register(account: String, code: String, password: String, countryCode: String?): ApiResult<Any> =
        service.register(
            mapOf("account" to account, "code" to code, "password" to password, "countryCode" to countryCode)
        )

    suspend fun forget(account: String, code: String, password: String, appName: String): ApiResult<Any> =
        service.forget(mapOf("account" to account, "code" to code, "password" to password, "appName" to appName))

    suspend fun unregister(appName: String): ApiResult<Any> = service.unregister(mapOf("appName" to appName))

    suspend fun bindPushToken(account: String, token: String): ApiResult<Any> =
        service.bindPushToken(mapOf("account" to account, "pushToken" to token, "platform" to "android"))

    suspend fun userPushSwitch(pushSwitch: Int): ApiResult<Any> =
        service.userPushSwitch(mapOf("pushSwitch" to pushSwitch))

    suspend fun userPushSwitchGet(): ApiResult<Any> = service.userPushSwitchGet(emptyMap())

    suspend fun uploadLog(content: String): ApiResult<Any> = service.uploadLog(mapOf("content" to content))

    suspend fun recEncodeData(data: String): ResponseBody = service.recEncodeData(mapOf("data" to data))

    suspend fun bindDeviceList(pageNo: Int, pageSize: Int): ResponseBody =
        service.bindDeviceList(mapOf("pageNo" to pageNo, "pageSize" to pageSize))

    suspend fun getPlgDevices(): ApiResult<PlgPageData<PlgDevice>> =
        service.getPlgDevices(mapOf("pageNo" to 1, "pageSize" to 50))

    suspend fun unbindDevice(deviceName: String): ApiResult<Any> = service.unbindDevice(mapOf("deviceName" to deviceName))

    suspend fun deviceReboot(deviceName: String): ApiResult<Any> = service.deviceReboot(mapOf("deviceName" to deviceName))
    /** Drops the share of a device (its id, [uid]) with the account [userId]; the owner or that account may. */
    suspend fun cancelShare(userId: String, uid: String): ResponseBody =
        service.cancelShare(mapOf("userId" to userId, "deviceId" to uid))

    suspend fun getFirmwareUpgrade(deviceName: String): ResponseBody =
        service.getFirmwareUpgrade(mapOf("deviceName" to deviceName))

    suspend fun getFirmwareUpgradeProgress(deviceId: String, version: String): ResponseBody =
        service.getFirmwareUpgradeProgress(mapOf("deviceId" to deviceId, "version" to version))

    // Slice D (device settings)
    suspend fun startFirmwareUpgrade(deviceId: String, version: String): ResponseBody =
        service.startFirmwareUpgrade(mapOf("deviceId" to deviceId, "version" to version))

    suspend fun verifyPasswordAndSave(deviceName: String, password: String, username: String, timezone: String): ResponseBody =
        service.verifyPasswordAndSave(
            mapOf("deviceName" to deviceName, "password" to password, "username" to username, "timezone" to timezone)
        )

    /** The alarm push switch of each listed channel of a cloud device. */
    suspend fun pushSwitch(deviceName: String, channelInfo: List<ChannelInfoDAT>): ApiResult<Any> =
        service.pushSwitch(
            mapOf(
                "deviceName" to deviceName,
                "channelInfo" to channelInfo.map { mapOf("channelNum" to it.channelNum, "pushSwitch" to it.pushSwitch) }
            )
        )

    suspend fun fetchPushSwitch(deviceName: String): ApiResult<PushSwitch> =
        service.fetchPushSwitch(mapOf("deviceName" to deviceName))

    // Area Bd (bind screen)
    suspend fun selectByDeviceSn(deviceName: String): ApiResult<BindSnData> =
        service.selectByDeviceSn(mapOf("deviceName" to deviceName))

    suspend fun verifyAndSwitch(deviceName: String, password: String, username: String): ApiResult<Any> =
        service.verifyAndSwitch(mapOf("deviceName" to deviceName, "password" to password, "username" to username))

    /** A [password] (cloud devices) is checked against the device's; null binds a device checked before. */
    suspend fun bindDevice(deviceName: String, password: String?): ApiResult<Any> =
        service.bindDevice(mapOf("deviceName" to deviceName, "password" to password))

    // Area share1 (device sharing, the list flow)
    /** The account's devices that it shares (type 1), a page at a time; answers code and data. */
    suspend fun getShareDeviceList(type: Int, pageNo: Int, pageSize: Int): ResponseBody =
        service.getShareDeviceList(mapOf("type" to type, "pageNo" to pageNo, "pageSize" to pageSize))

    /** The accounts a device (by id) is shared with; answers code and users. */
    suspend fun getShareUserList(deviceId: String): ResponseBody =
        service.getShareUserList(mapOf("deviceId" to deviceId))

    /** Shares devices with the account [account] (accepted for it at once). */
    suspend fun autoAccept(account: String, deviceShares: List<DeviceShares>): ResponseBody =
        service.autoAccept(
            mapOf(
                "account" to account,
                "deviceShares" to deviceShares.map {
                    mapOf("device_id" to it.device_id, "authority" to it.authority, "time_limit" to it.time_limit)
                }
            )
        )

    /** Sets the permissions and the time limit (seconds, 0 for ever) of a device's share with an account. */
    suspend fun modifySharePermission(userId: String, deviceId: String, authority: String, timeLimit: Long): ResponseBody =
        service.modifySharePermission(
            mapOf("userId" to userId, "deviceId" to deviceId, "authority" to authority, "time_limit" to timeLimit)
        )
    // Area switch (the switch gateway)
    suspend fun getSwitchModel(sn: String): ResponseBody = service.getSwitchModel(sn)

    suspend fun getSwitchDetail(sn: String, body: SwitchDetailBean): ResponseBody = service.getSwitchDetail(sn, body)
    // Area events2 (event details)
    suspend fun read(eventIds: List<String>): ApiResult<Any> =
        service.read(mapOf("eventIds" to eventIds))

    suspend fun deleteEvent(eventIds: List<String>): ApiResult<Any> =
        service.deleteEvent(mapOf("eventIds" to eventIds))

    suspend fun getEventDetails(eventId: String): ResponseBody =
        service.getEventDetails(mapOf("eventId" to eventId))
    // Area events1 (alarm list): a page (from 1) of the account's devices' alarms in
    // [beginTime, endTime] ("yyyy-MM-dd HH:mm:ss", begin "" for no bound), of eventType (0 any).
    suspend fun event(
        pageNo: Int, pageSize: Int, eventType: Int, eventCategory: Int, readStatus: Int,
        beginTime: String, endTime: String
    ): ResponseBody = service.event(
        mapOf(
            "pageNo" to pageNo, "pageSize" to pageSize, "eventType" to eventType,
            "eventCategory" to eventCategory, "readStatus" to readStatus,
            "beginTime" to beginTime, "endTime" to endTime
        )
    )

    // Area export (doorbell call screen)
    suspend fun callAnswering(deviceSn: String, type: String): ApiResult<Any> =
        service.callAnswering(mapOf("deviceSn" to deviceSn, "type" to type))
}
