/*
 * Turns a preferences flow into a flow of the stored logToken value by wrapping each downstream
 * collector in a LogTokenMapper.
 */
package com.minelia.vss.action

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LogTokenFlow(private val flow: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(
            LogTokenMapper(collector)
        )
    }
}
