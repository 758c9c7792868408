package com.minelia.vss.remote.iot

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The Feiyan cloud's user calls (sharing), sent through the IoT API client on the app's coroutine
 * context. Each flow emits the cloud's reply once; a failed send ends it with the exception.
 */
@Singleton
class IotRemote @Inject constructor(private val environment: CoroutineContext) {

    private val client = IoTAPIClientFactory().getClient()

    /** A key that shares the given owned devices by QR code: the reply's data holds "qrKey". */
    fun shareByQr(iotIds: List<String>): Flow<IoTResponse> =
        send(request("/uc/generateShareQrCode", "iotIdList" to iotIds))

    /** Shares owned devices with the account of an e-mail; the recipient confirms the batch. */
    fun shareByUser(iotIds: List<String>, email: String): Flow<IoTResponse> =
        send(request("/uc/shareDevicesAndScopes", "iotIdList" to iotIds, "accountAttr" to email))

    /** The sender withdraws share batches. */
    fun cancelShare(batchIds: List<String>): Flow<IoTResponse> =
        send(request("/uc/cancelShare", "batchIdList" to batchIds))

    /** The recipient accepts or refuses share batches. */
    fun confirmShare(batchIds: List<String>, agree: Boolean): Flow<IoTResponse> =
        send(request("/uc/confirmShare", "batchIdList" to batchIds, "agree" to if (agree) 1 else 0))

    /** One page of the share batches the identity sent or received: {total, pageNo, pageSize, listData}. */
    fun queryShares(pageNo: Int, pageSize: Int): Flow<IoTResponse> =
        send(request("/uc/getShareNoticeList", "pageNo" to pageNo, "pageSize" to pageSize))

    /** The shares of one batch, one per device. */
    fun queryShareDetail(batchId: String): Flow<IoTResponse> =
        send(request("/uc/getShareNoticeDetail", "batchId" to batchId))

    /** Whether an account (by phone or e-mail) is registered: the reply's data holds "result". */
    fun checkAccountReg(phone: String?, email: String?): Flow<IoTResponse> =
        send(request("/account/checkAccountReg", *listOfNotNull<Pair<String, Any>>(phone?.let { "phone" to it }, email?.let { "email" to it }).toTypedArray()))

    private fun request(path: String, vararg params: Pair<String, Any>): IoTRequest {
        val builder = IoTRequestBuilder()
            .setPath(path)
            .setApiVersion("1.0.0")
            .setAuthType("iotAuth")
        params.forEach { (key, value) -> builder.addParam(key, value) }
        return builder.build()
    }

    private fun send(request: IoTRequest): Flow<IoTResponse> = flow {
        emit(suspendCancellableCoroutine { continuation ->
            client.send(request, object : IoTCallback {
                override fun onFailure(request: IoTRequest, e: Exception) {
                    continuation.resumeWithException(e)
                }

                override fun onResponse(request: IoTRequest, response: IoTResponse) {
                    continuation.resume(response)
                }
            })
        })
    }.flowOn(environment)
}
