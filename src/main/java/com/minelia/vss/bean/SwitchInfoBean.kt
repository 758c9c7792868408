/*
 * Serializable record of a switch's timestamps, MAC, models, online status, system version and an
 * untyped error.
 */
package com.minelia.vss.bean

import java.io.Serializable

data class SwitchInfoBean(
    var actTime: Long,//激活时间戳
    var baseModel: String,
    var loginTime: Long,
    var mac: String,
    var model: String,
    var online: Int,
    var sysVer: String,
    var error:Any?
):Serializable
