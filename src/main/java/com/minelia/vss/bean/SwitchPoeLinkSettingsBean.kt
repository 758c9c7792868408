package com.minelia.vss.bean

/** One port icon of a switch: its PoE state (0 off) and its link (0 no link). */
data class SwitchPoeLinkSettingsBean(
    var poeOpen: Int,
    var linkOpen: Int
)
