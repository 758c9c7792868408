package com.quameria.lib.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * A horizontal ruler of one day (0 to 86399 seconds). The current time sits under the centre
 * line; the record parts (timeParts, in seconds of the day) are drawn as bars, alarm and motion
 * parts (type 1 and 2) in their own colours. Dragging moves the time: the callback hears the
 * touch start, every change and, when the finger lifts, the selected time.
 */
class TimeRulerView(context: Context) : View(context) {

    /** A recorded part of the day, in seconds from its start, and its record type. */
    class TimePart {
        var startTime: Int = 0
        var endTime: Int = 0
        var type: Int = 0
    }

    interface TimeCallBack {
        fun onTimeTouchStart()
        fun onTimeTouchEnd()
        fun onTimeChanged(newTimeValue: Int)
        fun onTimeSelected(newTimeValue: Int)
    }

    private val density = context.resources.displayMetrics.density

    /** Seconds shown per pixel: one hour takes 60 dp. */
    private val secondsPerPx = 3600f / (60f * density)

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#999999")
        strokeWidth = density
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textSize = 10f * density
        textAlign = Paint.Align.CENTER
    }
    private val partPaints = mapOf(
        0 to Paint().apply { color = Color.parseColor("#803F8CFF") },
        1 to Paint().apply { color = Color.parseColor("#80FF5A5A") },
        2 to Paint().apply { color = Color.parseColor("#80FFB020") }
    )
    private val centrePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#3F8CFF")
        strokeWidth = 2f * density
    }

    private var callBack: TimeCallBack? = null

    /** The time under the centre line, in seconds of the day. */
    var currentTime: Int = 0
        private set

    /** The record parts drawn, null before any were set. */
    val timeParts: List<TimePart>?
        get() = parts

    private var parts: List<TimePart>? = null

    fun setTimeParts(parts: List<TimePart>) {
        this.parts = parts
        invalidate()
    }

    private var lastX = 0f
    private var dragging = false

    fun setTimeCallBack(callBack: TimeCallBack?) {
        this.callBack = callBack
    }

    /** Moves the ruler to time (seconds of the day); ignored while the user drags it. */
    fun setCurrentTime(time: Int) {
        if (dragging) return
        currentTime = time.coerceIn(0, DAY_END)
        invalidate()
    }

    /** Replaces the parts and moves the ruler back to the day's start. */
    fun setTimePartListAndBackCenter(parts: List<TimePart>) {
        currentTime = 0
        setTimeParts(parts)
    }

    private fun xOf(time: Int): Float = width / 2f + (time - currentTime) / secondsPerPx

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        parts?.forEach { part ->
            val paint = partPaints[part.type] ?: partPaints.getValue(0)
            val left = xOf(part.startTime).coerceAtLeast(0f)
            val right = xOf(part.endTime).coerceAtMost(width.toFloat())
            if (right > left) canvas.drawRect(left, h * 0.35f, right, h, paint)
        }
        canvas.drawLine(0f, h - density / 2, width.toFloat(), h - density / 2, linePaint)
        for (minute in 0..DAY_END / 60 step 10) {
            val x = xOf(minute * 60)
            if (x < -density * 20 || x > width + density * 20) continue
            val hour = minute % 60 == 0
            canvas.drawLine(x, if (hour) h * 0.55f else h * 0.75f, x, h, linePaint)
            if (hour) canvas.drawText(String.format("%02d:00", minute / 60), x, h * 0.45f, textPaint)
        }
        canvas.drawLine(width / 2f, 0f, width / 2f, h, centrePaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
                callBack?.onTimeTouchStart()
            }

            MotionEvent.ACTION_MOVE -> {
                val moved = ((lastX - event.x) * secondsPerPx).roundToInt()
                if (moved != 0) {
                    lastX = event.x
                    currentTime = (currentTime + moved).coerceIn(0, DAY_END)
                    invalidate()
                    callBack?.onTimeChanged(currentTime)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                parent?.requestDisallowInterceptTouchEvent(false)
                callBack?.onTimeTouchEnd()
                if (event.actionMasked == MotionEvent.ACTION_UP) callBack?.onTimeSelected(currentTime)
            }
        }
        return true
    }

    companion object {
        private const val DAY_END = 86399
    }
}
