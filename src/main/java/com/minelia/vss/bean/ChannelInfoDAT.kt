package com.minelia.vss.bean

/** The push switch of one channel of a cloud device as the backend takes it (1 on, 0 off). */
data class ChannelInfoDAT(
    val channelNum: Int,
    val pushSwitch: Int,
)
