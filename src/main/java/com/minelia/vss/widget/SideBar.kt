package com.minelia.vss.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * The letter index at the side of the country list: A to Z, then # for names that start with
 * anything else. Touching or sliding over a letter reports it and shows it large in the given
 * text view until the finger lifts.
 */
class SideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        val LETTERS: Array<String> = (('A'..'Z').map { it.toString() } + "#").toTypedArray()
    }

    fun interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(letter: String)
    }

    private var listener: OnTouchingLetterChangedListener? = null
    private var textDialog: TextView? = null
    private var choose = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Typeface.DEFAULT_BOLD
        textAlign = Paint.Align.CENTER
    }

    fun setTextView(view: TextView) {
        textDialog = view
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (height == 0) return
        val slot = height.toFloat() / LETTERS.size
        paint.textSize = minOf(
            slot * 0.8f,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
        )
        for (i in LETTERS.indices) {
            paint.color = if (i == choose) Color.parseColor("#1E6FD9") else Color.GRAY
            // The baseline sits so the letter is centred in its slot.
            val y = slot * i + slot / 2 - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(LETTERS[i], width / 2f, y, paint)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val index = (event.y / height * LETTERS.size).toInt()
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                choose = -1
                textDialog?.visibility = INVISIBLE
                invalidate()
            }

            else -> if (index != choose && index in LETTERS.indices) {
                choose = index
                listener?.onTouchingLetterChanged(LETTERS[index])
                textDialog?.text = LETTERS[index]
                textDialog?.visibility = VISIBLE
                invalidate()
            }
        }
        return true
    }
}
