package com.minelia.vss.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * The top layer of a player cell: the selection frame (its background), a red "REC" mark while
 * recording, and a short preview of the last screenshot or recording in the corner.
 */
class SnapshotOrRecordFrameLayout(context: Context) : FrameLayout(context) {
    private val recordMark: TextView = TextView(context).apply {
        text = "REC"
        textSize = 10f
        setTextColor(Color.RED)
        visibility = View.GONE
    }
    private val preview: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        visibility = View.GONE
    }
    private val hidePreview = Runnable { preview.visibility = View.GONE }

    init {
        val pad = (4 * resources.displayMetrics.density).toInt()
        addView(recordMark, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START).apply {
            setMargins(pad, pad, pad, pad)
        })
        val w = (64 * resources.displayMetrics.density).toInt()
        addView(preview, LayoutParams(w, w * 9 / 16, Gravity.BOTTOM or Gravity.START).apply {
            setMargins(pad, pad, pad, pad)
        })
    }

    /** Keeps the marks at their own size while the cell is zoomed by scale 1/s. */
    fun onScale(s: Float) {
        recordMark.scaleX = s
        recordMark.scaleY = s
        preview.scaleX = s
        preview.scaleY = s
    }

    fun onRecord() {
        recordMark.visibility = View.VISIBLE
    }

    fun recordFail() {
        recordMark.visibility = View.GONE
    }

    fun onRecordEnd(bitmap: Bitmap?) {
        recordMark.visibility = View.GONE
        showPreview(bitmap)
    }

    fun onSnapshot(path: String) {
        showPreview(BitmapFactory.decodeFile(path))
    }

    private fun showPreview(bitmap: Bitmap?) {
        bitmap ?: return
        preview.setImageBitmap(bitmap)
        preview.visibility = View.VISIBLE
        removeCallbacks(hidePreview)
        postDelayed(hidePreview, 3000)
    }
}
