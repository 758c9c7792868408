package com.minelia.vss.vm

import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.minelia.vss.remote.iot.LinkVisualAPI

/**
 * Setting requests of Feiyan devices, sent as services of the thing. Their reply's data stays the
 * JSONObject the cloud answers (its "data" array holds the channels' states).
 */
object FeiyanSetting {

    private fun invoke(iotId: String, identifier: String, args: Map<String, Any>): IoTRequest =
        LinkVisualAPI.Request(
            IoTRequestBuilder()
                .setPath("/thing/service/invoke")
                .setApiVersion("1.0.0")
                .setAuthType("iotAuth")
                .addParam("iotId", iotId)
                .addParam("identifier", identifier)
                .addParam("args", args)
                .build()
        ) { it }

    /** Reads a setting of the device (e.g. "getSubCha", the linkage state of its channels). */
    fun getRequest(iotId: String, identifier: String): IoTRequest = invoke(iotId, identifier, emptyMap())

    /** Sets the linkage of channels: each map is channel id to 1 (on) or 0 (off). */
    fun linkRequest(iotId: String, identifier: String, param: List<Map<String, Int>>): IoTRequest =
        invoke(iotId, identifier, mapOf("param" to param))
}
