/*
 * Reads one share batch from the cloud when the model is created and splits it into two state
 * flows for the page. The batch's JSON list of shares is parsed once, then handed to two
 * collectors, which fill users and then devices.
 */
package com.minelia.vss.vm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.minelia.vss.bean.Share
import com.minelia.vss.remote.iot.IotRemote
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The details of the cloud share batch named by argument1: its accounts with their share status
 * ([ShareDescVmSpecialMapCollector1]) and its devices with their images
 * ([ShareDescVmSpecialMapCollector2]).
 */
@HiltViewModel
class ShareDescVm @Inject constructor(
    moshi: Moshi,
    private val remote: IotRemote,
    stateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * The batch id from the navigation arguments; when it is absent, no request is made and both
     * maps stay empty.
     */
    private val batchId: String? = stateHandle["argument1"]
    private val listAdapter: JsonAdapter<List<Share>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Share::class.java))

    private val _users = MutableStateFlow<Map<String, Int>>(emptyMap())
    val users: StateFlow<Map<String, Int>> get() = _users

    private val _devices = MutableStateFlow<Map<String, Any?>>(emptyMap())
    val devices: StateFlow<Map<String, Any?>> get() = _devices

    init {
        batchId?.let { id ->
            viewModelScope.launch {
                // A failed request or parse is only printed, and the maps then keep their last
                // values, empty at first.
                remote.queryShareDetail(id)
                    .map { listAdapter.fromJson(it.data.toString()).orEmpty() }
                    .catch { it.printStackTrace() }
                    .collect { shares ->
                        ShareDescVmSpecialMapCollector1(_users).emit(shares)
                        ShareDescVmSpecialMapCollector2(_devices).emit(shares)
                    }
            }
        }
    }
}
