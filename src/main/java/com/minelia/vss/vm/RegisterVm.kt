package com.minelia.vss.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The register page asks whether the account can be registered before the code is sent; a
 * success means the account is free.
 */
@HiltViewModel
class RegisterVm @Inject constructor(
    private val model: ApiModel,
    private val dispatcher: CoroutineContext
) : ViewModel() {

    /** The message the page shows for the last failed check. */
    var errorMsg: String = ZnAppConstants.errorMsg

    private val _codeSendEvent = MutableSharedFlow<ApiResult<Any>>()
    val codeSendEvent: SharedFlow<ApiResult<Any>> = _codeSendEvent

    fun checkAccount(account: String) {
        viewModelScope.launch {
            val result = try {
                withContext(dispatcher) { model.checkAccount(account) }
            } catch (e: Exception) {
                ApiResult(message = e.message)
            }
            _codeSendEvent.emit(result)
        }
    }
}
