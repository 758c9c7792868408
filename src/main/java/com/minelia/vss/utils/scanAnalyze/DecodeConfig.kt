package com.minelia.vss.utils.scanAnalyze

import com.google.zxing.DecodeHintType

/**
 * How frames are decoded: the zxing hints, and whether the whole frame is searched or only the
 * centre square of [areaRectRatio] of its shorter side.
 */
class DecodeConfig {

    var hints: Map<DecodeHintType, Any> = DecodeFormatManager.DEFAULT_HINTS
        private set

    var isFullAreaScan: Boolean = false
        private set

    var areaRectRatio: Float = 0.8f
        private set

    fun setHints(hints: Map<DecodeHintType, Any>): DecodeConfig {
        this.hints = hints
        return this
    }

    fun setFullAreaScan(fullAreaScan: Boolean): DecodeConfig {
        this.isFullAreaScan = fullAreaScan
        return this
    }
}
