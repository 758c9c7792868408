package com.minelia.vss.utils

import android.graphics.Bitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.minelia.vss.utils.scanAnalyze.DecodeFormatManager

/** QR codes in pictures (e.g. one picked from the album). */
object CodeUtils {

    /** The text of the QR code in [bitmap]; throws NotFoundException when it holds none. */
    @JvmStatic
    fun parseQRCode(bitmap: Bitmap?): String {
        if (bitmap == null) throw NotFoundException.getNotFoundInstance()
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return MultiFormatReader()
            .decode(BinaryBitmap(HybridBinarizer(source)), DecodeFormatManager.QR_CODE_HINTS)
            .text
    }
}
