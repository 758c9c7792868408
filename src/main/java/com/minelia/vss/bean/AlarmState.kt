package com.minelia.vss.bean

/** An alarm output channel and whether it is on. */
data class AlarmState(val state: Boolean, val index: Short)
