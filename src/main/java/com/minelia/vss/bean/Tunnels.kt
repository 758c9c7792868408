package com.minelia.vss.bean

/** A tunnel opened to a device: its id and whether it is connected. */
data class TunnelBean(val deviceName: String?, val tunnelId: Int?, val connected: Boolean?)

/** The NetSDK login handle that belongs to a device id. */
data class IdForLoginHeader(val id: String?, val loginHandle: Long)

/** The WelmeTix tunnel SDK's start-up settings. */
data class WelmeTixInitCfg(
    @JvmField var mode: Int,
    @JvmField var deviceSN: String?,
    @JvmField var serverIp: String?,
    @JvmField var serverPort: Int,
    @JvmField var logLevel: Int,
    @JvmField var reserved: Int,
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
