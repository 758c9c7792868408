/*
 * Reads and changes the arm/disarm linkage state of one device, picked from the equipment center
 * by two saved-state arguments: an id and a type tag. Construction at once calls getLinkage, which
 * queries the state according to the device kind. NetDevice and PlgDevice answers go to linkage as
 * one Boolean, while FeiyanDevice answers go to childLinkage as a per-channel list. setLinkage
 * sends changes along the same split; the Net and Plg paths report their outcome on linkageSet,
 * and the Feiyan path reports only failures there.
 */
package com.minelia.vss.vm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.LinkageState
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.remote.iot.NetSDKIotApi
import com.minelia.vss.remote.retrofit.ApiModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

import org.json.JSONObject

/**
 * 联动vm
 */
@HiltViewModel
class LinkAgeCapsVm @Inject constructor(
    moshi: Moshi,
    val dataCenter: EquipmentCenter,
    stateHandle: SavedStateHandle,
    private var environment: CoroutineContext
) : ViewModel() {

    @Inject
    lateinit var model: ApiModel

    @Inject
    lateinit var database: AppDatabase

    private val currentId = stateHandle.get<String>("argument1")

    val deviceType = stateHandle.get<String>("argument2")

    /**
     * Looked up once at construction: tag "plg" matches PlgDevice, "net" matches NetDevice, and
     * any other or missing tag matches FeiyanDevice. If devices has no value yet or nothing
     * matches, this is null and both setLinkage and getLinkage return without doing anything.
     */
    val currentDevice: Equipment? = dataCenter.devices.value?.firstOrNull {
        it.equipmentId == currentId && when (deviceType) {
            "plg" -> it is PlgDevice
            "net" -> it is NetDevice
            else -> it is FeiyanDevice
        }
    }

    private val linkageAdapter =
        moshi.adapter<List<LinkageState>>(Types.newParameterizedType(List::class.java, LinkageState::class.java))

    /**
     * Replay of one lets a collector that subscribes after init still receive the state getLinkage
     * emitted.
     */
    private val _linkage = MutableSharedFlow<Boolean>(1)
    val linkage: SharedFlow<Boolean>
        get() = _linkage

    private val _childLinkage = MutableSharedFlow<List<LinkageState>>(1)

    val childLinkage: SharedFlow<List<LinkageState>>
        get() = _childLinkage

    /**
     * Has no replay and no buffer, so a result emitted while nobody collects is dropped, and an
     * emit suspends until current collectors take it.
     */
    private val _linkageSet = MutableSharedFlow<Boolean>()

    val linkageSet: SharedFlow<Boolean>
        get() = _linkageSet

    init {
        getLinkage()
    }

    fun setLinkage(state: Boolean, subDevice: FeiyanDevice? = null, total: Boolean = false) {
        val current = currentDevice ?: return
        if (current is NetDevice) {
            viewModelScope.launch {
                // The SDK call runs in the injected environment context, off the launching
                // coroutine's context.
                val ok = withContext(environment) {
                    if (state) {
                        NetSDKIotApi.getInstance().setArming(current.loginHandle)
                    } else {
                        NetSDKIotApi.getInstance().setDisArming(current.loginHandle)
                    }
                }
                // On failure the opposite of the requested state is emitted so an observer of
                // linkage returns to its previous value; for example, a failed request for true
                // emits false.
                if (!ok) {
                    _linkage.emit(!state)
                }
                _linkageSet.emit(ok)
            }
        } else if (current is FeiyanDevice) {
            viewModelScope.launch {
                //通道布防是没有布放撤防设置，它是采用设置通道状态
                val params = if (total) {
                    // Builds one single-entry map per child channel; two children with channel ids
                    // "1" and "2" and state true give [{"1":1},{"2":1}].
                    current.children.map { child -> mapOf(child.channelId to if (state) 1 else 0) }
                } else {
                    // With total false and no subDevice the coroutine ends without sending
                    // anything.
                    val device = subDevice ?: return@launch
                    listOf(mapOf(device.channelId to if (state) 1 else 0))
                }
                // A null response, a failed response or a parse error re-emits the last
                // childLinkage list and emits false on linkageSet.
                _childLinkage.emitAll(setFeiyanLinkage(current.iotId, params))
            }
        } else if (current is PlgDevice) {
            viewModelScope.launch {
                val ok = withContext(environment) {
                    if (state) {
                        NewIoTOperation.instance.setArmNew(current)
                    } else {
                        NewIoTOperation.instance.setDisarmNew(current)
                    }
                }
                if (!ok) {
                    _linkage.emit(!state)
                }
                _linkageSet.emit(ok)
            }
        }
    }

    /**
     * 设置飞燕子设备联动
     */
    private suspend fun setFeiyanLinkage(
        iotId: String,
        param: List<Map<String, Int>>
    ): Flow<List<LinkageState>> = LinkVisualAPI.instance.sendRequest { FeiyanSetting.linkRequest(iotId, "setSubCha", param) }
        .map {
            // Counts both Kotlin null and org.json's JSONObject.NULL sentinel as empty data.
            if (it.data === JSONObject.NULL || it.data == null) {
                throw IllegalStateException("返回数据为空")
            }

            if (!it.isSuccess) {
                throw IllegalStateException("设置失败")
            }
            // Expects data to be a JSONObject holding a "data" array, which is re-serialised and
            // parsed by the Moshi list adapter; a null parse becomes an empty list.
            val data = (it.data as JSONObject).getJSONArray("data")
            linkageAdapter.fromJson(data.toString()).orEmpty()
        }.catch {
            // Emitting here feeds the returned flow, so through emitAll childLinkage receives its
            // own last list again; if nothing is cached, only false goes to linkageSet.
            _childLinkage.replayCache.firstOrNull()?.let { last -> emit(last) }
            _linkageSet.emit(false)
        }

    private fun getLinkage() {
        val current = currentDevice ?: return
        if (current is NetDevice) {
            viewModelScope.launch(Dispatchers.IO) {
                val state = NetSDKIotApi.getInstance().getArmState(current.loginHandle)
                // The state is read on IO and then emitted from Main.
                withContext(Dispatchers.Main)
                {
                    _linkage.emit(state)
                }
            }
        } else if (current is FeiyanDevice) {
            viewModelScope.launch(Dispatchers.IO) {
                LinkVisualAPI.instance
                    .sendRequest { FeiyanSetting.getRequest(current.equipmentId, "getSubCha") }
                    .map {
                        // Any exception thrown in this map ends the flow in the catch below, which
                        // emits nothing, so a failed query leaves childLinkage without a new
                        // value.
                        if (it.data === JSONObject.NULL || it.data == null) {
                            throw IllegalStateException("返回数据为空")
                        }

                        if (!it.isSuccess) {
                            throw IllegalStateException("设置失败")
                        }
                        val data = (it.data as JSONObject).getJSONArray("data")
                        linkageAdapter.fromJson(data.toString()).orEmpty()
                    }
                    .catch {

                    }
                    .collectLatest { states ->
                        withContext(Dispatchers.Main) {
                            _childLinkage.emit(states)
                        }
                    }
            }

        } else if (current is PlgDevice) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // Any Exception from the query, or from this block, is reported as false on
                    // linkage instead of escaping the coroutine.
                    val linkage = withContext(environment) {
                        NewIoTOperation.instance.getArmStateNew(current)
                    }
                    withContext(Dispatchers.Main) {
                        _linkage.emit(linkage)
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        _linkage.emit(false)
                    }
                }
            }
        }
    }

}
