/*
 * Forwards each Preferences' logUserId entry, or null when it is unset, to the downstream String?
 * collector.
 */
package com.minelia.vss.vm

import androidx.datastore.preferences.core.Preferences
import com.minelia.vss.local.logUserId
import kotlinx.coroutines.flow.FlowCollector

class LogUserIdCollector<T>(private val collector: FlowCollector<String?>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[logUserId])
    }
}
