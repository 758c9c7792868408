/*
 * Builds two fixed zxing hint maps once, through one helper: QR_CODE_HINTS is used for picture
 * decoding, and DEFAULT_HINTS is DecodeConfig's starting value.
 */
package com.minelia.vss.utils.scanAnalyze

import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType

/** zxing decode hints: QR codes only, or every format zxing reads. */
object DecodeFormatManager {

    @JvmField
    val QR_CODE_HINTS: Map<DecodeHintType, Any> = hints(listOf(BarcodeFormat.QR_CODE))

    @JvmField
    val DEFAULT_HINTS: Map<DecodeHintType, Any> = hints(BarcodeFormat.values().toList())

    /**
     * TRY_HARDER gives up decode speed for a better chance of finding a code.
     */
    private fun hints(formats: List<BarcodeFormat>): Map<DecodeHintType, Any> = mapOf(
        DecodeHintType.POSSIBLE_FORMATS to formats,
        DecodeHintType.TRY_HARDER to true,
        DecodeHintType.CHARACTER_SET to "UTF-8",
    )
}
