package com.minelia.vss.vm

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.minelia.vss.local.logAccount
import com.minelia.vss.utils.FileUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The album: the snapshots and clips the players saved, in the logged account's media folder and
 * the shared one, newest first.
 */
@HiltViewModel
class MediaLibVm @Inject constructor(
    application: Application,
    private val dataStore: DataStore<Preferences>
) : AndroidViewModel(application) {

    private val _files = MutableStateFlow<List<File>>(emptyList())
    val files: StateFlow<List<File>> = _files

    fun refresh() {
        viewModelScope.launch {
            val account = dataStore.data.map { it[logAccount] }.catch { emit(null) }.first()
            _files.value = withContext(Dispatchers.IO) {
                val app = getApplication<Application>()
                val dirs = listOfNotNull(
                    account?.takeIf { it.isNotEmpty() }?.let { runCatching { FileUtil.getMediaFileDir(app, it) }.getOrNull() },
                    runCatching { FileUtil.getSharedMediaFileDir(app) }.getOrNull()
                )
                dirs.flatMap { File(it).listFiles()?.toList().orEmpty() }
                    .filter { it.isFile && (it.extension == "jpg" || it.extension == "mp4") }
                    .sortedByDescending { it.lastModified() }
            }
        }
    }

    fun delete(file: File) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { file.delete() }
            refresh()
        }
    }
}
