/*
 * Common contract for voice talk back-ends: start, stop, state query, and a listener told when
 * talk starts or stops, optionally with an error.
 */
package com.minelia.vss.player.taker

interface ITalk {

    fun startTalk(): Boolean
    fun stopTalk(): Boolean
    fun isTalking(): Boolean
    fun setOnTalkListener(listener: OnTalkListener)

    interface OnTalkListener {
        /**
         * 开始
         */
        fun onTalkStart()

        /**
         * 结束
         */
        fun onTalkStop(error: String? = null)
    }
}
