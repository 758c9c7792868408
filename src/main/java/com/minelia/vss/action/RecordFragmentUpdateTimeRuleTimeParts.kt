/*
 * Replaces the time ruler's segments with one part per saved record, keeping each record's type;
 * without a normal UI or ruler nothing changes and run returns null.
 */
package com.minelia.vss.action

import com.quameria.lib.views.TimeRulerView
import com.minelia.vss.bean.SaveRecordInfo

class RecordFragmentUpdateTimeRuleTimeParts(
    private val fragment: RecordFragment,
    private val saveRecordInfo: SaveRecordInfo,
    private val beginTimeInS: Int,
) {
    // Record times are shifted so they are relative to beginTimeInS.
    fun run(): Unit? {
        return fragment.normalUi?.timeRuler?.let { ruler ->
            ruler.timeParts = saveRecordInfo.recordInfo!!.map { info ->
                TimeRulerView.TimePart().apply {
                    // For example, a beginTime of 3700 with a beginTimeInS of 3600 gives a
                    // startTime of 100.
                    startTime = (info.beginTime - beginTimeInS)
                    endTime = (info.endTime - beginTimeInS)
                    type = info.type
                }
            }
        }
    }
}
