package com.minelia.vss.action

import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.RecordType
import kotlinx.coroutines.flow.FlowCollector

class RecordFragmentPlayConditionCollector<T>(private val fragment: RecordFragment) :
    FlowCollector<Pair<String, Int>> {
    // Shows the date and record type, then hands the new conditions to the current window.
    override suspend fun emit(value: Pair<String, Int>) {
        // FeiyanDevice uses its own record type labels; any other device, or no current data,
        // falls back to getTypeDesc.
        fragment.normalUi?.tvCurDate?.text =
            "${value.first}  ${fragment.getString(if (fragment.conditionVm.currentData.value?.device is FeiyanDevice) RecordType.getFeiYanTypeDesc(value.second) else RecordType.getTypeDesc(value.second))}"
        fragment.currentWindow?.onPlayConditionsChanged(value.first, value.second)
    }
}
