package com.minelia.vss.manager

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.minelia.vss.local.fcmToken
import com.minelia.vss.local.logAccount
import com.minelia.vss.main.App
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.LogUtil
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Binds the push token that the push service stored to an account on the backend, so the
 * account's alarms and calls reach this phone.
 */
class PushTokenManager private constructor() {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface PushTokenEntryPoint {
        fun apiModel(): ApiModel
        fun dataStore(): DataStore<Preferences>
    }

    companion object {
        @get:JvmName("pushTokenManagerInstance")
        val instance: PushTokenManager by lazy { PushTokenManager() }

        @JvmStatic
        fun getInstance(): PushTokenManager = instance
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Binds to [account], or to the logged account when none is given. Nothing is sent while no
     * token is stored yet: the push service binds it when the token arrives. A failed request is
     * only logged.
     */
    fun bindPushToken(account: String? = null) {
        scope.launch {
            try {
                val entryPoint =
                    EntryPointAccessors.fromApplication(App.instance(), PushTokenEntryPoint::class.java)
                val preferences = entryPoint.dataStore().data.first()
                val token = preferences[fcmToken]
                val target = account ?: preferences[logAccount]
                if (token.isNullOrEmpty() || target.isNullOrEmpty()) return@launch
                entryPoint.apiModel().bindPushToken(target, token)
            } catch (e: Exception) {
                LogUtil.w("PushTokenManager", "bindPushToken failed: ${e.message}")
            }
        }
    }
}
