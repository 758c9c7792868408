package com.minelia.vss.bean

/** A cloud (Feiyan) device's properties, as its property query answers them. */
data class DeviceDesc(
    val disableLinkageCap: Value<List<LinkageCap>>? = null,
    val IPAddress: Value<String>? = null,
    val ipPort: Value<String>? = null,
    val devTimeZone: TimeZone? = null,
    val subDeviceInfo: Value<List<SubDevice>>? = null
) {
    /** A property's reported value. */
    data class Value<T>(val value: T?)

    data class TimeZone(val zone: String?)

    /** The linkage capability of one channel (0 is the device itself). */
    data class LinkageCap(val channel: Int, val cap: Int?)

    data class SubDevice(val subDeviceChannel: String, val subDeviceName: String?, val subDeviceState: Int)
}
