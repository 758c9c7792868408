package com.minelia.vss.bean

import java.io.Serializable

/** A switch's network settings ("netcfg"): errcode 0 when read, dhcp 1 when on. */
data class SwitchNetData(
    var errcode: Int,
    var dhcp: Int?,
    var ip: String?,
    var gw: String?,
    var mask: String?,
    var dns: String?
) : Serializable
