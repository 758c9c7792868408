/*
 * Holds one device record parsed from JSON by Moshi, with every field nullable except deviceName,
 * and only device_ability declared var so it can be replaced after parsing.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonClass

/**
 * Moshi builds the adapter for this class at compile time, so reflection is not needed. That
 * adapter throws if deviceName is absent or null, and leaves any other missing field null.
 */
@JsonClass(generateAdapter = true)
data class BindSnData(
    val activationTime: String?,
    val batchNumber: String?,
    val channel: String?,
    val channelName: String?,
    val company: String?,
    val createTime: String?,
    val customer: String?,
    val deviceName: String,
    val deviceParentId: String?,
    val deviceParentName: String?,
    val deviceSecret: String?,
    val deviceSn: String?,
    val deviceVersion: String?,
    val domainCode: String?,
    val encryption: String?,
    val id: String?,
    val iotId: String?,
    val ip: String?,
    val isSubDevice: String?,
    val isUsable: Int?,
    val macOne: String?,
    val macTwo: String?,
    val onlineStatus: Int?,
    val p2pStatus: Int?,
    val password: String?,
    val plgId: String?,
    val plgStatus: String?,
    val port: String?,
    val productKey: String?,
    val productName: String?,
    val productNodeType: Int?,
    val productType: String?,
    val publicIp: String?,
    val remarkName: String?,
    val secretKey: String?,
    val status: Int?,
    val storageMode: Int?,
    val timeZone: String?,
    val updateTime: String?,
    val username: String?,
    val vendor: String?,
    val workOrder: String?,
    var device_ability: DeviceAbility?
    )
