/*
 * Loads event details for an id into localMessageData1 and reports success or failure through
 * _loadResult.
 */
package com.minelia.vss.vm

import android.text.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EventDescVm.parseIntent(eventId: String) {
    if (TextUtils.isEmpty(eventId)) {
        withContext(Dispatchers.Main) {
            _loadResult.postValue(false)
        }
        return
    }
    // A null result posts false, as an empty id does.
    getEventDetails(eventId.toString())?.let {
        localMessageData1 = it
        withContext(Dispatchers.Main) {
            _loadResult.postValue(true)
        }
    } ?: withContext(Dispatchers.Main) {
        _loadResult.postValue(false)
    }
}
