package com.minelia.vss.vm

import android.util.Log
import com.blankj.utilcode.util.DeviceUtils
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.LoginData
import com.minelia.vss.constants.ZnAppConstants

/**
 * The guest login: the backend's user/guest call with this phone's unique id as the guest id.
 * The ApiModel is the equipment center's, which registers itself in ZnAppConstants when built.
 */
internal object Guest {
    val service = Service()

    class Service {
        /** Answers in the form guestCollector reads: YES with the login, or NO with the server's code. */
        suspend fun guest(): Any =
            ZnAppConstants.equipmentCenter.model.guest(DeviceUtils.getUniqueDeviceId()).let {
                if (it.isSuccess && it.resultData != null) ApiResult.YES(it.resultData)
                else ApiResult.NO(it.resultCode, it.resultMessage)
            }
    }
}

/**
 * Holds the data of the last successful guest login until details() hands it on.
 */
internal object Auth {
    @Volatile
    var loginData: LoginData? = null
        private set

    fun init(data: LoginData) {
        loginData = data
    }
}

internal object Fix {
    /** Time between two guest logins while the home page is shown. */
    const val GURUE_TIME = 10 * 60 * 1000L
}

/**
 * Hands the guest login on to the guest flow, whose collector stores the token and loads the
 * devices. Nothing is emitted before Auth.init has run.
 */
internal suspend fun EquipmentCenter.details() {
    val data = Auth.loginData ?: return
    _guest.emit(ApiResult(code = ApiResult.SUCCESS, data = data))
}

internal fun logI(tag: String, message: String) {
    Log.i(tag, message)
}
