package com.minelia.vss.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.minelia.vss.bean.Collector
import com.minelia.vss.bean.CollectorSection
import com.minelia.vss.local.AppDatabase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The user's favourites groups, kept in the database under the logged user's id: the list page,
 * the page that makes a group and the page of one group share it through their parent fragment.
 */
@HiltViewModel
class FavoriteVm @Inject constructor(
    application: Application,
    private val database: AppDatabase,
    private val environment: CoroutineContext,
    val dataCenter: EquipmentCenter
) : AndroidViewModel(application) {

    private val _collectorSharedFlow = MutableSharedFlow<List<Collector>>(replay = 1)

    /** The groups, sent again after every change. */
    val collectorSharedFlow: SharedFlow<List<Collector>> = _collectorSharedFlow

    private val _openedItem = MutableStateFlow<CollectorSection.Data.Head?>(null)

    /** The group the detail page shows. */
    val openedItem: StateFlow<CollectorSection.Data.Head?> = _openedItem

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            val list = withContext(environment) {
                database.favoriteDao().find(dataCenter.userIdFlow.value).orEmpty()
            }
            _collectorSharedFlow.emit(list)
        }
    }

    fun openItem(item: CollectorSection.Data.Head) {
        _openedItem.value = item
    }

    fun add(nickname: String, iotIds: List<String>) {
        viewModelScope.launch {
            withContext(environment) {
                database.favoriteDao().insert(
                    Collector(nickname, iotIds.toMutableList(), userId = dataCenter.userIdFlow.value)
                )
            }
            refresh()
        }
    }

    /** Keeps only [iotIds] in the group. */
    fun retain(collector: Collector, iotIds: List<String>) {
        viewModelScope.launch {
            collector.iotIds = iotIds.toMutableList()
            withContext(environment) { database.favoriteDao().update(listOf(collector)) }
            refresh()
        }
    }

    fun delete(collector: Collector) {
        viewModelScope.launch {
            withContext(environment) { database.favoriteDao().delete(collector) }
            refresh()
        }
    }
}
