package com.minelia.vss.manager

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.aliyun.iot.aep.sdk.login.ILoginCallback
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.minelia.vss.local.UserDao
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logUserId
import com.minelia.vss.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The Aliyun (Feiyan) side of a log-in: the auth code the backend gave logs the Aliyun SDK in.
 * Its user id is then stored as logUserId, on which the device store loads the Aliyun devices.
 */
class FeiyanManager private constructor() {

    companion object {
        private val instance = FeiyanManager()

        @JvmStatic
        fun instance(): FeiyanManager = instance
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Returns at once; the SDK answers later. Without a user id from the SDK, the saved user of
     * the logged account gives it. A failed log-in is only logged.
     */
    fun loginFromAliSDK(authCode: String, userDao: UserDao, dataStore: DataStore<Preferences>) {
        LoginBusiness.authCodeLogin(authCode, object : ILoginCallback {
            override fun onLoginSuccess() {
                scope.launch {
                    try {
                        val userId = LoginBusiness.getUserInfo()?.userId?.takeIf { it.isNotEmpty() }
                            ?: dataStore.data.first()[logAccount]?.let { userDao.find(it)?.userId }
                        if (userId != null) {
                            dataStore.edit { it[logUserId] = userId }
                        }
                    } catch (e: Exception) {
                        LogUtil.w("FeiyanManager", "saving the Aliyun user failed: ${e.message}")
                    }
                }
            }

            override fun onLoginFailed(code: Int, error: String?) {
                LogUtil.w("FeiyanManager", "Aliyun log-in failed: $code $error")
            }
        })
    }
}
