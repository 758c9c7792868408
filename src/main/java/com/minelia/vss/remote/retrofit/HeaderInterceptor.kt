/*
 * Rewrites each outgoing request with common headers and authentication, then inspects JSON or
 * HTML replies before handing them back. Requests whose URL contains "switchDevice" are redirected
 * to a fixed switch URL and signed with values from GateWayManager. All other requests carry app
 * key headers and, if one is stored, the token. The token and login account are read from the
 * DataStore on every call. Replies with a resultCode of 401 or 404 trigger the unauthorized
 * handling and are replaced with an error response.
 */
package com.minelia.vss.remote.retrofit

import android.content.Intent
import android.os.Build
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.DeviceUtils
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.logAccount as logAccountKey
import com.minelia.vss.local.token as tokenKey
import com.minelia.vss.main.App
import com.minelia.vss.manager.GateWayManager
import com.minelia.vss.utils.StringUtil
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

/**
 * The injected DataStore is read synchronously on every intercepted request, so it must already
 * hold the token and account keys before calls that need them.
 */
class HeaderInterceptor @Inject constructor(
    private val preference: DataStore<Preferences>
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        var urlStr: String = originalRequest.url.toString()
        var deviceId : String = ""
        // Any URL containing the substring matches; for ".../switchDevice/abc" the device id
        // becomes "abc", and that segment travels only in the Action header once the URL is
        // replaced.
        if (urlStr.contains("switchDevice")) {
            deviceId = urlStr.substringAfter("switchDevice/")
            urlStr = ZnAppConstants.BASE_SWITCH_URL
        }
        val lang = StringUtil.getLanguage()
        val builder = originalRequest.newBuilder()
            .url(urlStr)
            .addHeader("bundleId", "com.galnenex.vestaadvanced")
            .addHeader("Accept-Language", lang)
            .addHeader("localTimeZone", local)
            .addHeader("Content-Type", "application/json;charset=utf-8")
            .addHeader("version", "1.8.1")
            .addHeader(
                "platform",
                "Android ${Build.VERSION.RELEASE}"
            ) // 添加Platform头
        // runBlocking blocks OkHttp's calling thread until DataStore emits its first snapshot; a
        // missing key yields null.
        val token: String? = runBlocking {
            preference.data.map { it[tokenKey] }.first()
        }
        val logAccount: String? = runBlocking {
            preference.data.map { it[logAccountKey] }.first()
        }
        // Comparing against the constant also matches a request that already targeted that URL;
        // deviceId is then empty.
        if (urlStr == ZnAppConstants.BASE_SWITCH_URL){
            val timestamp = GateWayManager.getInstance().getTimestamp()
            builder.addHeader("Authorization", GateWayManager.getInstance().getAuthorization(deviceId,timestamp))
                .addHeader("Action", deviceId)
                .addHeader("Timestamp", timestamp)
        } else {
            // The same key and secret are sent under both snake_case and camelCase header names.
            builder.addHeader("app_key", "YOUR_APP_KEY")
                .addHeader("app_secret", "YOUR_APP_SECRET")
            .addHeader("appKey", "YOUR_APP_KEY")
                .addHeader("appSecret", "YOUR_APP_SECRET")

            // The token is attached only when it is neither null nor empty, under two header
            // names.
            if (token.isNullOrEmpty().not()) {
                builder
                    .addHeader("token", token ?: "").addHeader("access_token", token ?: "")
            }

        }
        val request = builder.build()
        val response = chain.proceed(request)
        val contentType = response.header("Content-Type")
        // Bodies of any other or missing content type are returned without being read.
        if (contentType != null && (contentType.contains("text/html") || contentType.contains("application/json"))) {
            val responseBody = response.body
            if (responseBody != null) {
            // string() reads and closes the body, so every return below must attach a fresh body
            // built from this text.
            val responseBodyString = responseBody.string()
            try {
                // 解析JSON响应
                val json = JSONObject(responseBodyString)

                // A missing or non-numeric resultCode gives -1, so the body passes through
                // unchanged.
                val code = json.optInt("resultCode", -1)
                if (code == 401) {
                    handleUnAuthorizedResponse(logAccount)
                    return buildErrorResponse(response, json.toString())
                } else if (code == 404) {
                    handleUnAuthorizedResponse(logAccount)
                    return buildErrorResponse(response, json.toString())
                }

                // 构建新的响应体
                val newResponseBody =
                    ResponseBody.create(responseBody.contentType(), responseBodyString)
                return response.newBuilder().body(newResponseBody).build()
            } catch (e: JSONException) {
                // 处理非JSON响应
                val json = JSONObject()
                // Bodies that are not valid JSON, such as HTML pages, are wrapped so that callers
                // still receive a JSON object; the HTTP status stays as received.
                json.put("error", "Expected JSON but received HTML")
                json.put("html_response", responseBodyString)

                // 构建包含错误信息的JSON响应体
                val newResponseBody =
                    ResponseBody.create(responseBody.contentType(), json.toString())
                return response.newBuilder().body(newResponseBody).build()
            }
        }
        }
        // Reached when the content type does not match or the body is null.
        return response
    }

    /**
     * 构建错误响应
     */
    private fun buildErrorResponse(response: Response, errorMessage: String): Response {
        // The whole reply text is nested as a string under "error", and the status is set to 401
        // even when the resultCode was 404.
        val json = JSONObject()
        json.put("error", errorMessage)

        // 构建包含错误信息的JSON响应体

        return response.newBuilder()
            .code(401)
            .message(errorMessage)
            .body(ResponseBody.create(null, json.toString()))
            .build()
    }

    /**
     * 处理未授权响应
     */
    private fun handleUnAuthorizedResponse(logAccount: String?) {
        // The comparison is case-sensitive; an account equal to the device's unique id takes the
        // guest() branch instead of the broadcast.
        if (logAccount.equals(
                DeviceUtils.getUniqueDeviceId(),
                false
            )
        ) {
            ZnAppConstants.equipmentCenter.guest()
        } else {
            // The flag is set before the broadcast, so receivers that check it already see true.
            ZnAppConstants.isTokenLoseEfficacy = true
            val intent = Intent("com.galnenex.vestaadvanced.MESSAGE_ACTION_TOKEN_INVALID")
            LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent)
        }
    }

    /**
     * 获取本地时区偏移量
     */
    private val local: String
        get() {
            val timeZone = TimeZone.getDefault()
            // getOffset includes daylight saving at the current instant, and the minutes are kept,
            // so +5:30 gives "GMT+05:30" and -3:30 gives "GMT-03:30".
            val offsetFromUtc = timeZone.getOffset(System.currentTimeMillis()) / (60 * 1000)
            // The negative branch negates before dividing because integer division truncates
            // toward zero, which keeps the minutes positive.
            return if (offsetFromUtc >= 0) {
                "GMT+" + String.format("%02d:%02d", offsetFromUtc / 60, offsetFromUtc % 60)
            } else {
                "GMT-" + String.format("%02d:%02d", -offsetFromUtc / 60, -offsetFromUtc % 60)
            }
        }
}
