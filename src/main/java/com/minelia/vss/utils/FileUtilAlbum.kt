package com.minelia.vss.utils

import android.content.Context
import android.graphics.Bitmap

/**
 * FileUtil's album save in the form the save-card screens call it, `FileUtil.saveToAlbum(bitmap,
 * ...)`: the member is an extension on Bitmap, which Kotlin cannot call with the bitmap as an
 * argument.
 */
fun FileUtil.saveToAlbum(
    bitmap: Bitmap,
    context: Context,
    fileName: String,
    relativePath: String?
): Boolean = bitmap.saveToAlbum(context, fileName, relativePath)
