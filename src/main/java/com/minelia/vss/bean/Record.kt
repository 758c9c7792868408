package com.minelia.vss.bean

/**
 * One row of the record list: an hour heading (Data), a clip of that hour (Data.RecordItem), or
 * the placeholder shown when a query found nothing (Empty).
 */
sealed class Record {

    /** The placeholder row of an empty result. */
    object Empty : Record()

    /** The heading of the clips that begin in hour (0..23) of the queried day. */
    data class Data(val hour: Int) : Record() {

        /** One recorded clip; info holds its begin and end time in epoch seconds and its type. */
        data class RecordItem(val info: RecordInfo) : Record()
    }
}
