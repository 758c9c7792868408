package com.minelia.vss.player

/** A live player that can switch between the major (true) and minor stream. */
interface IStreamChanged {
    fun toggle(major: Boolean): Boolean
}
