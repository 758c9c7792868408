package com.minelia.vss.bean

/** The switch gateway's answer to a "config" command: errcode 0 when the switch applied it. */
data class SwitchSetConfigResponse(var data: Result) {
    data class Result(var errcode: Int)
}
