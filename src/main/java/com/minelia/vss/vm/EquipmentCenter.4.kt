package com.minelia.vss.vm

import WelmeTix.inface.IMNTunnelFace
import android.app.Application
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.company.NetSDK.INetSDK
import com.company.NetSDK.SDKDEV_VIRTUALCAMERA_STATE_INFO
import com.roamtech.mobile.lib.logger.Logger
import com.minelia.vss.bean.EventType
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IdForLoginHeader
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PageData
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.App
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.remote.iot.NetSDKIotApi
import com.minelia.vss.utils.GsonUtils
import com.minelia.vss.utils.ThreadUtils
import com.squareup.moshi.JsonAdapter
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow

@Singleton
class EquipmentCenter @Inject constructor(
    private val app: Application,
    private val networkExcept: MutableSharedFlow<String>,
    private val pageAdapter: JsonAdapter<PageData<FeiyanDevice>>,
    private val eventParseAdapter: JsonAdapter<List<EventType>>,
    private val TAG: String,
) : IMNTunnelFace{
    private val _plgDevices = MutableLiveData<List<PlgDevice>>()
    private var analyzeHandles: HashMap<Long, NetDevice> = HashMap()
    /**
     * Returns an empty string when there is no Wi-Fi info or any call throws. Otherwise the colons
     * are removed and the letters upper-cased.
     */
    private fun getMacAddr(): String {
        var macAddress = ""
        try {
            val wifiManager =
                app.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            val wifiInfo: WifiInfo? = wifiManager?.connectionInfo

            if (wifiInfo != null) {
                macAddress = wifiInfo.macAddress
                macAddress = macAddress.replace(":", "")
                macAddress = macAddress.uppercase(Locale.getDefault())
            }
        } catch (e: java.lang.Exception) {
        }
        return macAddress
    }
    internal fun getNetDeviceWithHandle(device: NetDevice): NetDevice {
        try {
            //先登出，暂停监听，结束实时监视
            if (device.loginHandle != 0L) {
                INetSDK.Logout(device.loginHandle)
                INetSDK.StopListen(device.loginHandle)
                INetSDK.StopLoadPic(device.loginHandle)
            }
            //重新登录，获取句柄值
            device.loginHandle = NetSDKIotApi.getInstance().login(device)
            if (device.loginHandle != 0L) {
                val list = device.querySubEquipments()
                //新增一个设备，添加对应的handle
                ZnAppConstants.loginHandleList.add(device.loginHandle)
                ThreadUtils.runOnUiThread {
                    notifyDeviceLoggedIn(device)
                }
                INetSDK.StartListenEx(device.loginHandle)
                if (!list.isNullOrEmpty()) {
                    val count = list.size
                    for (i in 0 until count) {
                        (list[i] as NetDevice).loginHandle = device.loginHandle
                        val state_info = SDKDEV_VIRTUALCAMERA_STATE_INFO()
                        state_info.nChannelID = i
                        //查询返回值
                        val result = INetSDK.QueryDevState(
                            device.loginHandle,
                            58,
                            state_info,
                            3000
                        )
                        //先判断是否接入，是否连接上，设备类型，如果这些信息为空
                        // 或不为true则表示该路通道有问题为离线
                        if (state_info.szDeviceType[0].toInt() == 0 || !result) {
                            (list[i] as NetDevice).loginHandle = 0
                        } else if (2 != state_info.emConnectState) {
                            (list[i] as NetDevice).loginHandle = 0
                        }
                        // The picture handle maps back to the parent device, not the channel. It
                        // is requested for every channel, including ones just marked offline.
                        val analyzeHandle = INetSDK.RealLoadPictureEx(
                            device.loginHandle, i, 1, true, intelligentCallback, null
                        )
                        // put map
                        analyzeHandles[analyzeHandle] = device
                    }
                }
            }
        } catch (e: java.lang.Exception) {
        }
        return device
    }
    /**
     * This is built when the object is constructed, so it is ready before any login passes it to
     * RealLoadPictureEx.
     */
    private val intelligentCallback = IntelligentMessageCallback()
    internal fun getPlgDeviceWithHandle(device: PlgDevice): Long {
        Logger.d("开始处理登录   plgId: ${device.plgId}   deviceName  ${device.deviceName}")
        device.logining = true
        var loginHandle = 0L
        try {
            if (device.loginHandle != 0L) {
                INetSDK.Logout(device.loginHandle)
                INetSDK.StopListen(device.loginHandle)
                INetSDK.StopLoadPic(device.loginHandle)
                if (ZnAppConstants.loginHandleList.contains(device.loginHandle)) {
                    ZnAppConstants.loginHandleList.remove(device.loginHandle)
                }
            }
            loginHandle = NetSDKIotApi.getInstance().login(device)
            if (loginHandle != 0L) {
                var existOne = false
                var existRo = false
                // existRo becomes true if any sub-device matches any header. After that,
                // sub-devices with no header get none added below.
                ZnAppConstants.idForLoginHeaders.forEach { header ->
                    if (header.id == device.deviceName) {
                        header.loginHandle = loginHandle
                        existOne = true
                    }
                    device.deviceRoList?.forEach {
                        if(it.deviceName == header.id){
                            header.loginHandle = loginHandle
                            existRo = true
                            it.loginHandle = loginHandle
                        }
                    }

                }
                if (existOne.not()) {
                    ZnAppConstants.idForLoginHeaders.add(IdForLoginHeader(
                        device.deviceName, loginHandle
                    ))
                }
                // New headers are added for all sub-devices only when none of them matched an
                // existing header.
                if(existRo.not()){
                    device.deviceRoList?.let {
                        if(it.isNotEmpty()){
                            device.deviceRoList?.forEach {
                                it.loginHandle = loginHandle
                                ZnAppConstants.idForLoginHeaders.add(IdForLoginHeader(
                                    it.deviceName, loginHandle
                                ))
                            }
                        }
                    }
                }

                // Entries in the LiveData list with the same name also get the new handle, along
                // with their sub-devices.
                _plgDevices.value?.forEach {
                    if(it.deviceName == device.deviceName){
                        it.loginHandle = loginHandle
                        it.deviceRoList?.let{subEts->
                            if(subEts.isNotEmpty()){
                                subEts.forEach {
                                    it.loginHandle = loginHandle
                                }
                            }
                        }
                    }
                }

            }
            Logger.d("getPlgDeviceWithHandle  登录结束    loginHandle内部获取结束: $loginHandle   deviceName: ${device.deviceName}")
        } catch (e: java.lang.Exception) {
        }
        // This runs after the catch, so logining is cleared even when login throws.
        device.logining = false
        // Returns 0 when login fails or throws.
        return loginHandle
    }
    // =====================================================================
    // 平台协议处理
    // =======================================================================

    internal suspend fun queryDevices(): List<FeiyanDevice> {
        var page = 0
        val devices = mutableListOf<FeiyanDevice>()
        val api = LinkVisualAPI.getInstance()
        while (true) {
            page++
            val pageData = try {
                val jsonStr =
                    api.sendRequest2 { QueryDevicesRequest(page) }.apply {
                        (this as? IoTResult.Error)?.throwable?.let {
                            if (it is IOException) {
                                networkExcept.emit(it.message ?: "request failed")
                            }
                        }
                    }.dataJsonStr
                // A missing data string throws here, is caught below and becomes a null page.
                pageAdapter.fromJson(checkNotNull(jsonStr))
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
                null
            }
            Log.e("ssss", "收到飞燕数据   ${GsonUtils.beanToString(pageData)}")
            pageData?.run {
                devices += data
            }
            // Paging stops once this page reaches the total. For example, with total 45, pageNo 3
            // and pageSize 20, 3*20 = 60 >= 45, so the loop ends. A null page also ends the loop,
            // so a failed request returns only the devices gathered before it.
            if (pageData == null || pageData.total <= pageData.pageNo * pageData.pageSize) {
                break
            }
        }
        return devices
    }

    /**
     * A missing asset, a read failure or null parsed JSON all give an empty list.
     */
    internal fun readAssetsJson(jsonName: String): List<EventType> {
        return try {
            val context = App.instance().applicationContext
            BufferedReader(InputStreamReader(context.assets.open(jsonName))).use {
                eventParseAdapter.fromJson(it.readText())
            } ?: listOf()
        } catch (e: Exception) {
            listOf()
        }
    }
}
