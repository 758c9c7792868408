package com.minelia.vss.vm

import com.company.NetSDK.DEV_EVENT_FACERECOGNITION_INFO
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.main.App
import com.minelia.vss.utils.FileUtil
import com.roamtech.mobile.lib.logger.Logger

/**
 * Stores one LAN alarm in Room's net_event table. saveLocalAlarm runs this first and notifies
 * afterwards, when the device and the netPush setting allow it.
 */
internal suspend fun EquipmentCenter.storeLocalAlarm(eventInfo: NetAlarmEvent) {
    netEventDao.insert(eventInfo)
}

/**
 * The intelligent events that come with a picture save it as the alarm's cover, named after the
 * alarm time in milliseconds (the event's date), in the alarm cover folder. buf is null for events from the message callback, and
 * then nothing is saved.
 */
internal fun EquipmentCenter.crossRegionAlarm(time: Int, buf: ByteArray?, bufSize: Int) {
    saveAlarmPicture(time * 1000L, buf, bufSize)
}

internal fun EquipmentCenter.alarmEvent(time: Int, buf: ByteArray?, bufSize: Int) {
    saveAlarmPicture(time * 1000L, buf, bufSize)
}

internal fun EquipmentCenter.faceDetectAlarm(time: Int, buf: ByteArray?, bufSize: Int) {
    saveAlarmPicture(time * 1000L, buf, bufSize)
}

/**
 * The face recognition payload carries no picture size, so the whole buffer is the picture.
 */
internal fun EquipmentCenter.faceRecognitionAlarm(
    time: Int,
    buf: ByteArray?,
    info: DEV_EVENT_FACERECOGNITION_INFO
) {
    buf ?: return
    Logger.d("faceRecognitionAlarm channel ${info.nChannelID} time $time")
    saveAlarmPicture(time * 1000L, buf, buf.size)
}

private fun saveAlarmPicture(time: Long, buf: ByteArray?, bufSize: Int) {
    if (buf == null || bufSize <= 0) return
    FileUtil.savePic(App.instance().applicationContext, time.toString(), buf, minOf(bufSize, buf.size))
}
