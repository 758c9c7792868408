/*
 * Reapplies the adapter settings, the album-saving flag and the stream and mute UI on every
 * datastore emission, suspending until the flow ends or the coroutine is cancelled.
 */
package com.minelia.vss.action

import androidx.datastore.preferences.core.Preferences
import com.minelia.vss.local.asyncToAlbum

internal suspend fun LiveFragment.collectPreferences() {
    selectVm.datastore.data.collect { preferences: Preferences ->
        liveAdapter.setPreferences(preferences)
        setSaveToAlbum(preferences[asyncToAlbum] ?: false)
        normalUi?.setSteam(liveAdapter.highDefinition)
        normalUi?.mute?.isSelected = liveAdapter.audioEnable
    }
}
