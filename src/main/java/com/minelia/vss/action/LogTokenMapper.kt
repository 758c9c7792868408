/*
 * Forwards each preferences snapshot downstream as its logToken entry, or null when that key is
 * absent; repeated values are not filtered out.
 */
package com.minelia.vss.action

import androidx.datastore.preferences.core.Preferences
import com.minelia.vss.local.logToken
import kotlinx.coroutines.flow.FlowCollector

class LogTokenMapper(private val collector: FlowCollector<String?>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val token = value[logToken]
        collector.emit(token)
    }
}
