package com.minelia.vss.vm

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The verification page of register and forgot-password: sends the code, then registers the
 * account or sets the new password with it. Each result, or a failed request as an error result,
 * is emitted on its own flow for AuthFragment's collectors.
 */
@HiltViewModel
class AuthVm @Inject constructor(
    private val model: ApiModel,
    dataStore: DataStore<Preferences>,
    private val dispatcher: CoroutineContext
) : ViewModel() {

    /** No replay: a result emitted while the page is stopped is dropped. */
    val _codeSendEvent = MutableSharedFlow<ApiResult<Any>>()
    val _passwordForgetEvent = MutableSharedFlow<ApiResult<Any>>()
    val _registerEvent = MutableSharedFlow<ApiResult<Any>>()

    fun sendCode(account: String) {
        request(_codeSendEvent) { model.sendCode(account) }
    }

    fun register(account: String, code: String, password: String, countryCode: String?) {
        request(_registerEvent) { model.register(account, code, password, countryCode) }
    }

    fun forget(account: String, code: String, password: String, appName: String) {
        request(_passwordForgetEvent) { model.forget(account, code, password, appName) }
    }

    private fun request(event: MutableSharedFlow<ApiResult<Any>>, call: suspend () -> ApiResult<Any>) {
        viewModelScope.launch {
            val result = try {
                withContext(dispatcher) { call() }
            } catch (e: Exception) {
                ApiResult(message = e.message)
            }
            event.emit(result)
        }
    }
}
