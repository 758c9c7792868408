package com.minelia.vss.remote.iot

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.minelia.vss.bean.DeviceStatus
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * The Feiyan cloud API: builds the requests of the Feiyan devices and sends them through the
 * IoT API client. A reply with code 200 becomes IoTResult.SuccessData, whose data is what the
 * request reads from the reply's data (JSON objects as maps, arrays as lists unless the request
 * reads otherwise) and whose dataJsonStr is the reply's data as JSON text; another code becomes
 * IoTResult.Result(code, message); a failed send becomes IoTResult.Error.
 */
class LinkVisualAPI private constructor() {

    companion object {
        private const val CODE_SUCCESS = 200
        private const val API_VERSION = "1.0.0"
        private const val AUTH_TYPE = "iotAuth"
        private const val PAGE_SIZE = 20
        private const val PICTURE_PATH = "/vision/customer/picture/query"

        @JvmField
        val instance = LinkVisualAPI()

        @JvmStatic
        fun getInstance(): LinkVisualAPI = instance

        private fun build(path: String, vararg params: Pair<String, Any>): IoTRequest {
            val builder = IoTRequestBuilder()
                .setPath(path)
                .setApiVersion(API_VERSION)
                .setAuthType(AUTH_TYPE)
            params.forEach { (key, value) -> builder.addParam(key, value) }
            return builder.build()
        }

        /** The reply's data as plain values: maps, lists, strings, numbers, booleans or null. */
        private fun plain(value: Any?): Any? = when (value) {
            null, JSONObject.NULL -> null
            is JSONObject -> value.keys().asSequence().associateWith { plain(value.opt(it)) }
            is JSONArray -> (0 until value.length()).map { plain(value.opt(it)) }
            else -> value
        }

        /** The pictures of a picture query reply, newest first. */
        private fun pictures(data: Any?): List<JSONObject> {
            val list = (data as JSONObject).getJSONArray("data")
            return (0 until list.length()).map { list.getJSONObject(it) }
        }
    }

    /** A request whose reply's data is turned into the result's data by read. */
    open class Request(
        request: IoTRequest,
        internal val read: (Any?) -> Any? = ::plain
    ) : IoTRequest(request.path, request.getAPIVersion(), request.authType, request.params)

    /** One page (from 1) of the devices bound to or shared with the user. */
    inner class QueryDevicesRequest(page: Int) : Request(
        build("/uc/listBindingByAccount", "pageNo" to page, "pageSize" to PAGE_SIZE)
    )

    /** One page (from 1) of a recorder's (a gateway's) channels, its sub devices. */
    inner class QuerySubDevicesRequest(gateway: FeiyanDevice, page: Int) : Request(
        build("/subdevices/list", "iotId" to gateway.iotId, "pageNo" to page, "pageSize" to PAGE_SIZE)
    )

    private val client = IoTAPIClientFactory().getClient()

    fun sendRequest(request: LinkVisualAPI.() -> IoTRequest): Flow<IoTResult> = flow {
        emit(sendRequest2(request))
    }

    fun sendRequest(request: IoTRequest): Flow<IoTResult> = flow {
        emit(sendRequest2(request))
    }

    /** The block runs on a new LinkVisualAPI, so a request it builds with setPath/addParam is its own. */
    suspend fun sendRequest2(request: LinkVisualAPI.() -> IoTRequest): IoTResult =
        sendRequest2(LinkVisualAPI().request())

    suspend fun sendRequest2(request: IoTRequest): IoTResult =
        suspendCancellableCoroutine { continuation ->
            client.send(request, object : IoTCallback {
                override fun onFailure(request: IoTRequest, e: Exception) {
                    continuation.resume(IoTResult.Error(e))
                }

                override fun onResponse(request: IoTRequest, response: IoTResponse) {
                    continuation.resume(result(request, response))
                }
            })
        }

    private fun result(request: IoTRequest, response: IoTResponse): IoTResult {
        if (response.code != CODE_SUCCESS) {
            return IoTResult.Result<Any>(response.code, response.localizedMsg)
        }
        return try {
            val read = (request as? Request)?.read ?: ::plain
            IoTResult.SuccessData(read(response.data), response.data?.toString())
        } catch (e: Exception) {
            IoTResult.Error(e)
        }
    }

    /**
     * "status" reads the device's DeviceStatus, "picture" the url of its newest picture ("" when
     * it has none), "pictureId" the id of its newest picture (0 when it has none); any other key
     * reads the value of the device property of that name (null when the device has none).
     */
    fun queryDevice(key: String, device: FeiyanDevice): Request = when (key) {
        "status" -> Request(build("/thing/status/get", "iotId" to device.iotId)) {
            DeviceStatus((it as JSONObject).getInt("status"))
        }
        "picture" -> Request(newestPicture(device)) {
            pictures(it).firstOrNull()?.optString("picUrl").orEmpty()
        }
        "pictureId" -> Request(newestPicture(device)) {
            pictures(it).firstOrNull()?.optInt("pictureId") ?: 0
        }
        else -> Request(build("/thing/properties/get", "iotId" to device.iotId)) {
            plain((it as JSONObject).opt(key))
        }
    }

    private fun newestPicture(device: FeiyanDevice) =
        build(PICTURE_PATH, "iotId" to device.iotId, "pageNo" to 1, "pageSize" to 1)

    /** All the device's properties, as a map from name to value. */
    fun queryDeviceProperties(device: FeiyanDevice): Request =
        Request(build("/thing/properties/get", "iotId" to device.iotId))

    fun updateDeviceProperty(items: Map<String, Any>, device: FeiyanDevice): Request =
        Request(build("/thing/properties/set", "iotId" to device.iotId, "items" to items))

    /** Asks the device to bring its offline channels on line again. */
    fun up2line(device: FeiyanDevice): Request {
        val offline = device.subDevices.orEmpty().filter { it.status != 1 }.map { it.deviceName }
        return Request(
            build(
                "/thing/service/invoke",
                "iotId" to device.iotId,
                "identifier" to "SubDeviceOnline",
                "args" to mapOf("SubDevices" to offline)
            )
        )
    }

    /** The owner unbinds the device; a user it is shared with drops the share. */
    fun device2Unbind(device: FeiyanDevice): Request =
        Request(build("/uc/unbindAccountAndDev", "iotId" to device.iotId))

    fun imbueDeviceRestart(device: FeiyanDevice): Request =
        Request(
            build(
                "/thing/service/invoke",
                "iotId" to device.iotId,
                "identifier" to "Reboot",
                "args" to emptyMap<String, Any>()
            )
        )

    /** The url of the device's picture with this id, as a list that is empty when it has none. */
    suspend fun pictureByDevice(device: FeiyanDevice, pictureId: Int): IoTResult =
        sendRequest2(
            Request(
                build(PICTURE_PATH, "iotId" to device.iotId, "pictureIdList" to listOf(pictureId))
            ) { data -> pictures(data).map { it.getString("picUrl") } }
        )

    // evset: a request built in a sendRequest { } block, a path and its parameters; its result's
    // data is the reply's data as the cloud gave it (a JSONObject's text is JSON).

    private var building: IoTRequestBuilder? = null

    /** Starts the block's request on this path. */
    fun setPath(path: String): IoTRequest {
        building = IoTRequestBuilder().setPath(path).setApiVersion(API_VERSION).setAuthType(AUTH_TYPE)
        return built()
    }

    /** Adds a parameter to the request that setPath started. */
    fun addParam(key: String, value: Any): IoTRequest {
        val builder = building ?: throw IllegalStateException("addParam before setPath")
        builder.addParam(key, value)
        return built()
    }

    private fun built(): IoTRequest = Request(building!!.build()) { it }
}
