/*
 * Draws three rounded bars over one track, each later bar on top, then a line of text below them.
 * Values come in only through init, which clamps both percentages, stores the texts and asks for a
 * redraw. onMeasure asks for room for the bar and the text line.
 */
package com.minelia.vss.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A flat progress bar: a grey track, a lighter second progress (e.g. what is buffered) and the
 * blue progress over it, with the percentage in the middle and optional texts at both ends.
 */
class ProgressSeek @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Readable from outside, but set only by init, so the 0..100 clamp holds.
     */
    var progress = 0
        private set
    var secondProgress = 0
        private set
    private var startText = ""
    private var endText = ""

    private val density = resources.displayMetrics.density
    private val barHeight = 8 * density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E5E5E5") }
    private val secondPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#A9C8F5") }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#2F7BEA") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#333333")
        textSize = 12 * density
    }
    private val rect = RectF()

    /** Shows [progress] and [secondProgress] (percent, clamped to 0..100) and the end texts. */
    fun init(progress: Int, secondProgress: Int, startText: String, endText: String) {
        this.progress = progress.coerceIn(0, 100)
        this.secondProgress = secondProgress.coerceIn(0, 100)
        this.startText = startText
        this.endText = endText
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This is the bar height plus two text sizes plus 8dp. At density 2 that is 16 + 48 + 16 =
        // 80 px, which is then resolved against the parent's height limit.
        val wanted = (barHeight + textPaint.textSize * 2 + 8 * density).toInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(wanted, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val top = paddingTop.toFloat()
        val radius = barHeight / 2
        rect.set(left, top, right, top + barHeight)
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        // Each fill runs from the left edge to its share of the inner width. With 200 px inner
        // width and secondProgress 30, it ends 60 px right of left. Progress is drawn last, so it
        // covers the second progress where they overlap.
        rect.set(left, top, left + (right - left) * secondProgress / 100f, top + barHeight)
        canvas.drawRoundRect(rect, radius, radius, secondPaint)
        rect.set(left, top, left + (right - left) * progress / 100f, top + barHeight)
        canvas.drawRoundRect(rect, radius, radius, progressPaint)

        // The baseline sits one text size plus 4dp below the bar, so the glyphs hang just under
        // it.
        val textY = top + barHeight + textPaint.textSize + 4 * density
        val percent = "$progress%"
        canvas.drawText(percent, (left + right - textPaint.measureText(percent)) / 2, textY, textPaint)
        if (startText.isNotEmpty()) canvas.drawText(startText, left, textY, textPaint)
        if (endText.isNotEmpty()) canvas.drawText(endText, right - textPaint.measureText(endText), textY, textPaint)
    }
}
