package com.minelia.vss.adapter

/**
 * The playback screen's player grid. Opened for a single device (singleDevice), it shows one
 * window; otherwise it keeps the grid the user chose.
 */
class RecordAdapter(private val singleDevice: Boolean) : TextureAdapter() {
    init {
        if (singleDevice) {
            setWindowSpan(1)
        }
    }
}
