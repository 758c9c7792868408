package com.minelia.vss.action

import android.view.MotionEvent
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.galnenex.vestaadvanced.R
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.App
import com.minelia.vss.manager.ErrorCodeManager
import com.minelia.vss.remote.iot.NetSDKIotApi
import com.minelia.vss.utils.LogUtil
import com.minelia.vss.vm.DeviceDescVm
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "DeviceDetailCloud"

/**
 * The handler (of [key]'s kind) for cloud PTZ requests: a failed request is logged and dropped,
 * it must not end the screen's scope.
 */
fun cloudExceptionHandler(key: CoroutineExceptionHandler.Key): CoroutineExceptionHandler =
    CoroutineExceptionHandler { _, throwable ->
        LogUtil.e(TAG, "PTZ request failed: ${throwable.message}")
    }

/** The PTZ action of a Feiyan device, sent as a service of the thing. */
fun cloudRequest(
    activity: DeviceDetailActivity,
    iotId: String,
    type: Int,
    step: Int,
    action: Int
): IoTRequest = IoTRequestBuilder()
    .setPath("/thing/service/invoke")
    .setApiVersion("1.0.0")
    .setAuthType("iotAuth")
    .addParam("iotId", iotId)
    .addParam("identifier", "PTZActionCtrl")
    .addParam("args", mapOf("ActionType" to type, "Step" to step, "Action" to action))
    .build()

/** The PTZ command of a LAN device, through its SDK login; its channel is 1-based, 0 the device. */
fun cloudNetRequest(
    activity: DeviceDetailActivity,
    device: NetDevice,
    type: Int,
    action: Int,
    step: Int,
    event: MotionEvent?
): Boolean = NetSDKIotApi.getInstance()
    .setPTZControl(device.loginHandle, maxOf(device.currentChannel - 1, 0), type, action, step, event)

/**
 * The PTZ command of a cloud (PLG) device. Its login handle is the last one of
 * idForLoginHeaders under its device name (0 when none), its channel is 1-based.
 */
suspend fun cloudPlgRequest(
    device: PlgDevice,
    activity: DeviceDetailActivity,
    type: Int,
    action: Int,
    step: Int,
    event: MotionEvent?
): Boolean = withContext(Dispatchers.IO) {
    var handle = 0L
    ZnAppConstants.idForLoginHeaders.forEach {
        if (it.id == device.deviceName) handle = it.loginHandle ?: 0L
    }
    val channel = device.channel?.minus(1) ?: 0
    NetSDKIotApi.getInstance().setPTZControl(handle, channel, type, action, step, event)
}

/** PTZ command 20 calibrates the PTZ; NetSDKIotApi reports the result to the screen. */
fun DeviceDescVm.ptzReset(activity: DeviceDetailActivity) {
    val device = currentDevice ?: return
    val iotId = (device as? FeiyanDevice)?.iotId ?: device.equipmentId
    activity.cloud(iotId, 20, 0, 0, null)
}

/** The reboot of the current device; a LAN device has no reboot request. */
suspend fun rebootResult(vm: DeviceDescVm): IoTResult = when (val device = vm.currentDevice) {
    is PlgDevice -> device.reboot()
    is FeiyanDevice -> device.reboot()
    else -> IoTResult.Result<Any>(-1, App.instance().getString(R.string.unsupport_device))
}

/** A success is code 0 (cloud devices) or SuccessData (Feiyan); anything else is the failure text. */
private fun IoTResult.failureMessage(): String? = when (this) {
    is IoTResult.SuccessData -> null
    is IoTResult.Result<*> -> if (code == 0 || code == 200) null
        else message?.takeIf { it.isNotEmpty() }
            ?: ErrorCodeManager.getInstance().getErrorMessage(code)?.takeIf { it.isNotEmpty() }
            ?: ZnAppConstants.errorMsg
    is IoTResult.Error -> throwable.message?.takeIf { it.isNotEmpty() } ?: ZnAppConstants.errorMsg
    else -> ZnAppConstants.errorMsg
}

/** Unbind results of the equipment center: success closes the screen, a failure is shown. */
suspend fun handleDeleteState(activity: DeviceDetailActivity) {
    activity.deviceDescVm.dataCenter.unbound.collect {
        activity.loadComplete()
        val failure = it.failureMessage()
        if (failure == null) {
            activity.succeed(activity.getString(R.string.delete_success))
            activity.finish()
        } else {
            activity.fail(failure)
        }
    }
}

/** Reboot results of the view model: the rebooting dialog closes and the outcome is shown. */
suspend fun handleRebootState(activity: DeviceDetailActivity) {
    activity.deviceDescVm.reboot.collect {
        activity.loadComplete()
        val failure = it.failureMessage()
        if (failure == null) {
            activity.succeed(activity.getString(R.string.reboot_success))
        } else {
            activity.fail(failure)
        }
    }
}
