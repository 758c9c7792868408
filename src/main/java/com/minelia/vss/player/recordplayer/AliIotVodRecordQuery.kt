package com.minelia.vss.player.recordplayer

import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder

/** Largest page of record times one query asks for. */
private const val RECORD_QUERY_SIZE = 128

/**
 * The LinkVisual request for a page of a device's record times from startTime to stopTime (epoch
 * seconds) of the LinkVisual recordType. Its reply's data holds data.TimeList, a list of
 * {beginTime, endTime, type, fileName}.
 */
internal fun AliIotVodPlayer.queryRecordsResponse(
    deviceId: String,
    startTime: Int,
    stopTime: Int,
    recordType: Int
): IoTRequest = IoTRequestBuilder()
    .setPath("/vision/customer/record/query")
    .setApiVersion("2.0.0")
    .setAuthType("iotAuth")
    .addParam("iotId", deviceId)
    .addParam("beginTime", startTime)
    .addParam("endTime", stopTime)
    .addParam("querySize", RECORD_QUERY_SIZE)
    .addParam("type", recordType)
    .build()
