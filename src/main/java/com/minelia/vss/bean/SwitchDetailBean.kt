package com.minelia.vss.bean

import com.squareup.moshi.JsonClass

/**
 * The body of a switch gateway request: the command ("detail", "netcfg", "config") and, for
 * "config", its arguments.
 */
@JsonClass(generateAdapter = true)
data class SwitchDetailBean(
    var callcmd: String,
    var calldata: Map<String, Any?>? = null
)
