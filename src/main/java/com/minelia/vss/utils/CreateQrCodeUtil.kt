package com.minelia.vss.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/** QR code bitmaps for the export cards. */
object CreateQrCodeUtil {

    /**
     * [content] as a [width]x[height] QR bitmap, black on white; [logo], when given, is drawn at
     * the centre at a fifth of the width. Null when the text cannot be encoded.
     */
    @JvmStatic
    fun createQRImage(content: String, width: Int, height: Int, logo: Bitmap?): Bitmap? {
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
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
        if (logo != null && logo.width > 0 && logo.height > 0) {
            val scale = width / 5f / logo.width
            val canvas = Canvas(bitmap)
            canvas.scale(scale, scale, width / 2f, height / 2f)
            canvas.drawBitmap(logo, (width - logo.width) / 2f, (height - logo.height) / 2f, null)
        }
        return bitmap
    }
}
