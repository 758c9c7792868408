package com.minelia.vss.bean

import java.io.Serializable

/**
 * A switch's state as its "detail" command reports it: one link and one phyc entry per port
 * (link 0: no link; phyc 2: the far, long-cable mode), one poec entry per PoE port (0: off), the
 * MAC, the firmware version, the PoE supply voltage and the total PoE power drawn.
 */
class Data : Serializable {
    var link: MutableList<Int>? = null
    var phyc: MutableList<Int>? = null
    var poec: MutableList<Int>? = null
    var mac: String? = null
    var v: String? = null
    var vol: Int? = null
    var tp: Double? = null
}
