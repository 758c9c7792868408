package com.minelia.vss.bean

/**
 * One LAN device in a device export code (a JSON list of these, encrypted by CryptoUtils): what
 * landevice needs to add the device again on another phone.
 */
class ExportInfoBean(var snNo: String) {
    var devName: String = ""
    var userName: String = ""
    var password: String = ""
    var chanNo: Int = 0
    var ip: String = ""
    var port: String = ""
    var channelNames: List<String>? = null
}
