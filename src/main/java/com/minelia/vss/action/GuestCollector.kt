package com.minelia.vss.action

import androidx.datastore.preferences.core.edit
import com.blankj.utilcode.util.DeviceUtils
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.LoginData
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.main.App
import com.minelia.vss.manager.PushTokenManager
import com.minelia.vss.utils.SPUtils
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

class GuestCollector(private val fragment: HomeFragment) :
    FlowCollector<ApiResult<LoginData>> {
    override suspend fun emit(result: ApiResult<LoginData>) {
        "打印selectByDeviceSn服务器返回值：${result.resultData}"
        // Failed logins and successes without data are ignored, so no flag, token or refresh.
        if (!result.isSuccess || result.resultData == null) return
        // A guest login stands only while no account is stored (the guest's account is this
        // phone's id, as HeaderInterceptor tells them apart): once one is, the guest loop ends.
        val stored = fragment.dataStore.data.first()[logAccount]
        if (stored != null && stored != DeviceUtils.getUniqueDeviceId()) {
            fragment.dataCenter.stop = true
            return
        }
        SPUtils.put(
            App.instance().applicationContext,
            "is_first_install",
            0
        )
        //保存token到本地
        fragment.dataStore.edit { preferences ->
            preferences[logAccount] = DeviceUtils.getUniqueDeviceId()
            preferences[logToken] = result.resultData.token
        }
        // Runs only after edit returns, so the token is already persisted.
        fragment.dataCenter.refreshPlgDevs()
        PushTokenManager.getInstance()
            .bindPushToken(DeviceUtils.getUniqueDeviceId())
    }
}
