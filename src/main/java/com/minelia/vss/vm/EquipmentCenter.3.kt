package com.minelia.vss.vm

import WelmeTix.inface.IMNTunnelFace
import com.company.NetSDK.ALARM_EVENT_CROSSLINE_INFO
import com.company.NetSDK.ALARM_EVENT_CROSSREGION_INFO
import com.company.NetSDK.ALARM_EVENT_LEFT_INFO
import com.company.NetSDK.ALARM_MOTIONDETECT_INFO
import com.company.NetSDK.ALARM_TEMPERATURE_INFO
import com.company.NetSDK.DEV_EVENT_ALARM_INFO
import com.company.NetSDK.DEV_EVENT_ALARM_VIDEOBLIND
import com.company.NetSDK.DEV_EVENT_CROSSLINE_INFO
import com.company.NetSDK.DEV_EVENT_CROSSREGION_INFO
import com.company.NetSDK.DEV_EVENT_FACEDETECT_INFO
import com.company.NetSDK.DEV_EVENT_FACERECOGNITION_INFO
import com.company.NetSDK.DEV_EVENT_FIRE_INFO
import com.company.NetSDK.DEV_EVENT_IVS_LEAVE_INFO
import com.company.NetSDK.DEV_EVENT_LEFT_INFO
import com.company.NetSDK.DEV_EVENT_MOVE_INFO
import com.company.NetSDK.DEV_EVENT_RIOTERL_INFO
import com.company.NetSDK.DEV_EVENT_SMARTMOTION_HUMAN_INFO
import com.company.NetSDK.DEV_EVENT_TRAFFIC_PARKING_INFO
import com.company.NetSDK.DEV_EVENT_WANDER_INFO
import com.minelia.vss.DEV_ALRAM_SCENECHANGE_INFO
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.remote.iot.NetEventType
import com.minelia.vss.utils.RecordConvertUtil
import com.minelia.vss.utils.TimeUtil
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One instance per injection graph. Background alarm work is launched on coroutineScope and
 * switched to environment, so both decide where that work runs and how long it lives.
 */
@Singleton
class EquipmentCenter @Inject constructor(
    private val environment: CoroutineContext,
    private val coroutineScope: CoroutineScope,
) : IMNTunnelFace {
    // Builds a local alarm event from an SDK alarm payload; unknown codes or bad payloads give null.
    private fun createLocalAlarm(cmd: NetEventType, obj: Any?, buf: ByteArray, bufSize: Int, ip: String): NetAlarmEvent? {
        // Any cast failure is caught here and turns into a null result. This covers a payload
        // whose class does not match the code, and a null obj cast to a non-null type. The try
        // only covers this method's own work: failures inside the launched coroutines below are
        // not caught by it.
        try {
            // Each code expects one exact payload class for obj. Code 2 and code 8584 are both
            // line crossing, but they cast to different classes. Adding a code means pairing it
            // with the class the SDK sends for it.
            when(cmd.netEventCode){
                2 ->{
                    val op =obj as DEV_EVENT_CROSSLINE_INFO
                    val channel= op.nChannelID
                    val eventName=cmd.feiyanEventCode
                    val time= RecordConvertUtil.getTime(op.UTC)
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = channel,
                        eventName = eventName,
                        time = time
                    )
                }
                3 ->{
                    val op =obj as DEV_EVENT_CROSSREGION_INFO
                    // time is worked out once, before the launch, so the returned event and the
                    // side work get the same value.
                    val time=RecordConvertUtil.getTime(op.UTC)
                    // The extra work is launched and the event is returned at once, without
                    // waiting for it. It runs later on environment. buf is passed as is, with no
                    // copy, so crossRegionAlarm reads its contents after this method has returned.
                    coroutineScope.launch {
                        withContext(environment){
                            crossRegionAlarm(time,buf,bufSize)
                        }
                    }
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = op.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = time
                    )
                }
                9 -> {
                    val operation =obj as DEV_EVENT_MOVE_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = operation.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(operation.UTC)
                    )
                }
                7 -> {
                    val operation =obj as DEV_EVENT_WANDER_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = operation.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(operation.UTC)
                    )
                }
                285 -> {
                    val operation =obj as DEV_EVENT_ALARM_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = operation.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(operation.UTC)
                    )
                }
                // Codes 284 and 285 share the DEV_EVENT_ALARM_INFO payload. Only 284 also starts
                // alarmEvent in the background; 285 just returns the event.
                284 -> {
                    val operation =obj as DEV_EVENT_ALARM_INFO
                    val time=RecordConvertUtil.getTime(operation.UTC)
                    coroutineScope.launch {
                        withContext(environment){
                            alarmEvent(time,buf,bufSize)
                        }
                    }
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = operation.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = time
                    )
                }
                339 ->{
                    val op=obj as DEV_EVENT_ALARM_VIDEOBLIND
                    val channel=op.nChannelID
                    val eventName= cmd.feiyanEventCode
                    val time=RecordConvertUtil.getTime(op.UTC)
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = channel,
                        eventName = eventName,
                        time = time
                    )
                }
                5 ->{
                    val op=obj as DEV_EVENT_LEFT_INFO
                    val channel=op.nChannelID
                    val eventName=cmd.feiyanEventCode
                    val time=RecordConvertUtil.getTime(op.UTC)
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = channel,
                        eventName = eventName,
                        time = time
                    )
                }
                12 ->{
                    val op=obj as DEV_EVENT_FIRE_INFO
                    val channel=op.nChannelID
                    val eventName=cmd.feiyanEventCode
                    val time=RecordConvertUtil.getTime(op.UTC)
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = channel,
                        eventName = eventName,
                        time = time
                    )
                }
                633 ->{
                    val op=obj as DEV_EVENT_SMARTMOTION_HUMAN_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel =op.nChannelID ,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(op.UTC)
                    )
                }
                // This is the only branch whose time does not come from a UTC field. It is parsed
                // from the text of stTime, so a change to stTime's toString output changes the
                // parsed time. A parse failure that throws leads to null.
                8501 ->{
                    val op=obj as ALARM_TEMPERATURE_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel =op.nChannelID ,
                        eventName = cmd.feiyanEventCode,
                        time = TimeUtil.parse(op.stTime.toString())
                    )
                }
                8584 ->{
                    val op=obj as ALARM_EVENT_CROSSLINE_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel =op.nChannelID ,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(op.UTC)
                    )
                }
                8585 ->{
                    val op=obj as ALARM_EVENT_CROSSREGION_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel =op.nChannelID ,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(op.UTC)
                    )
                }
                8586 ->{
                    val op=obj as ALARM_EVENT_LEFT_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel =op.nChannelID ,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(op.UTC)
                    )
                }
                8591 ->{
                    val op=obj as ALARM_MOTIONDETECT_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel =op.nChannelID ,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(op.UTC)
                    )
                }
                26 -> {
                    val op =obj as DEV_EVENT_FACEDETECT_INFO
                    val time = RecordConvertUtil.getTime(op.UTC)
                    // Same launch-and-return pattern as code 3. faceDetectAlarm gets buf and
                    // bufSize after the event has already been returned.
                    coroutineScope.launch {
                        withContext(environment) {
                            faceDetectAlarm(time, buf, bufSize)
                        }
                    }
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = op.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = time
                    )
                }
                279 -> {
                    val op =obj as DEV_EVENT_FACERECOGNITION_INFO
                    val time = RecordConvertUtil.getTime(op.UTC)
                    // Unlike the other background branches, this one passes the parsed payload op
                    // instead of bufSize. faceRecognitionAlarm therefore reads op after this
                    // method returns.
                    coroutineScope.launch {
                        withContext(environment) {
                            faceRecognitionAlarm(time, buf, op)
                        }
                    }
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = op.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = time
                    )
                }
                297 -> {
                    val operation =obj as DEV_EVENT_IVS_LEAVE_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = operation.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(operation.UTC)
                    )
                }
                264 -> {
                    val operation =obj as DEV_EVENT_TRAFFIC_PARKING_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = operation.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(operation.UTC)
                    )
                }
                11 -> {
                    val operation =obj as DEV_EVENT_RIOTERL_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = operation.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(operation.UTC)
                    )
                }
                // This payload keeps its time in stuUTC rather than UTC.
                365 -> {
                    val operation =obj as DEV_ALRAM_SCENECHANGE_INFO
                    return NetAlarmEvent(
                        ipaddress = ip,
                        channel = operation.nChannelID,
                        eventName = cmd.feiyanEventCode,
                        time = RecordConvertUtil.getTime(operation.stuUTC)
                    )
                }
            }
        }catch (_:Exception) {
        }
        // Reached for any netEventCode with no branch above, and after a caught exception.
        return null
    }
}
