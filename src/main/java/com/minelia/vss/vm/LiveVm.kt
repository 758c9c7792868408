/*
 * Backs a live-view screen for the device held in playData: it sends pan-tilt commands, reads and
 * sets alarm output channels, saves snapshot covers and runs two-way talk. Each device call
 * branches on the concrete device type. FeiyanDevice goes through apiV1 requests to thing paths,
 * while NetDevice and PlgDevice go through apiV2 calls switched onto the injected dispatcher.
 * playData must be set before cloud, getOutputData or setOutputData, or they return without
 * acting. Read alarm states are published through states, set results return through a callback,
 * and talk uses a single retained Talker.
 */
package com.minelia.vss.vm

import android.app.Application
import android.graphics.Bitmap
import android.view.MotionEvent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.minelia.vss.bean.AlarmState
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.SetAlarmOutPutSwitch
import com.minelia.vss.bean.Video
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.taker.ITalk
import com.minelia.vss.player.taker.Talker
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.remote.iot.NetSDKIotApi
import com.minelia.vss.utils.FileUtil
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import org.json.JSONObject

@HiltViewModel
class LiveVm @Inject constructor(
    private val app: Application
) : AndroidViewModel(app) {

    @Inject
    lateinit var database: AppDatabase

    @Inject
    lateinit var moshi: Moshi

    /**
     * Every apiV2 and Talker call in this class is switched onto this context, while snapshot file
     * work uses Dispatchers.IO instead.
     */
    @Inject
    lateinit var dispatcher: CoroutineContext

    /**
     * Its device decides which backend each control call uses; when it or its device is null,
     * cloud, getOutputData and setOutputData do nothing.
     */
    var playData: Video.Data? = null

    private var talker: Talker? = null

    internal val apiV1 = LinkVisualAPI.getInstance()

    internal val apiV2 = NetSDKIotApi.getInstance()

    /**
     * Lazy, so the field-injected moshi is read only on first use, after injection, and parses a
     * JSON array into AlarmState items.
     */
    private val alarmAdapter: JsonAdapter<List<AlarmState>> by lazy {
        val type = Types.newParameterizedType(List::class.java, AlarmState::class.java)
        moshi.adapter(type)
    }

    private val _states = MutableLiveData<List<AlarmState>>()
    val states: LiveData<List<AlarmState>> get() = _states

    /**
     * Sends one pan-tilt command. The iotId argument is only used by the FeiyanDevice branch,
     * where it is passed with type, step and action as the PTZActionCtrl service arguments.
     */
    fun cloud(iotId: String, type: Int, step: Int, action: Int, event: MotionEvent?) {
        val data = playData ?: return
        val device = data.device ?: return
        if (device is FeiyanDevice) {
            viewModelScope.launch(CoroutineExceptionHandler { _, _ -> }) {
                apiV1.sendRequest2 {
                    IoTRequestBuilder()
                        .setPath("/thing/service/invoke")
                        .setApiVersion("1.0.0")
                        .setAuthType("iotAuth")
                        .addParam("iotId", iotId)
                        .addParam("identifier", "PTZActionCtrl")
                        .addParam("args", mapOf("ActionType" to type, "Step" to step, "Action" to action))
                        .build()
                }
            }
        } else if (device is NetDevice) {
            viewModelScope.launch {
                withContext(dispatcher) {
                    // The action argument is passed before step here, and the channel is the
                    // device's currentChan.
                    apiV2.setPTZControl(device.loginHandle, device.currentChan, type, action, step, event)
                }
            }
        } else if (device is PlgDevice) {
            viewModelScope.launch {
                withContext(dispatcher) {
                    // the login handle is looked up by device name
                    val handler = if (ZnAppConstants.idForLoginHeaders.isNullOrEmpty()) {
                        0L
                    } else {
                        var loginHandler = 0L
                        ZnAppConstants.idForLoginHeaders.forEach {
                            if (it.id.equals(device.deviceName)) {
                                loginHandler = it.loginHandle ?: 0L
                            }
                        }
                        loginHandler
                    }
                    // Converts the device's channel to the value sent for PTZ by subtracting one,
                    // so channel 3 is sent as 2, and a null channel is sent as 0.
                    val ptzChannel = device.channel?.minus(1) ?: 0
                    apiV2.setPTZControl(handler, ptzChannel, type, action, step, event)
                }
            }
        }
    }

    /**
     * Queries the current alarm output states and posts them to _states; on any failure states
     * keeps its previous value.
     */
    fun getOutputData() {
        if (playData == null) return
        viewModelScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            val device = playData!!.device
            if (device is FeiyanDevice) {
                val result = apiV1.sendRequest2 {
                    IoTRequestBuilder()
                        .setPath("/thing/properties/get")
                        .setApiVersion("1.0.0")
                        .setAuthType("iotAuth")
                        .addParam("iotId", device.iotId)
                        .build()
                } as IoTResult
                if (result.isSuccess) {
                    try {
                        // The response must hold a data object whose AlarmState value is JSON text
                        // for alarmAdapter; a null string, missing key or parse error ends in the
                        // catch below.
                        val dataJsonStr = result.dataJsonStr!!
                        val obj = JSONObject(dataJsonStr)
                        val alarmStateStr = obj.getJSONObject("data").getString("AlarmState")
                        val list = alarmAdapter.fromJson(alarmStateStr)
                        _states.value = list
                    } catch (e: Exception) {
                        // a malformed response is ignored
                    }
                }
            } else if (device is NetDevice) {
                // A zero handle skips the query entirely.
                if (device.loginHandle != 0L) {
                    val list = withContext(dispatcher) { apiV2.getAlarmOutputChnState(device.loginHandle) }?.map {
                        // A reported state of 1 maps to true and any other value to false, keeping
                        // the channel index.
                        AlarmState(it.state.toInt() == 1, it.index)
                    }
                    if (list != null) _states.value = list
                }
            } else if (device is PlgDevice) {
                if (device.loginHandle != 0L) {
                    val list = withContext(dispatcher) { apiV2.getAlarmOutputChnState(device.loginHandle) }?.map {
                        AlarmState(it.state.toInt() == 1, it.index)
                    }
                    if (list != null) _states.value = list
                }
            }

        }
    }

    /**
     * end receives the outcome, but it is never called when playData or its device is null.
     */
    fun setOutputData(state: SetAlarmOutPutSwitch, end: (isSuccess: Boolean) -> Unit) {
        val data = playData ?: return
        val device = data.device ?: return
        if (device is FeiyanDevice) {
            viewModelScope.launch(CoroutineExceptionHandler { _, _ -> end(false) }) {
                apiV1.sendRequest {
                    IoTRequestBuilder()
                        .setPath("/thing/properties/set")
                        .setApiVersion("1.0.0")
                        .setAuthType("iotAuth")
                        .addParam("iotId", device.iotId)
                        .addParam("items", mapOf("SetAlarmOutPutSwitch" to state))
                        .build()
                }
                    .map { it.isSuccess }
                    .catch { emit(false) }
                    .collect { end(it) }
            }
        } else if (device is NetDevice) {
            viewModelScope.launch(CoroutineExceptionHandler { _, _ -> end(false) }) {
                val ok = withContext(dispatcher) {
                    // Both NetDevice and PlgDevice use their own loginHandle with the channel and
                    // switch value taken from state.
                    apiV2.setAlarmOutputChnState(device.loginHandle, state.setChannel, state.channelPushSwitch)
                }
                end(ok)
            }
        } else if (device is PlgDevice) {
            viewModelScope.launch(CoroutineExceptionHandler { _, _ -> end(false) }) {
                val ok = withContext(dispatcher) {
                    apiV2.setAlarmOutputChnState(device.loginHandle, state.setChannel, state.channelPushSwitch)
                }
                end(ok)
            }
        }
    }

    /**
     * Saves the player's current frame as a JPEG cover named after the source id; with no source
     * nothing happens.
     */
    fun snap(player: IVideoView2) {
        val deviceName: String = player.source?.id ?: return
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                var bitmap: Bitmap? = null
                try {
                    bitmap = player.snapShot()
                    val dir = FileUtil.getCoverFileDir(app.applicationContext)
                    val name = FileUtil.getCoverFileName(deviceName)
                    val file = File(dir, name)
                    // For a missing file lastModified returns 0, which is why exists is also
                    // checked.
                    val lm = file.lastModified()
                    // a non-empty cover written within the last two minutes is kept
                    if (file.exists() && System.currentTimeMillis() - lm < 120000L) {
                        // A cover written 60 s ago with content is kept and the method returns; a
                        // zero-byte one is deleted and rewritten; one 150 s old is overwritten.
                        if (file.length() == 0L) file.delete() else return@withContext
                    }
                    val outputStream = FileOutputStream(file)
                    outputStream.use {
                        // If snapShot returned null the stream still creates an empty file, which
                        // the age check above deletes on a later call.
                        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, it)
                        it.flush()
                    }
                } catch (e: FileNotFoundException) {
                    e.message
                } finally {
                    // Runs on the early return too, so the captured bitmap is recycled on every
                    // path.
                    bitmap?.recycle()
                }
            }
        }
    }

    fun startTalk(data: Video.Data, listener: ITalk.OnTalkListener) {
        // One Talker is kept for the ViewModel's life; later calls only retarget it to the new
        // device and listener.
        if (talker == null) {
            talker = Talker(data.device).apply { setOnTalkListener(listener) }
        } else {
            talker?.setTalker(data.device)
            talker?.setOnTalkListener(listener)
        }

        viewModelScope.launch {
            withContext(dispatcher) {
                // Starting happens on the dispatcher after the device and listener have been set.
                talker?.startTalk()
            }
        }
    }

    fun getApp(): Application = app

    fun isTalking(): Boolean {
        // False when no Talker has been created yet.
        return talker?.isTalking() == true
    }

    fun releaseTalkSource() {
        // The talker reference is not cleared, so a later startTalk retargets this same instance
        // with setTalker.
        talker?.apply { release() }
    }

    fun stopTalk() {
        // Does nothing when startTalk was never called, since talker is still null.
        viewModelScope.launch {
            withContext(dispatcher) {
                talker?.stopTalk()
            }
        }
    }
}
