package com.minelia.vss.bean

/**
 * The linkage (or push) state of one channel: [enable] is 1 when on, 0 when off. Channel 0 is the
 * device itself, the others its channels.
 */
data class LinkageState(
    val channel: Int = 0,
    val enable: Int = 0,
)
