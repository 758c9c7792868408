package com.minelia.vss.vm

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.withContext

/**
 * The user ids from the first stored one on; userIdFlow starts from null before the store is
 * read, and the store may be read before this is collected, so the first user is kept.
 * Feiyan devices already follow the user through userIdFlow itself.
 */
internal fun userIdChanges(userIds: Flow<String?>, center: EquipmentCenter): Flow<String?> = userIds.dropWhile { it == null }

internal fun EquipmentCenter.onUserIdError(e: Throwable) {
    Log.e(TAG, "user changes no longer followed: ${e.message}", e)
}

/**
 * On each change of user the read marks of the last user are dropped, and the cloud and LAN
 * device lists are loaded again; with no user the cloud list is emptied.
 */
internal class UserIdCollector(private val center: EquipmentCenter) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        center.eventReads.clear()
        if (value == null) {
            withContext(Dispatchers.Main) {
                center._plgDevices.value = emptyList()
            }
        } else {
            center.refreshPlgDevs()
        }
        center.refreshNetDevs()
    }
}
