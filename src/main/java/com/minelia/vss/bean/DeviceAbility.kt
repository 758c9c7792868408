package com.minelia.vss.bean

/** device_ability of BindSnData: the network set-up ways the device supports (e.g. "4"). */
data class DeviceAbility(
    val distributionNetworkAbility: List<String>?
)
