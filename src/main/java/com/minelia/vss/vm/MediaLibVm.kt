package com.minelia.vss.vm

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.AndroidViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The album's actions on the snapshots and clips the players saved; the page lists them from the
 * main screen's MainVM.medias.
 */
@HiltViewModel
class MediaLibVm @Inject constructor(
    application: Application,
    private val dataStore: DataStore<Preferences>
) : AndroidViewModel(application) {

    suspend fun delete(file: File) {
        withContext(Dispatchers.IO) { file.delete() }
    }
}
