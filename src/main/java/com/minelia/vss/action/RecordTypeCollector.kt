/*
 * Turns each selected day and record-type pair into the dialog's header text, then requests that
 * combination's first page of records.
 */
package com.minelia.vss.action

import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.RecordType
import kotlinx.coroutines.flow.FlowCollector

internal class RecordTypeCollector(
    private val dialog: RecordListDialog
) : FlowCollector<Pair<String, Int>> {

    override suspend fun emit(value: Pair<String, Int>) {
        dialog.contentUi?.tvTime?.apply {
            val typeDesc =
                if (dialog.recordVm.currentData?.clazz == FeiyanDevice::class.java) {
                    RecordType.getFeiYanTypeDesc(value.second)
                } else {
                    RecordType.getTypeDesc(value.second)
                }.let(dialog::getString)
            val text =
                String.format("%s  %s", value.first, typeDesc)
            this.text = text
        }
        dialog.getRecords(value.first, value.second)
    }
}
