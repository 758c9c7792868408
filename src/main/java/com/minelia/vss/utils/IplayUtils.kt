package com.minelia.vss.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.company.PlaySDK.IPlaySDK
import java.io.File

/** Pictures from a PlaySDK port. */
object IplayUtils {

    /**
     * The port's current frame as a bitmap of width x height (the frame's own size when either is
     * not positive), or null when the port has no frame.
     */
    @JvmStatic
    fun GetPicBitmap(context: Context, port: Int, width: Int, height: Int): Bitmap? {
        val file = File.createTempFile("frame", ".jpg", context.cacheDir)
        try {
            if (IPlaySDK.PLAYCatchPicEx(port, file.absolutePath, 1) == 0) return null
            val frame = BitmapFactory.decodeFile(file.absolutePath) ?: return null
            if (width <= 0 || height <= 0) return frame
            val scaled = Bitmap.createScaledBitmap(frame, width, height, true)
            if (scaled != frame) frame.recycle()
            return scaled
        } finally {
            file.delete()
        }
    }
}
