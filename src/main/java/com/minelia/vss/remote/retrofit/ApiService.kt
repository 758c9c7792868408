package com.minelia.vss.remote.retrofit

import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.BindSnData
import com.minelia.vss.bean.LoginData
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.PlgPageData
import com.minelia.vss.bean.PushSwitch
import com.minelia.vss.bean.SwitchDetailBean
import com.minelia.vss.bean.User
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The app's backend at BuildConfig.BASE_URL (moved by RetrofitUrlManager). Every call posts a
 * JSON object and answers with the resultCode/resultData/resultMessage envelope, except the
 * switch gateway's calls at the end.
 */
interface ApiService {

    @POST("user/login")
    suspend fun login(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<LoginData>

    @POST("user/guest")
    suspend fun guest(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<LoginData>

    @POST("user/checkAccount")
    suspend fun checkAccount(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<Any>

    @POST("user/sendCode")
    suspend fun sendCode(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<Any>

    @POST("user/register")
    suspend fun register(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<Any>

    @POST("user/forget")
    suspend fun forget(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<Any>

    @POST("user/unregister")
    suspend fun unregister(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<Any>

    @POST("user/info")
    suspend fun queryUserData(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<User>

    @POST("user/bindPushToken")
    suspend fun bindPushToken(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<Any>

    @POST("user/pushSwitch")
    suspend fun userPushSwitch(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<Any>

    @POST("user/pushSwitchGet")
    suspend fun userPushSwitchGet(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<Any>

    @POST("log/upload")
    suspend fun uploadLog(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<Any>

    @POST("device/recEncodeData")
    suspend fun recEncodeData(@Body body: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    @POST("device/bindList")
    suspend fun bindDeviceList(@Body body: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    @POST("device/plgList")
    suspend fun getPlgDevices(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<PlgPageData<PlgDevice>>

    @POST("device/unbind")
    suspend fun unbindDevice(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<Any>

    @POST("device/reboot")
    suspend fun deviceReboot(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<Any>
    /** Answers {"code": 2000} when the share is dropped (no envelope). */
    @POST("device/cancelShare")
    suspend fun cancelShare(@Body body: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    /** Answers the device's current version and the firmwares it may take (FirmwareResponse). */
    @POST("device/firmware")
    suspend fun getFirmwareUpgrade(@Body body: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    /** Answers resultCode, state ("" when no upgrade runs) and progress. */
    @POST("device/firmwareProgress")
    suspend fun getFirmwareUpgradeProgress(@Body body: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    // Slice D (device settings): firmware upgrade start, device password check, alarm push switches.
    /** Starts the upgrade of a device to a version; answers resultCode. */
    @POST("device/firmwareUpgrade")
    suspend fun startFirmwareUpgrade(@Body body: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    /** Checks the device password (on the device) and stores it; answers resultCode. */
    @POST("device/verifyPassword")
    suspend fun verifyPasswordAndSave(@Body body: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    @POST("device/pushSwitch")
    suspend fun pushSwitch(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<Any>

    @POST("device/pushSwitchGet")
    suspend fun fetchPushSwitch(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<PushSwitch>

    // Area Bd (bind screen): the device lookup by serial, the device account check, the bind.
    @POST("device/selectBySn")
    suspend fun selectByDeviceSn(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<BindSnData>

    /** Answers 80001 for a wrong password, 80002 for an unknown account, 7015 for a device off line. */
    @POST("device/verifyAndSwitch")
    suspend fun verifyAndSwitch(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<Any>

    /** Answers 5003 when the account has the device already, 5005 when another account has it. */
    @POST("device/bind")
    suspend fun bindDevice(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<Any>

    // Area share1 (device sharing, the list flow): these answer {"code": 2000, ...} (no envelope).
    /** Answers code and data, the shared devices with their accounts (ShareDeviceBean). */
    @POST("device/shareList")
    suspend fun getShareDeviceList(@Body body: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    /** Answers code and users (ShareUserListInfo). */
    @POST("device/shareUsers")
    suspend fun getShareUserList(@Body body: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    /** Answers 2000, 5002 for an account that is not a user, 5300 with data (the failed devices' sn). */
    @POST("device/autoAccept")
    suspend fun autoAccept(@Body body: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    @POST("device/modifyShare")
    suspend fun modifySharePermission(@Body body: Map<String, @JvmSuppressWildcards Any?>): ResponseBody
    // Area switch: the switch gateway. HeaderInterceptor sends every "switchDevice/<sn>" request
    // to ZnAppConstants.BASE_SWITCH_URL with the serial as its signed Action header.
    /** The gateway's record of a switch: model, MAC, activation and login times, online. */
    @GET("switchDevice/{sn}")
    suspend fun getSwitchModel(@Path("sn") sn: String): ResponseBody

    /** A command to the switch ("detail", "netcfg", "config"); answers {"sn", "data": {"errcode", ...}}. */
    @POST("switchDevice/{sn}")
    suspend fun getSwitchDetail(@Path("sn") sn: String, @Body body: SwitchDetailBean): ResponseBody
    // Area events2 (event details): marking cloud events read, deleting them, one event's details.
    @POST("event/read")
    suspend fun read(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<Any>

    @POST("event/delete")
    suspend fun deleteEvent(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<Any>

    /** Answers {resultCode, data: the event}. */
    @POST("event/details")
    suspend fun getEventDetails(@Body body: Map<String, @JvmSuppressWildcards Any?>): ResponseBody
    // Area events1 (alarm list): the account's devices' alarms, by page, and their deletion.
    @POST("event/list")
    suspend fun event(@Body body: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    // Area export (doorbell call screen): a call of a device answered on this phone.
    @POST("device/callAnswering")
    suspend fun callAnswering(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResult<Any>
}
