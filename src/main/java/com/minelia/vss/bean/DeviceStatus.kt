package com.minelia.vss.bean

/** The cloud status of a Feiyan device: 1 on line, other values off line. */
data class DeviceStatus(val status: Int)
