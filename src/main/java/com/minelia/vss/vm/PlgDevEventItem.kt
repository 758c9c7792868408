package com.minelia.vss.vm

import com.minelia.vss.bean.Event
import com.minelia.vss.bean.PlgAlarmEvent
import com.minelia.vss.bean.PlgDevice

fun EventDescVm.fillPlgDevEventItem(device: PlgDevice, event: PlgAlarmEvent) {
    // Any exception leaves _eventItem1 unchanged; a channel past the end of deviceRoList is the
    // device itself.
    try {
        // Channel numbers are 1-based; a missing or zero channel maps to the first entry
        val channelIndex = (event.channel ?: 0).let { if (it != 0) it - 1 else 0 }
        val deviceRoList = device.deviceRoList
        val itemEvent = Event.EventItem(
            deviceRoList?.getOrNull(channelIndex)?.equipmentId ?: device.equipmentId,
            event.eventId.toString(),
            event.eventTime ?: "",
            event.eventType, null, null,
            event.eventPicUrl.toString(), null
        )
        // Nickname is empty when deviceRoList is null or empty, or the channel name is null or
        // empty.
        itemEvent.nickname =
            if (device.deviceRoList?.size ?: 0 > 0) {
                if (device.deviceRoList?.getOrNull(channelIndex)?.channelName.isNullOrEmpty()) {
                    ""
                } else device.deviceRoList?.getOrNull(channelIndex)?.channelName ?: ""
            } else ""
        itemEvent.storagePicError = event.storagePicError
        itemEvent.storagepicPath = event.storagepicPath
        itemEvent.device = device
        // Replaces the time passed to the constructor with the one from localMessageData1, or
        // empty if that is null.
        itemEvent.eventTime = localMessageData1?.eventTime ?: ""
        itemEvent.type = event.eventName
        _eventItem1.value = itemEvent
    } catch (e: Exception) {
    }
}
