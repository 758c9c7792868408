package com.minelia.vss.vm

import WelmeTix.MNJni
import WelmeTix.inface.IMNTunnelFace
import androidx.lifecycle.MutableLiveData
import com.roamtech.mobile.lib.logger.Logger
import com.minelia.vss.bean.WelmeTixInitCfg
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.TunnelBean
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.utils.Constants
import com.minelia.vss.utils.LocalStorageUtils
import com.minelia.vss.utils.SharedPreferUtils
import com.minelia.vss.utils.Utils
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

@Singleton
class EquipmentCenter : IMNTunnelFace {

    val TAG: String
    val coroutineScope= CoroutineScope(Dispatchers.Default)
    private val _plgDevices = MutableLiveData<List<PlgDevice>>()
    val _loginResult = MutableLiveData<String>()
    private val lock = Any()
    fun WelmeTixStart(){
        var serverIp=""
        var deviceSN=""
        val uniqueDeviceID = Utils.getUniqueDeviceID()

        //p2p
        runBlocking {
            // runBlocking makes the caller's thread wait until DataStore emits its first token
            // value.
            val tokenFlow: Flow<String?> = datastore.data.mapPreferencesToToken() // Flow<String?>
            val currentToken = tokenFlow.first() // String? 或 null
            // With a null or empty token, the SN is built from the device ID and the stored login
            // code, e.g. ID "abc" and code "X1" give "n_abc.X1". Otherwise the token itself is the
            // SN.
            if (currentToken == null || currentToken.isEmpty()) {
                deviceSN =  "n_" + uniqueDeviceID + "." + SharedPreferUtils.read(
                    Constants.LOGINFILENAME, "logincode", Constants.NC
                )
            } else {
                deviceSN = currentToken
                SharedPreferUtils.read(
                    Constants.LOGINFILENAME, "logincounty", Constants.SEVERDOMAIN
                )
            }
        }
        // The server host is "video" followed by a domain. When the stored county equals the fixed
        // portal value, the built-in Constants.SEVERDOMAIN is used instead.
        if (SharedPreferUtils.read(
                Constants.LOGINFILENAME, "logincounty", Constants.SEVERDOMAIN
            ) == "portal.vendor.example"
        ) {
            serverIp="video${Constants.SEVERDOMAIN}"
        }else{
            serverIp="video${SharedPreferUtils.read(Constants.LOGINFILENAME, "logincounty", Constants.SEVERDOMAIN)}"
        }
        Logger.e("    MNInit serverIp    ${serverIp}")
        val path = LocalStorageUtils.getMNSDKLogDir()
        MNJni.WelmeTixInit(
            WelmeTixInitCfg(
                2,
                deviceSN,
                serverIp ,
                8300,
                0,
                0,
                path
            )
        )

        Logger.d(TAG, "WelmeTix p2p  调用p2p的end 方法")

    }
    override fun OnTunnelStatusChange(tunnelStatus: MNJni.WELMETIX_TUNNEL_STATUS?) {
        // Serializes status callbacks, so the login-handle resets and the tunnelBeanList updates
        // from one callback never interleave with another.
        synchronized(lock) {
            try {
                Logger.d(
                        "WelmeTixTest-dev  WelmeTix OnTunnelStatusChange  隧道链接状态  tunnelId===>:${tunnelStatus?.tunnelId},remoteDeviceSN====>${tunnelStatus?.remoteDeviceSN},isConnected====>${tunnelStatus?.isConnected},transType====>${tunnelStatus?.transType}"
                )
                // A null device list matches nothing, so the callback then has no effect.
                for (device in _plgDevices.value ?: emptyList()) {
                    if (device.deviceName == tunnelStatus?.remoteDeviceSN) {
                        Logger.d(
                            "WelmeTix 方法回调 当前设备： ${device.deviceName}"
                        )

                        // Any status change, connected or not, zeroes the stored login handle for
                        // this device and each of its deviceRoList entries, so a later login must
                        // obtain a new handle.
                        for (idd in ZnAppConstants.idForLoginHeaders) {

                            if (idd.id == device.deviceName) {
                                idd.loginHandle = 0
                            }

                            if (device.deviceRoList.isNullOrEmpty()) {
                            } else {
                                for (deviceRo in device.deviceRoList.orEmpty()) {
                                    if (idd.id == deviceRo.deviceName) {
                                        deviceRo.loginHandle = 0
                                        idd.loginHandle = 0
                                    }
                                }

                            }

                        }


                        // 隧道状态 缓存
                        var isTag = false
                        // isTag tracks only the parent device's entry. If that entry is missing,
                        // the parent and every sub-device are appended whether or not sub-device
                        // entries already exist.
                        for (tunnelBean in ZnAppConstants.tunnelBeanList) {
                            if (tunnelBean.deviceName == device.deviceName) {
                                tunnelBean.tunnelId = tunnelStatus?.tunnelId
                                tunnelBean.connected = tunnelStatus?.isConnected
                                isTag = true
                            }

                            if (device.deviceRoList.isNullOrEmpty()) {
                            } else {
                                for (deviceRo in device.deviceRoList.orEmpty()) {
                                    if (tunnelBean.deviceName == deviceRo.deviceName) {
                                        tunnelBean.tunnelId = tunnelStatus?.tunnelId
                                        tunnelBean.connected = tunnelStatus?.isConnected
                                    }
                                }
                            }

                        }
                        if (!isTag) {
                            ZnAppConstants.tunnelBeanList.add(
                                TunnelBean(
                                    device.deviceName,
                                    tunnelStatus?.tunnelId,
                                    tunnelStatus?.isConnected
                                )
                            )

                            if (device.deviceRoList.isNullOrEmpty()) {
                            } else {
                                for (deviceRo in device.deviceRoList.orEmpty()) {
                                    ZnAppConstants.tunnelBeanList.add(
                                        TunnelBean(
                                            deviceRo.deviceName,
                                            tunnelStatus?.tunnelId,
                                            tunnelStatus?.isConnected
                                        )
                                    )
                                }
                            }
                        }


                        // Transport type, port and login are refreshed only when isConnected is 1.
                        // Any other status just updates the cache and clears the handles above.
                        if (tunnelStatus?.isConnected == 1) {
                            // 是转发还是P2P
                            device.isTrans = tunnelStatus.transType == 2

                            if (device.deviceRoList.isNullOrEmpty()) {

                            } else {
                                for (deviceRo in device.deviceRoList!!) {
                                    deviceRo.isTrans = device.isTrans
                                }
                            }

                            // Sub-devices get the parent's tunnelId as their port, because they
                            // all go through the same tunnel.
                            device.availablePort = tunnelStatus.tunnelId

                            if (device.deviceRoList.isNullOrEmpty()) {
                            } else {
                                for (deviceRo in device.deviceRoList!!) {
                                    deviceRo.availablePort = tunnelStatus.tunnelId
                                }
                            }


                            Logger.d(
                                "WelmeTix OnTunnelStatusChange  设备 availablePort==>${device.availablePort},,,,tunnelStatus.tunnelId===>${tunnelStatus.tunnelId}"
                            )

                            // The login runs on IO after the lock is released, so the writes to
                            // logining and loginHandle below happen outside the synchronized
                            // block.
                            coroutineScope.launch (Dispatchers.IO){
                                val handle: Long = getPlgDeviceWithHandle(
                                    device
                                )

                                device.logining = false
                                // A zero handle counts as a failed login: loginHandle is left as
                                // it was and nothing is posted.
                                if (handle != 0L) {
                                    device.loginHandle = handle
                                    ZnAppConstants.loginHandleList.add(handle)

                                    // postValue is used because this runs off the main thread.
                                    // Observers receive the equipmentId as a string.
                                    _loginResult.postValue("${device.equipmentId}")
                                }
                            }
                        }
                    }
                }



            } catch (e: Exception) {
                // errors in the callback are ignored
            }
        }

    }
}
