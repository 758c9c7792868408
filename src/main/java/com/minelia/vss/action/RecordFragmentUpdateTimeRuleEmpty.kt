/*
 * Empties the time ruler's segments; returns null when no ruler exists.
 */
package com.minelia.vss.action

class RecordFragmentUpdateTimeRuleEmpty(
    private val fragment: RecordFragment,
) {
    fun run(): Unit? {
        return fragment.normalUi?.timeRuler?.setTimePartListAndBackCenter(listOf())
    }
}
