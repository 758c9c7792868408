/*
 * Turns a list of Aliyun device ids into one share key for a QR code. The ids go to the cloud in
 * chunks, and each chunk's answer is reduced to its qrKey or to an error. The combined result is
 * then published on qrCreate for the page to collect.
 */
package com.minelia.vss.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.remote.iot.IotRemote
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.json.JSONObject

/** The home search page: the share-by-QR key of an Aliyun device found by the search. */
@HiltViewModel
class SearchVm @Inject constructor(val dataCenter: EquipmentCenter, val remote: IotRemote) : ViewModel() {

    @Inject
    lateinit var model: ApiModel

    private val _qrCreate = MutableSharedFlow<ApiResult<String>>()
    val qrCreate: SharedFlow<ApiResult<String>> get() = _qrCreate

    /** Asks the cloud for the share key in batches of 20 ids; the keys are joined with "&&&&". */
    fun generateShareQrCode(iotIds: List<String>) {
        viewModelScope.launch {
            // Each chunk gets its own flow, so 45 ids make three requests: 20, 20 and 5 ids.
            val flows: List<Flow<ApiResult<String>>> = iotIds.chunked(20).map { ids ->
                remote.shareByQr(ids).map { result ->
                    if (result.code == 200)
                        // A 200 answer's data is read as JSON, and only its qrKey string is kept.
                        // Data without qrKey throws, and the catch below turns that into an error
                        // result.
                        ApiResult(result.code, resultData = JSONObject(result.data.toString()).getString("qrKey"))
                    else
                        ApiResult(errMsg = result.localizedMsg)
                }
            }
            // With no ids, no request is made and nothing is emitted.
            if (flows.isEmpty()) return@launch
            // combine emits once every chunk has answered. The first result without a key is
            // passed on as the failure, so keys a, b and c become a&&&&b&&&&c only when all three
            // succeed.
            combine(flows) { results ->
                results.firstOrNull { it.resultData == null } ?: results.reduce { acc, value ->
                    acc.copy(resultData = "${acc.resultData ?: ""}&&&&${value.resultData ?: ""}")
                }
            }.catch { throwable ->
                emit(ApiResult(errMsg = throwable.message))
            }.collect(_qrCreate)
        }
    }
}
