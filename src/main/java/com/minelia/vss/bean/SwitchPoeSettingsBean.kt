package com.minelia.vss.bean

/** One row of the PoE settings: the port's PoE state (0 off) and its phyc mode (2 far). */
data class SwitchPoeSettingsBean(
    var poeOpen: Int,
    var phycOpen: Int
)
