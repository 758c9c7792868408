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
