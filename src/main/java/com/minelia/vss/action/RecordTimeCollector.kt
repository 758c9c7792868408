/*
 * Collects (day, record type) pairs. For each pair, it writes the day and a localized type
 * description into the time label, then starts a full query through getRecords.
 */
package com.minelia.vss.action

import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.RecordType
import kotlinx.coroutines.flow.FlowCollector

class RecordTimeCollector(private val fragment: RecordFileListFragment) :
    FlowCollector<Pair<String, Int>> {
    override suspend fun emit(value: Pair<String, Int>) {
        fragment.contentUi?.tvTime?.apply {
            text = String.format(
                "%s  %s", value.first,
                fragment.getString(
                    if (fragment.recordVm.currentData?.clazz == FeiyanDevice::class.java) {
                        RecordType.getFeiYanTypeDesc(value.second)
                    } else {
                        RecordType.getTypeDesc(value.second)
                    }
                )
            )
        }

        fragment.getRecords(value.first, value.second)
    }
}
