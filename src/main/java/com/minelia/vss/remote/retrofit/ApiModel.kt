package com.minelia.vss.remote.retrofit

import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.BindSnData
import com.minelia.vss.bean.ChannelInfoDAT
import com.minelia.vss.bean.LoginData
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.PlgPageData
import com.minelia.vss.bean.PushSwitch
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
    suspend fun cancelShare(userId: String, deviceId: String): ResponseBody =
        service.cancelShare(mapOf("userId" to userId, "deviceId" to deviceId))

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

    // Area export (doorbell call screen)
    suspend fun callAnswering(deviceSn: String, type: String): ApiResult<Any> =
        service.callAnswering(mapOf("deviceSn" to deviceSn, "type" to type))
}
