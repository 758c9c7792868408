package com.minelia.vss.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object CreateQrCodeUtil {

    /**
     * Draws [content] as a black-on-white QR code of [width] x [height] px, with [logo] scaled to a
     * fifth of the width in its middle when given. Null for empty content or content too long for a
     * QR code.
     */
    @JvmStatic
    fun createQRImage(content: String?, width: Int, height: Int, logo: Bitmap?): Bitmap? {
        if (content.isNullOrEmpty()) return null
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "utf-8",
            // High correction keeps the code readable under a logo.
            EncodeHintType.ERROR_CORRECTION to
                if (logo != null) ErrorCorrectionLevel.H else ErrorCorrectionLevel.M,
            EncodeHintType.MARGIN to 1
        )
        val matrix = try {
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        } catch (e: WriterException) {
            return null
        }
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        if (logo != null) {
            val side = width / 5
            val left = (width - side) / 2
            val top = (height - side) / 2
            Canvas(bitmap).drawBitmap(logo, null, Rect(left, top, left + side, top + side), null)
        }
        return bitmap
    }
}
