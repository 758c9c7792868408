/*
 * Turns camera frames into zxing results for the scan library: analyze calls decode, which cuts
 * out the region the DecodeConfig selects, reads its pixels as luminance and runs a new
 * MultiFormatReader with the config's hints.
 */
package com.minelia.vss.utils.scanAnalyze

import android.graphics.Bitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.analyze.Analyzer

/** Decodes a camera frame with zxing as [config] says; a frame without a code is a failure. */
class QRCodeAnalyzer(private val config: DecodeConfig) : Analyzer<Result> {

    override fun analyze(frame: Bitmap, listener: Analyzer.OnAnalyzeListener<Result>) {
        val result = try {
            decode(frame)
        } catch (e: Exception) {
            // Any decode exception, including zxing's NotFoundException when no code is seen, is
            // reported as a failure with no result.
            null
        }
        if (result != null) listener.onSuccess(AnalyzeResult(result)) else listener.onFailure(null)
    }

    private fun decode(frame: Bitmap): Result {
        var left = 0
        var top = 0
        var width = frame.width
        var height = frame.height
        if (!config.isFullAreaScan) {
            // Example: a 1280x720 frame at ratio 0.8 gives size 576, left 352 and top 72, so the
            // middle 576x576 square is read.
            val size = (minOf(width, height) * config.areaRectRatio).toInt()
            left = (width - size) / 2
            top = (height - size) / 2
            width = size
            height = size
        }
        val pixels = IntArray(width * height)
        frame.getPixels(pixels, 0, width, left, top, width, height)
        val source = RGBLuminanceSource(width, height, pixels)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), config.hints)
    }
}
