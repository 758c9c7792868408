/*
 * Queries the channel's coaxial light status only to log it, then sends one control entry with the
 * given type and switch value. If the device accepts it, the fragment's stored status for that
 * light is flipped and passed to normalUi. The loading indicator is ended on the main thread on
 * both success and failure.
 */
package com.minelia.vss.action

import android.util.Log
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_IN_CONTROL_COAXIAL_CONTROL_IO
import com.company.NetSDK.NET_IN_GET_COAXIAL_CONTROL_IO_STATUS
import com.company.NetSDK.NET_OUT_CONTROL_COAXIAL_CONTROL_IO
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_STATUS
import com.minelia.vss.main.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LiveFragment.setCoaxialControlIOLight(chanel: Int, loginId: Long, type: Int, isOpen: Int) {
    val lightStatus = NET_IN_GET_COAXIAL_CONTROL_IO_STATUS()
    lightStatus.nChannel = chanel
    val lightStatus2 = NET_OUT_GET_COAXIAL_CONTROL_IO_STATUS()
    // 33: query type for the coaxial control IO status
    if (INetSDK.GetDevCaps(loginId, 33, lightStatus, lightStatus2, 5000)) {
        Log.e(TAG, "Light State: ${lightStatus2.emWhiteLight}")
    } else {
        Log.e(TAG, "设备不支持！ ")
    }

    val nonIntelligence = NET_IN_CONTROL_COAXIAL_CONTROL_IO()
    nonIntelligence.nChannel = chanel
    // Only stInfo[0] is filled, so the count must stay 1.
    nonIntelligence.nInfoCount = 1
    nonIntelligence.stInfo[0].emType = type//控制类型
    nonIntelligence.stInfo[0].emSwicth = isOpen

    val outBuffer1 = NET_OUT_CONTROL_COAXIAL_CONTROL_IO()

    // 65559: control type for the coaxial control IO
    if (INetSDK.ControlDeviceEx(loginId, 65559, nonIntelligence, outBuffer1, 3000)) {
        // Type 1 flips alarmlampStatus and any other type flips normalStatus: 2 becomes 1, while 1
        // or any other value becomes 2.
        if (type == 1) {

            if (alarmlampStatus == 2) {
                alarmlampStatus = 1
            } else {
                alarmlampStatus = 2
            }
            // The UI update and loadEnd are switched to the main dispatcher, whatever the caller's
            // context.
            withContext(Dispatchers.Main) {
                normalUi?.setLightStatus(type, alarmlampStatus)
                BaseActivity.loadEnd(this@setCoaxialControlIOLight)
            }

        } else {
            if (normalStatus == 2) {
                normalStatus = 1
            } else {
                normalStatus = 2
            }
            withContext(Dispatchers.Main) {
                normalUi?.setLightStatus(type, normalStatus)
                BaseActivity.loadEnd(this@setCoaxialControlIOLight)
            }
        }


    } else {
        // On failure both stored statuses stay unchanged and only the SDK error code is logged.
        Log.e(TAG, "GetLastError:" + INetSDK.GetLastError())
        withContext(Dispatchers.Main) {
            BaseActivity.loadEnd(this@setCoaxialControlIOLight)
        }
    }

}
