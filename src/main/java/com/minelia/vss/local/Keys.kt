package com.minelia.vss.local

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

// The DataStore keys of the app's settings ("settings" store, see LocalDataModule).

/** The account signed in last (the device id for a guest). */
val logAccount = stringPreferencesKey("logAccount")
/** The session token: one key, read and written under both names. */
val logToken = stringPreferencesKey("token")
val token = logToken
val logUserId = stringPreferencesKey("logUserId")
val fcmToken = stringPreferencesKey("fcmToken")

/** Whether LAN alarms are notified. */
val netPush = booleanPreferencesKey("netPush")

/** Player settings: hardware decoding, sound on, fluent (lower) definition. */
val hardware = booleanPreferencesKey("hardware")
val audio = booleanPreferencesKey("audio")
val fluent = booleanPreferencesKey("fluent")

/** Whether recordings record sound. */
val audioEnabled = booleanPreferencesKey("audioEnabled")
const val audioEnabledDefault = false

/** Whether snapshots and clips are also copied to the album. */
val asyncToAlbum = booleanPreferencesKey("asyncToAlbum")

/** Where snapshots and clips are saved. */
val screenSavePath = stringPreferencesKey("screenSavePath")
const val screenSavePathDefault = "Pictures"
val splitSavePath = stringPreferencesKey("splitSavePath")
const val splitSavePathDefault = "Movies"
