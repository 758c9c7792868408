package com.minelia.vss.bean

/**
 * The "SetAlarmOutPutSwitch" property written to a device: which alarm output channel and whether
 * it is pushed on.
 */
data class SetAlarmOutPutSwitch(val setChannel: Int, val channelPushSwitch: Int)
