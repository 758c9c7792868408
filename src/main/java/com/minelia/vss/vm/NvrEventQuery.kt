/*
 * Packs fixed NVR event query parameters into a function object that, given a callback, sends the
 * query for the device's iotId.
 */
package com.minelia.vss.vm

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.remote.iot.LinkVisualAPI

internal class NvrEventQuery(
    private val beginTime: Long,
    private val endTime: Long,
    private val type: Int,
    private val page: Int,
    private val feiyanDevice: FeiyanDevice
) : (IoTCallback) -> Unit {

    /**
     * Each call sends a fresh request; results reach the caller only through the callback passed
     * in.
     */
    override fun invoke(it: IoTCallback) {
        LinkVisualAPI.getInstance()
            .queryNvrEvent(beginTime, endTime, type, page, feiyanDevice.iotId, it)
    }
}
