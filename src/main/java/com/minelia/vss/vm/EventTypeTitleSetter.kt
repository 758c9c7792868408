/*
 * Sets an event item's type to the localized title of the first alarm type whose eventType
 * matches, or to the unknown-type string when none matches.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Event
import com.minelia.vss.constants.ZnAppConstants
import com.galnenex.vestaadvanced.R

class EventTypeTitleSetter(
    private val vm: EventDescVm
) {

    fun setTitle(item: Event.EventItem) {
        item.type = ZnAppConstants.alarmTypeList.find {
            item.eventType == it.eventType
        }?.getTitle(vm.language) ?: vm.app.getString(R.string.unknown_type)
    }
}
