package com.minelia.vss.vm

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import android.text.format.Formatter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.company.NetSDK.INetSDK
import com.galnenex.vestaadvanced.R
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.remote.iot.NetSDKIotApi
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.AesUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Network setup of the device being added (ZnAppConstants.currentdeviceName) while the phone is on
 * the device's hotspot: the Wi-Fi network the user chose goes to the device, then the phone
 * returns to its own network, waits until the backend sees the device, checks its account and
 * binds it. [result] is the code for NetworkConfigurationResultFragment (0 done) and its tip.
 */
@HiltViewModel
class NetworkConfigurationVm @Inject constructor(
    private val application: Application,
    val dataCenter: EquipmentCenter
) : ViewModel() {

    companion object {
        /** The device's port on its own hotspot. */
        const val HOTSPOT_DEVICE_PORT = 37777
        /** The device took no Wi-Fi settings (not reachable, or refused the account). */
        const val FAIL_SEND = -1
        private const val LOOKUPS = 20
        private const val LOOKUP_PAUSE_MS = 3000L
    }

    @Inject
    lateinit var model: ApiModel

    @Inject
    lateinit var dispatcher: CoroutineContext

    private val _progress = MutableLiveData(0)
    val progress: LiveData<Int> = _progress

    private val _result = MutableLiveData<Pair<Int, String>>()
    val result: LiveData<Pair<Int, String>> = _result

    private var started = false

    /** Runs once per screen, whatever the number of calls. */
    fun start(ssid: String, password: String) {
        if (started) return
        started = true
        viewModelScope.launch { _result.value = configure(ssid, password) }
    }

    private suspend fun configure(ssid: String, password: String): Pair<Int, String> {
        val sn = ZnAppConstants.currentdeviceName.trim()
        _progress.value = 10
        if (!withContext(dispatcher) { sendWifi(ssid, password) }) {
            return FAIL_SEND to application.getString(R.string.network_config_send_failed)
        }
        _progress.value = 40
        leaveHotspot()
        var lookup: ApiResult<*>? = null
        for (i in 0 until LOOKUPS) {
            lookup = call { model.selectByDeviceSn(sn) }
            val status = (lookup as? ApiResult<*>)?.let { (it.resultData as? com.minelia.vss.bean.BindSnData)?.onlineStatus }
            if (lookup?.isSuccess == true && (status == 1 || status == 2)) break
            lookup = null
            if (i < LOOKUPS - 1) delay(LOOKUP_PAUSE_MS)
        }
        if (lookup == null) return 7015 to application.getString(R.string.device_offline)
        _progress.value = 70
        val verify = call {
            model.verifyAndSwitch(sn, AesUtils.encryptPassword(ZnAppConstants.userPwd), ZnAppConstants.userName.orEmpty())
        } ?: return -1 to ZnAppConstants.errorMsg
        if (!verify.isSuccess) return verify.resultCode to verify.resultMessage.orEmpty()
        _progress.value = 90
        val bind = call { model.bindDevice(sn, null) } ?: return -1 to ZnAppConstants.errorMsg
        if (!bind.isSuccess) return bind.resultCode to bind.resultMessage.orEmpty()
        dataCenter.refreshToBegin = true
        dataCenter.refreshPlgDevs()
        _progress.value = 100
        return 0 to application.getString(R.string.network_config_done)
    }

    /** A backend call; null when it could not be made. */
    private suspend fun <T> call(block: suspend () -> ApiResult<T>): ApiResult<T>? =
        try {
            withContext(dispatcher) { block() }
        } catch (e: Exception) {
            null
        }

    /**
     * Logs in to the device at the hotspot's gateway with the device account typed on the bind
     * screen and stores the Wi-Fi settings as its "WLan" config.
     */
    private fun sendWifi(ssid: String, password: String): Boolean {
        val wifiManager = application.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val gateway = wifiManager.dhcpInfo?.gateway ?: 0
        if (gateway == 0) return false
        val device = NetDevice(ZnAppConstants.currentdeviceName.trim()).apply {
            IP = Formatter.formatIpAddress(gateway)
            port = HOTSPOT_DEVICE_PORT.toString()
            userName = ZnAppConstants.userName.orEmpty()
            this.password = ZnAppConstants.userPwd
        }
        val handle = NetSDKIotApi.getInstance().login(device)
        if (handle == 0L || handle == -3L) return false
        return try {
            val text = JSONObject()
                .put("Enable", true)
                .put("SSID", ssid)
                .put("Keys", JSONArray().put(password))
                .toString()
            val buf = CharArray(text.length + 1)
            text.toCharArray(buf, 0)
            INetSDK.SetNewDevConfig(handle, "WLan", -1, buf, buf.size, 0, 0, 5000)
        } finally {
            INetSDK.Logout(handle)
        }
    }

    /** The phone leaves the device's hotspot network that ConnectHotspotFragment requested. */
    private fun leaveHotspot() {
        try {
            val cm = ZnAppConstants.connectivityManager ?: return
            ZnAppConstants.networkCallback?.let { cm.unregisterNetworkCallback(it) }
            cm.bindProcessToNetwork(null)
            ZnAppConstants.networkCallback = null
            ZnAppConstants.connectivityManager = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
