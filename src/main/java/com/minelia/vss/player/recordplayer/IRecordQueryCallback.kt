package com.minelia.vss.player.recordplayer

/** A playback player that reports its record queries to one callback. */
interface IRecordQueryCallback {
    fun addQueryResult(callback: IRecordQueryFinishedCallback)
    fun removeQueryResult(callback: IRecordQueryFinishedCallback)
}
