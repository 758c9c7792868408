/*
 * Forwards each Preferences' netPush flag to the downstream Boolean collector, treating a missing
 * entry as true.
 */
package com.minelia.vss.vm

import androidx.datastore.preferences.core.Preferences
import com.minelia.vss.local.netPush
import kotlinx.coroutines.flow.FlowCollector

class NetPushCollector<T>(private val collector: FlowCollector<Boolean>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[netPush] ?: true)
    }
}
