package com.minelia.vss.bean

/**
 * The last known state of a device's WelmeTix tunnel: its id and [connected] (1 connected,
 * 0 not). The tunnel callback updates both; the players read [isConnected].
 */
class TunnelBean(
    val deviceName: String?,
    var tunnelId: Int?,
    var connected: Int?
) {
    val isConnected: Int? get() = connected
}

/** The NetSDK login handle that belongs to a device id (its deviceName); 0 when logged out. */
class IdForLoginHeader(val id: String?, var loginHandle: Long?)

/** The WelmeTix tunnel SDK's start-up settings (the fields of AppMnInitData and the log folder). */
data class WelmeTixInitCfg(
    @JvmField var deviceType: Int,
    @JvmField var deviceSN: String?,
    @JvmField var p2pServerIp: String?,
    @JvmField var p2pServerPort: Int,
    @JvmField var localPortStart: Int,
    @JvmField var localPortEnd: Int,
    @JvmField var logPath: String?
)

/** One WelmeTix tunnel: the SDK writes localPort, the local end of the tunnel to remoteDeviceSN. */
data class WelmeTixTunnelCfg(
    @JvmField var localIp: String?,
    @JvmField var localPort: Int,
    @JvmField var tunnelId: Int,
    @JvmField var remoteDeviceSN: String?,
    @JvmField var remoteIp: String?,
    @JvmField var remotePort: Int
)
