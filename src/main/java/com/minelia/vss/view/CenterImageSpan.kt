package com.minelia.vss.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** An image span drawn centred on the line of text instead of on its baseline. */
class CenterImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun getSize(
        paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        val bounds = drawable.bounds
        if (fm != null) {
            val fontMetrics = paint.fontMetricsInt
            val fontHeight = fontMetrics.descent - fontMetrics.ascent
            val imageHeight = bounds.bottom - bounds.top
            val top = fontMetrics.ascent + (fontHeight - imageHeight) / 2
            fm.ascent = minOf(fontMetrics.ascent, top)
            fm.top = fm.ascent
            fm.descent = maxOf(fontMetrics.descent, top + imageHeight)
            fm.bottom = fm.descent
        }
        return bounds.right
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val d = drawable
        canvas.save()
        val transY = (top + bottom - d.bounds.height()) / 2f
        canvas.translate(x, transY)
        d.draw(canvas)
        canvas.restore()
    }
}
