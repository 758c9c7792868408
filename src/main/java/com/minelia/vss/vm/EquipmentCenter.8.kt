package com.minelia.vss.vm

import WelmeTix.inface.IMNTunnelFace
import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.LoginData
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.utils.FileUtil
import com.squareup.moshi.Moshi
import java.io.File
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@Singleton
class EquipmentCenter(val app: Application, val moshi: Moshi, val datastore: DataStore<Preferences>) :
    IMNTunnelFace {
    private val TAG = "EquipmentCenter"
    /**
     * The SupervisorJob keeps one failed launch from cancelling the others. With no dispatcher
     * given, work runs on Dispatchers.Default.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())


    fun checkItemPic(
        context: Context?
    ) {
        coroutineScope.launch {
            _plgDevices.value?.takeIf { it.isNotEmpty() }?.let { devices ->
                var isModify = false
                val listNewPlgDevices = devices.toMutableList()
                listNewPlgDevices.forEach { device ->
                    val temp = device.clone()
                    // indexOf matches by equals, so when two entries are equal the update lands on
                    // the first one's index. Replacing with set keeps the list size unchanged, so
                    // it is allowed while forEach iterates this ArrayList.
                    val deviceIndex: Int = listNewPlgDevices.indexOf(device)
                    val deviceRoList: MutableList<PlgDevice>? =
                        temp.deviceRoList?.toMutableList()
                    deviceRoList?.takeIf { it.isNotEmpty() }?.let {
                        it.forEach { roDevice ->
                            val roIndex: Int = it.indexOf(roDevice)
                            val temp = roDevice.clone()
                            val currently: Boolean = roDevice.isOnline
                            if (currently) {
                                val path: String =
                                    (FileUtil.getCoverFileDir(context!!) + File.separator
                                            + FileUtil.getCoverFileName("${roDevice.equipmentId}"))
                                val file = File(path)
                                // A picture is requested only when no cover file exists. filePath
                                // is filled from disk only when the file exists and filePath is
                                // still empty.
                                if (TextUtils.isEmpty(roDevice.filePath)) {
                                    if (!file.exists()) {
                                        queryPicture(roDevice, path)
                                    } else {
                                        isModify = true
                                        // The value is "<path>,,<current millis>". The cover path
                                        // stays in front, and the timestamp makes each write a
                                        // different string even when the path is the same.
                                        temp.filePath = "${path},," + System.currentTimeMillis()
                                        it.set(roIndex, temp)
                                    }
                                } else if (!file.exists()) {
                                    queryPicture(roDevice, path)
                                }
                            }
                        }
                        if (isModify) {
                            // Here temp is the parent clone, because the child's temp is scoped to
                            // the inner lambda. The rebuilt child list is attached only to that
                            // parent copy.
                            temp.deviceRoList = it
                        }
                    } ?: run {
                        if (device.isOnline) {
                            val path: String =
                                (FileUtil.getCoverFileDir(context!!) + File.separator
                                        + FileUtil.getCoverFileName("${device.equipmentId}"))
                            val file = File(path)
                            if (TextUtils.isEmpty(device.filePath)) {
                                if (!file.exists()) {
                                    queryPicture(device, path)
                                } else {
                                    isModify = true
                                    temp.filePath = "${path},," + System.currentTimeMillis()
                                }
                            } else if (!file.exists()) {
                                queryPicture(device, path)
                            }
                        }
                    }
                    if (isModify) {
                        listNewPlgDevices.set(deviceIndex, temp)
                    }
                }
                if (isModify) {
                    // LiveData.value may only be set on the main thread, and this coroutine runs
                    // on the scope's default dispatcher.
                    withContext(Dispatchers.Main) {
                        _plgDevices.value = listNewPlgDevices
                    }
                }
            }
            _netDevices.value?.takeIf { it.isNotEmpty() }?.let { devices ->
                var isModify = false
                val listNewNetDevices = devices.toMutableList()
                listNewNetDevices.forEach { device ->
                    val temp = device.clone()
                    val deviceIndex: Int = listNewNetDevices.indexOf(device)
                    val channels: MutableList<NetDevice>? = temp.channels?.toMutableList()
                    channels?.takeIf { it.isNotEmpty() }?.let {
                        it.forEach { rochannel ->
                            val channelIndex: Int = it.indexOf(rochannel)
                            val temp = rochannel.clone()
                            val currently: Boolean = rochannel.isOnline
                            if (currently) {
                                val path: String =
                                    (FileUtil.getCoverFileDir(context!!) + File.separator
                                            + FileUtil.getCoverFileName("${rochannel.equipmentId}"))
                                val file = File(path)
                                if (TextUtils.isEmpty(rochannel.filePath)) {
                                    if (!file.exists()) {
                                        queryPicture(rochannel, path)
                                    } else {
                                        isModify = true
                                        temp.filePath = "${path},," + System.currentTimeMillis()
                                        it.set(channelIndex, temp)
                                    }
                                } else if (!file.exists()) {
                                    queryPicture(rochannel, path)
                                }
                            }
                        }
                        if (isModify) {
                            temp.channels = it
                        }
                    } ?: run {
                        if (device.isOnline) {
                            val path: String =
                                (FileUtil.getCoverFileDir(context!!) + File.separator
                                        + FileUtil.getCoverFileName("${device.equipmentId}"))
                            val file = File(path)
                            if (TextUtils.isEmpty(device.filePath)) {
                                if (!file.exists()) {
                                    queryPicture(device, path)
                                } else {
                                    isModify = true
                                    temp.filePath = "${path},," + System.currentTimeMillis()
                                }
                            } else if (!file.exists()) {
                                queryPicture(device, path)
                            }
                        }
                    }
                    if (isModify) {
                        listNewNetDevices.set(deviceIndex, temp)
                    }
                }
                if (isModify) {
                    withContext(Dispatchers.Main) {
                        _netDevices.value = listNewNetDevices
                    }
                }
            }
            _feiyanDevices.value?.takeIf { it.isNotEmpty() }?.let { devices ->
                var isModify = false
                val listNewFeiyanDevices = devices.toMutableList()
                listNewFeiyanDevices.forEach { device ->
                    val temp = device.clone()
                    val deviceIndex: Int = listNewFeiyanDevices.indexOf(device)
                    val subDevices: MutableList<FeiyanDevice>? = temp?.subDevices?.toMutableList()
                    subDevices?.takeIf { it.isNotEmpty() }?.let {
                        it.forEach { subDevice ->
                            val subIndex: Int = it.indexOf(subDevice)
                            val temp = subDevice.clone()
                            val currently: Boolean = subDevice.isOnline
                            if (currently) {
                                val path: String =
                                    (FileUtil.getCoverFileDir(context!!) + File.separator
                                            + FileUtil.getCoverFileName("${subDevice.equipmentId}"))
                                val file = File(path)
                                if (TextUtils.isEmpty(subDevice.filePath)) {
                                    if (!file.exists()) {
                                        queryPicture(subDevice, path)
                                    } else {
                                        isModify = true
                                        temp?.filePath = "${path},," + System.currentTimeMillis()
                                        // subDevice.clone() may return null. It is dereferenced
                                        // only on this branch.
                                        it.set(subIndex, temp!!)
                                    }
                                } else if (!file.exists()) {
                                    queryPicture(subDevice, path)
                                }
                            }
                        }
                        if (isModify) {
                            temp?.subDevices = it
                        }
                    } ?: run {
                        if (device.isOnline) {
                            val path: String =
                                (FileUtil.getCoverFileDir(context!!) + File.separator
                                        + FileUtil.getCoverFileName("${device.equipmentId}"))
                            val file = File(path)
                            if (TextUtils.isEmpty(device.filePath)) {
                                if (!file.exists()) {
                                    queryPicture(device, path)
                                } else {
                                    isModify = true
                                    temp?.filePath = "${path},," + System.currentTimeMillis()
                                }
                            } else if (!file.exists()) {
                                queryPicture(device, path)
                            }
                        }
                    }
                    if (isModify) {
                        listNewFeiyanDevices.set(deviceIndex, temp!!)
                    }
                }
                if (isModify) {
                    withContext(Dispatchers.Main) {
                        _feiyanDevices.value = listNewFeiyanDevices
                    }
                }
            }
        }
    }

    fun checkLog() {
        coroutineScope.launch {
            checkLogTask()
        }
    }

    val networkExcept = MutableSharedFlow<String>()
    /**
     * A read error is replaced by empty preferences, so the user id then falls back to the default
     * below rather than ending the flow.
     */
    val userIdFlow: StateFlow<String> = datastore.data.catch {
        emit(emptyPreferences())
    }.map {
        it[key_userService] ?: "200645"
    }.stateIn(coroutineScope, SharingStarted.Eagerly, "")

    /**
     * The flow has no replay, so events emitted before a collector subscribes are lost.
     */
    private val _unbound = MutableSharedFlow<IoTResult>()
    val unbound: SharedFlow<IoTResult>
        get() = _unbound

    val normalEventCallback = EventMessageCallback(
        network = networkExcept,
        unbound = _unbound,
        moshi = moshi,
    )
    val eventReads = arrayListOf<String>()
    /**
     * Every collector of notice shares the same submitNetAlarmFlow.
     */
    val notice: SharedFlow<NetAlarmEvent> = submitNetAlarmFlow

    var isNetLogined = false
        private set
    var isStop = false
        private set
    var refreshToBegin = false
        private set

    /**
     * The first guest() call is outside the try. If it throws, the flow ends and guestError runs.
     * Failures inside the loop are only logged and retried.
     */
    private suspend fun FlowCollector<Any>.guestSource() {
        emit(Guest.service.guest())
        while (!isStop) {
            try {
                logI(TAG, "getGuest2: guest and reload")
                emit(Guest.service.guest())
            } catch (e: Exception) {
                logI(TAG, "getGuest3: onFailure")
            } finally {
                // This wait runs after both success and failure, so retries are spaced by
                // Fix.GURUE_TIME. The loop stops only once isStop is true.
                delay(Fix.GURUE_TIME)
            }
        }
    }

    private suspend fun FlowCollector<Any>.guestError(e: Throwable) {
        logI(TAG, "getGuest1: onFailure error:${e.message}")
    }

    private suspend fun guestCollector(result: Any?) {
        when (result) {
            is ApiResult.YES<*> -> {
                // The flag is set before Auth.init and details() run.
                isNetLogined = true
                // Throws if a YES result carries null data. The payload is round-tripped through
                // JSON to turn it into LoginData.
                moshi.fromJson<LoginData>(result.data!!.toJson())?.let {
                    Auth.init(it)
                }
                logI(TAG, "getGuest: onsuccess")
                isNetLogined = true
                details()
            }

            is ApiResult.NO -> logI(TAG, "getGuest onsuccess:resultinfo:${result}")
            else -> {}
        }
    }

    fun guest() {
        coroutineScope.launch {
            val source = flow { guestSource() }
                .catch { guestError(it) }
            // The collector is created on the main thread; collecting happens on the scope's dispatcher.
            val collector = withContext(Dispatchers.Main) {
                FlowCollector<Any> { guestCollector(it) }
            }
            source.collect(collector)
        }
    }

    /**
     * This is exposed as read-only LiveData, so outside code cannot post a login result.
     */
    val loginResult: LiveData<String> = MutableLiveData<String>()
    /**
     * This has no emitter here. Since it is exposed only as SharedFlow, only this class could emit
     * to it.
     */
    val guest: SharedFlow<ApiResult<LoginData>> = MutableSharedFlow()
    private val _netDevices = MutableLiveData<MutableList<NetDevice>>()
    val netDevices: LiveData<MutableList<NetDevice>> = _netDevices
    val _plgDevices = MutableLiveData<MutableList<PlgDevice>>()
    val plgDevices: LiveData<MutableList<PlgDevice>> = _plgDevices
    val _feiyanDevices = MutableLiveData<MutableList<FeiyanDevice>>()
    val feiyanDevices: LiveData<MutableList<FeiyanDevice>> = _feiyanDevices
    /**
     * This emits only after _netDevices has a value. It then follows _plgDevices and re-merges
     * when either list changes. Feiyan devices are not part of the merge.
     */
    val devices: LiveData<List<Equipment>> = _netDevices.switchMap { list ->
        _plgDevices.switchMap {
            val merged = mutableListOf<Equipment>().apply {
                // Net devices come first in the merged list, then plg devices. A null list adds
                // nothing.
                list?.let { nl -> addAll(nl) }
                it?.let { pl -> addAll(pl) }
            }
            return@switchMap MutableLiveData<List<Equipment>>(merged)
        }
    }
    val refreshStateFinished = MutableSharedFlow<Boolean>()
}
