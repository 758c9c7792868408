/*
 * Draws a 270° arc whose start angle comes from a looping animator. Each animation frame stores
 * the angle and invalidates, so onDraw redraws at the new position. The attach, detach and
 * visibility callbacks start or cancel the animator, so it turns only while the view is attached
 * and shown.
 */
package com.quameria.lib.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.animation.LinearInterpolator

/** A spinner: a 270° arc of the given colour turning while the view is attached and visible. */
class LoadingView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.WHITE }
    private var size = 0
    private var angle = 0f
    /**
     * One full turn per second, repeated without end at constant speed; each frame's value, from 0
     * to 360, becomes the arc's start angle.
     */
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            angle = it.animatedValue as Float
            invalidate()
        }
    }

    var color: Int = Color.WHITE
        set(value) {
            field = value
            paint.color = value
            invalidate()
        }

    fun setSize(size: Int) {
        this.size = size
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a size set, both sides ask for that size, and resolveSize shrinks it if the
        // parent's spec is smaller; with no size set, default measuring applies.
        if (size > 0) setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
        else super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is a tenth of the width, and the arc's box is inset by it on every side: a
        // 100 px view gets a 10 px stroke drawn in the box from 10 to 90.
        val stroke = width / 10f
        paint.strokeWidth = stroke
        canvas.drawArc(stroke, stroke, width - stroke, height - stroke, angle, 270f, false, paint)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // isShown also checks ancestors, so a hidden parent stops the spinner too.
        if (isAttachedToWindow && isShown) animator.start() else animator.cancel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isShown) animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }
}
