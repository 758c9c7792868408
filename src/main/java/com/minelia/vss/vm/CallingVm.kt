/*
 * Reports an answered call to the API from a Hilt-injected view model, running the request on an
 * IO-dispatcher coroutine so the caller returns at once.
 */
package com.minelia.vss.vm

import androidx.lifecycle.ViewModel
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class CallingVm @Inject constructor(private val model: ApiModel) : ViewModel() {

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    fun answer(id: String?, type: String?) {
        coroutineScope.launch {
            try {
                // Concatenating with an empty string sends a null id or type as the text "null"
                // rather than failing.
                model.callAnswering("" + id, "" + type)
            } catch (e: Exception) {
                // Failures to report the answer are ignored
            }
        }
    }
}
