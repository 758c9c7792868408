/*
 * Runs the device-sharing screens. It loads pages of share records and splits them into shares the
 * user sent and shares the user received. It also creates share QR codes, shares devices with an
 * account by email, and cancels or answers shares. Each request is a flow from remote, collected
 * in viewModelScope; lists go out as LiveData and one-off results as SharedFlows with no replay,
 * so only collectors active at emit time get them. mPageNo is shared state: refresh and more set
 * it, and getShares reads it, also after cancel and confirm.
 */
package com.minelia.vss.vm

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.PageData
import com.minelia.vss.bean.Share
import com.minelia.vss.bean.ShareSection
import com.minelia.vss.remote.iot.IotRemote
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONObject

@HiltViewModel
class ShareVm @Inject constructor(
    val remote: IotRemote,
    moshi: Moshi,
    var dataCenter: EquipmentCenter
) : ViewModel() {

    private var mPageNo: Int = 1
    private val mPageSize = 50
    /**
     * Built once, on first use, for the generic PageData<Share> type that getShares parses each
     * response into.
     */
    private val pageAdapter: JsonAdapter<PageData<Share>> by lazy {
        moshi.adapter<PageData<Share>>(Types.newParameterizedType(PageData::class.java, Share::class.java))
    }

    // Splits the list into chunks of at most spiltStepNum elements
    private fun <T> averageAssign(data: List<T>?, spiltStepNum: Int = 20): List<List<T>> {
        // Null, empty or a non-positive step all give no chunks, so no requests are made.
        if (data.isNullOrEmpty() || spiltStepNum <= 0) return emptyList()

        if (data.size < spiltStepNum)
            return listOf(data)

        val size = data.size / spiltStepNum
        val surplusSize = data.size % spiltStepNum
        val subList = mutableListOf<List<T>>()

        (0 until data.size step spiltStepNum).forEach {
            subList.add(data.subList(it, min(data.size, it + spiltStepNum)))
        }

        return subList
    }

    private val _shareList = MutableLiveData<Pair<List<ShareSection>, List<ShareSection>>>()
    val initiatedList: LiveData<List<ShareSection>> = _shareList.map { it.first }
    val receivedList: LiveData<List<ShareSection>> = _shareList.map { it.second }

    /**
     * Runs before the properties declared below it are set, so the first load may only use members
     * declared above this block; getShares does.
     */
    init {
        refresh()
    }

    //++++++++++++++++++++++++++++++++++扫码分享+++++++++++++++++++++++++++++++++++++++++++++++++

    private val _qrCreate = MutableSharedFlow<ApiResult<String?>>()
    val qrCreate: SharedFlow<ApiResult<String?>> get() = _qrCreate

    fun generateShareQrCode(iotIds: List<String>) {
        viewModelScope.launch {
            // One shareByQr request per chunk of at most 20 ids, all run together by combine.
            val flows = averageAssign(iotIds)
                .map { ids ->
                    remote.shareByQr(ids).map { response ->
                        if (response.code != 200)
                            ApiResult<String?>(message = response.localizedMsg)
                        else {
                            // A missing "qrKey" throws here, and the catch below emits it as a
                            // failed result.
                            val jsonObject = JSONObject(response.data.toString())
                            ApiResult<String?>(code = response.code, data = jsonObject.getString("qrKey"))
                        }
                    }
                }
                .toList()
                .toTypedArray()
            // combine waits until every chunk's request has emitted, then passes on the first
            // failed chunk's result, or else the first chunk's.
            combine(*flows) { results -> results.firstOrNull { it.data == null } ?: results.first() }
                .catch {
                    it.printStackTrace()
                    emit(ApiResult<String?>(message = it.message))
                }
                .onEach { Log.d(ShareVm::class.java.simpleName, "shareByQr code: ${it.code}") }
                .collect(_qrCreate)
        }
    }

    //++++++++++++++++++++++++++++++++++分享给用户++++++++++++++++++++++++++++++++++++++++

    private val _emailShare = MutableSharedFlow<ApiResult<Any>>()
    val emailShare: SharedFlow<ApiResult<Any>> get() = _emailShare

    fun shareByEmail(iotIds: List<String>?, email: String?) {
        if (iotIds.isNullOrEmpty() || email.isNullOrEmpty()) return

        viewModelScope.launch {
            // One shareByUser request per chunk of at most 20 ids; any non-200 code is reported as
            // a message-only result.
            val flows = averageAssign(iotIds)
                .map { ids ->
                    remote.shareByUser(ids, email).map { response ->
                        if (response.code != 200)
                            ApiResult<Any>(message = response.localizedMsg)
                        else
                            ApiResult<Any>(code = response.code, data = response.data)
                    }
                }
                .toList()
                .toTypedArray()
            // Waits for every chunk, then passes on the first non-200 result, or the first chunk's
            // result if all succeeded.
            combine(*flows) { results -> results.firstOrNull { it.code != 200 } ?: results.first() }
                .catch {
                    it.printStackTrace()
                    emit(ApiResult<Any>(message = it.message))
                }
                .onEach { Log.d(ShareVm::class.java.simpleName, "Share by email code: ${it.code}") }
                .collect(_emailShare)
        }
    }

    fun cancelShare(batchIds: List<String>?) {
        // Nothing is sent and nothing is emitted on cancel for null or empty input.
        if (batchIds.isNullOrEmpty()) return

        viewModelScope.launch {
            remote.cancelShare(batchIds)
                .map { IoTResult(it.code, it.localizedMsg) }
                .catch { it.printStackTrace() }
                .onEach { getShares() }
                .collect(_cancel)
        }
    }

    private val _cancel = MutableSharedFlow<IoTResult>()
    val cancel: SharedFlow<IoTResult> get() = _cancel

    fun confirmShare(batchIds: List<String>?, agree: Boolean) {
        if (batchIds.isNullOrEmpty()) return

        viewModelScope.launch {
            remote.confirmShare(batchIds, agree)
                .map { IoTResult(it.code, it.localizedMsg) }
                .catch { it.printStackTrace() }
                .onEach { getShares() }
                .collect(_agree)
        }
    }

    private val _agree = MutableSharedFlow<IoTResult>()
    val agree: SharedFlow<IoTResult> get() = _agree

    /**
     * True until more has been called since the last refresh.
     */
    val isRefreshing: Boolean get() = mPageNo == 1

    fun refresh() {
        mPageNo = 1
        getShares()
    }

    /**
     * Gives a cold flow that runs only when collected; true only for a 200 response whose data has
     * a true "result". A missing key, a bad body or any thrown error gives false.
     */
    fun checkReg(email: String): Flow<Boolean> = remote.checkAccountReg(null, email)
        .map { response ->
            response.code == 200 && JSONObject(response.data.toString()).optBoolean("result")
        }
        .catch {
            emit(false)
        }

    fun more() {
        // Advances before loading, and stays advanced even if the load fails.
        ++mPageNo
        getShares()
    }

    private fun getShares() {
        viewModelScope.launch {
            remote.queryShares(mPageNo, mPageSize)
                .map { response ->
                    val pageData = pageAdapter.fromJson(response.data.toString())
                    val shares = pageData?.listData.orEmpty()
                    val initiated = shares.filter { it.role == "sender" }
                    // Any role other than "sender", null included, counts as received.
                    val received = shares.filter { it.role != "sender" }
                    initiated.map(::ShareSection) to received.map(::ShareSection)
                }
                .catch { throwable ->
                    throwable.printStackTrace()
                }
                .collect {
                    // Replaces both lists with this page alone; earlier pages are not kept.
                    _shareList.value = it
                }
        }
    }
}
