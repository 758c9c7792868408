/*
 * Rebuilds the time ruler's segments from the saved record info, one part per record, keeping each
 * record's type; without a normal UI or ruler nothing changes and run returns null.
 */
package com.minelia.vss.action

import com.quameria.lib.views.TimeRulerView
import com.minelia.vss.bean.SaveRecordInfo

class RecordFragmentRateRefreshTimeRule(
    private val fragment: RecordFragment,
    private val saveRecordInfo: SaveRecordInfo,
    private val beginTimeInS: Int,
) {
    // Record times are shifted so they are relative to beginTimeInS.
    fun run(): Unit? {
        return fragment.normalUi?.timeRuler?.let {
            // Throws if recordInfo is null, even when the ruler exists.
            it.timeParts = saveRecordInfo.recordInfo!!.map { info ->
                TimeRulerView.TimePart().apply {
                    startTime = (info.beginTime - beginTimeInS)
                    endTime = (info.endTime - beginTimeInS)
                    type = info.type
                }
            }
        }
    }
}
