package com.minelia.vss.vm

import WelmeTix.MNJni
import WelmeTix.inface.IMNTunnelFace
import com.briletor.tunnel.android.pgJniTunnel
import com.roamtech.mobile.lib.logger.Logger
import com.minelia.vss.bean.WelmeTixTunnelCfg
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.constants.ZnAppConstants
import javax.inject.Singleton

@Singleton
class EquipmentCenter : IMNTunnelFace {

    private val TAG = this::class.java.simpleName

    private fun ConnectAdd(
        plgDevice: PlgDevice,
        sPeerID: String,
        sListenAddr: String,
        sClientAddr: String
    ): Int {
        Logger.d(
            "WelmeTix   ConnectAdd   进入ConnectAdd方法  deviceName ${plgDevice.deviceName}   m_sPeerID：  $sPeerID   sListenAddr：  $sListenAddr   sClientAddr： $sClientAddr"
        )
        // These checks run before the vendor branch, so they also apply to MNP2P devices. The
        // listen address is required and must contain ':'; otherwise the result is -1.
        if (sListenAddr == "")
            return -1

        if (sListenAddr.indexOf(':') < 0)
            return -1

        // The client address may be empty, but if it is given it must contain ':'.
        if (sClientAddr != "" && sClientAddr.indexOf(':') < 0)
            return -1

        Logger.d("device.vendor====>${plgDevice.vendor}")
        when (plgDevice.vendor) {
            // MNP2P devices are connected through the MN tunnel, all others through the briletor tunnel
            "MNP2P" -> {
                val id = plgDevice.availablePort
                // A non-null, non-zero availablePort means a tunnel was already added for this
                // device, so return 0 without adding a second one.
                if (id != null && id != 0) {
                    val name = Thread.currentThread().name
                    Logger.d("WelmeTix 已经添加过隧道   隧道id: $id    当前线程: $name")
                    return 0
                }
                // Throws if deviceName is null.
                val tunnelCfg = WelmeTixTunnelCfg("", 0, 0, plgDevice.deviceName!!, "", 37777)
                val mnId: Int = MNJni.WelmeTixAdd(tunnelCfg)
                Logger.d(
                    "WelmeTix sdk返回的配置====>$mnId,,,,,,cfg.localPort==>${tunnelCfg.localPort},,,cfg.sn==>${tunnelCfg.remoteDeviceSN}..${Thread.currentThread().name}"
                )
                ZnAppConstants.portList.add(tunnelCfg.localPort)
                // Storing the port on the device makes a repeat call stop at the check above; the
                // same port is also added to the shared portList.
                plgDevice.availablePort = tunnelCfg.localPort
                // On success this branch returns the local port, while the other branch returns 0.
                return tunnelCfg.localPort
            }

            else -> {
                val addr = pgJniTunnel.OutClientAddr()

                Logger.d(
                    "WelmeTix ConnectAdd plg   开始调用ConnectAdd方法   m_sPeerID：  $sPeerID   sListenAddr：  $sListenAddr   sClientAddr： $sClientAddr"
                )
                val iError = pgJniTunnel.ConnectAdd("", sPeerID, 0, 0, sListenAddr, sClientAddr, addr)
                // Any non-zero code from the library becomes -1.
                if (iError != 0) {
                    Logger.d(
                        "WelmeTix ConnectAdd success      ConnectAdd plg, iError=$iError         m_sPeerID：  $sPeerID   sListenAddr：  $sListenAddr   sClientAddr： $sClientAddr"
                    )
                    return -1
                }
                Logger.d(
                    "WelmeTix  ConnectAdd  success     ConnectAdd plg   success     m_sPeerID：  $sPeerID   sListenAddr：  $sListenAddr   sClientAddr： $sClientAddr"
                )
                return 0
            }
        }

    }


    private fun ConnectDelete(sPeerID: String, sListenAddr: String, sClientAddr: String): Int {
        // Unlike ConnectAdd, ConnectDelete also rejects an empty peer ID.
        if (sPeerID == "")
            return -1

        if (sListenAddr == "")
            return -1

        if (sListenAddr.indexOf(':') < 0)
            return -1

        if (sClientAddr != "" && sClientAddr.indexOf(':') < 0)
            return -1

        val iError = pgJniTunnel.ConnectDelete("", sPeerID, 0, 0, sListenAddr, sClientAddr)
        if (iError != 0) {
            Logger.d(
                "ConnectDelete     ConnectDelete, iError=$iError         m_sPeerID：  $sPeerID   sListenAddr：  $sListenAddr   sClientAddr： $sClientAddr"
            )
            return -1
        }
        Logger.d(
            "ConnectDelete      ConnectDelete  success     m_sPeerID：  $sPeerID   sListenAddr：  $sListenAddr   sClientAddr： $sClientAddr"
        )

        return 0
    }



    // Returns true when the peer's type is 131, or when its info can't be read
    private fun PeerInfoGet(sPeerID: String): Boolean {

        //检查PeerID
        var sPID: String = sPeerID.trim { it <= ' ' }

        val infoOut = pgJniTunnel.OutPeerInfo()
        val iError = pgJniTunnel.PeerInfoGet(sPID, infoOut)
        var bApp = true
        if (iError == 0) {
            """
              PeerInfoGet: 
              PeerID=${infoOut.sPeerID}
              Type=${infoOut.iType}
              AddrLocal=${infoOut.sAddrLocal}
              AddrRemote=${infoOut.sAddrRemote}
              TunnelLocal=${infoOut.sTunnelLocal}
              TunnelRemote=${infoOut.sTunnelRemote}
              PrivateRemote=${infoOut.sPrivateRemote}
              """.trimIndent()
            bApp = infoOut.iType == 131
        }
        return bApp
    }



    companion object {

        @JvmStatic
        private fun TunnelStartCallback(deviceName: EquipmentCenter, code: Int, description: String) {
            Logger.d("p2p CallBack：  code = $code   desc = $description")
        }
    }




}
