package com.minelia.vss.bean

/** One channel's alarm push switch in PushSwitch (1 on, 0 off). */
data class ChannelInfo(
    val channelNum: Int?,
    val pushSwitch: Int?
)
