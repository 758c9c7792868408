/*
 * Builds an event item from a network device and an alarm message, then publishes it through
 * _eventItem1.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Event
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.utils.TimeUtil
import com.galnenex.vestaadvanced.R

fun EventDescVm.fillNetDevEventItem(device: NetDevice, message: NetAlarmEvent) {
    try {
        // With channels present, message.chn indexes them directly, so an out-of-range channel
        // throws and the catch leaves _eventItem1 unchanged.
        val channels = device.channels
        val itemEvent = Event.EventItem(
            if (channels != null) channels[message.chn].equipmentId else device.equipmentId,
            message.id.toString(),
            TimeUtil.format2(message.date),
            message.type, null, null, null, null
        ).let {
            it.nickname = channels?.let { cs -> cs[message.chn].devName } ?: device.devName
            it.device = device
            // The title comes from the first alarm type whose eventType matches; otherwise it is
            // the unknown-type string.
            it.type =
                ZnAppConstants.alarmTypeList.find { alarm -> alarm.eventType == message.type }
                    ?.getTitle(language) ?: app.getString(
                    R.string.unknown_type
                )
            it
        }
        _eventItem1.value = itemEvent
    } catch (e: Exception) {
    }
}
