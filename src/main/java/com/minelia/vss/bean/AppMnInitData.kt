package com.minelia.vss.bean

/**
 * Every field is nullable, so each one may be missing and must be checked.
 */
data class AppMnInitData(
    var deviceType: Int?,//设备类型
    var deviceSN: String?,
    var p2pServerIp: String?,//客户端对应 p2p服务器地址
    var p2pServerPort: Int?,//p2p服务器端口
    var localPortStart: Int?,//客户端本地端口区间起始
    var localPortEnd: Int?//客户端本地端口区间结束
)
