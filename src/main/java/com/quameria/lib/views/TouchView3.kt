/*
 * Draws an on-screen joystick, made of a pad circle, a draggable ball and an optional arrow, and
 * turns the finger's offset from the centre into a direction code for a listener. onTouchEvent
 * stores the raw offset in deltaX and deltaY and keeps the ball inside the pad. When no report
 * loop is running, it also posts run(), which reposts itself every 100ms and reports codeX + codeY
 * with a copy of the latest event. On release or cancel, two animators slide the ball back to
 * rest, where its top-left is deltaRadius + directRadius on both axes. The radii fix the view's
 * size, and setOuterRadius rebuilds the bitmaps and layout that depend on them.
 */
package com.quameria.lib.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.quameria.lib.R
import com.quameria.lib.utils.DisplayHelper
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Implements Runnable so the view itself is the callback that post and postDelayed schedule for
 * the repeating direction report.
 */
class TouchView3 @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Runnable {
    /**
     * Receives the summed direction code, which is NONE or one of the constants below, and the
     * stored event copy; run() calls it from the view's post queue on the UI thread.
     */
    interface OnTouchValueListener {
        fun onTouchValue(direct: Int, event: MotionEvent)
    }


    private val bgPaint = Paint()

    /**
     * 大圆半径
     */
    private var outerRadius = 0f

    /**
     * 小球半径
     */
    private var innerRadius = 0f

    /**
     * 方向箭头区域的宽度
     */
    private var directRadius = 0f

    /**
     * 大圆半径 - 小圆半径
     */
    private var deltaRadius = 0f
    private var isMoving = false

    /**
     * 是否需要显示方向指示
     */
    private var shouldShowDirectionBmp = false
    /**
     * Sized to the whole view, 2 × (outerRadius + directRadius), so drawing it at the origin
     * covers the pad and the ring of width directRadius around it.
     */
    private var mDirectionBmp: Bitmap? = null
    private var directPaint: Paint? = null
    private var bgBmp: Bitmap
    private var touchBmp: Bitmap
    /**
     * Top-left of the ball bitmap in view coordinates; the ball centre is this plus innerRadius.
     * The rest value centres the ball: with 90, 20 and 10dp it is 70 + 10 = 80, and 80 + 20 = 100
     * is the view centre.
     */
    private var touchImageX = 0f
    private var touchImageY = 0f
    private var valueAnimatorResetX: ValueAnimator? = null
    private var valueAnimatorResetY: ValueAnimator? = null
    /**
     * Raw finger offset from the view centre, not clamped, so run() tests the finger position
     * rather than the ball's, and after release it still holds the last offset for the final
     * report.
     */
    private var deltaX = 0f
    private var deltaY = 0f

    init {
        bgPaint.isAntiAlias = true
        bgPaint.color = Color.parseColor("#40000000")
        val tmpBgBmp = BitmapFactory.decodeResource(
            resources,
            R.drawable.ui_pic_joystick_right_pad3
        )
        val tmpBtnBmp = BitmapFactory.decodeResource(
            resources,
            R.drawable.ui_pic_joystick_control_ball
        )
        // Defaults of 90dp pad, 20dp ball and 10dp arrow ring give a deltaRadius of 70dp, the
        // farthest the ball centre can move from the view centre.
        outerRadius = DisplayHelper.dpToPx(90).toFloat()
        innerRadius = DisplayHelper.dpToPx(20).toFloat()
        directRadius = DisplayHelper.dpToPx(10).toFloat()
        deltaRadius = outerRadius - innerRadius
        isMoving = false
        shouldShowDirectionBmp = true
        val tmp = BitmapFactory.decodeResource(
            resources,
            R.drawable.ui_pic_joystick_arrow
        )
        // (outerRadius + directRadius) is truncated to Int before doubling, so the arrow's side is
        // always even.
        mDirectionBmp = Bitmap.createScaledBitmap(
            tmp,
            (outerRadius + directRadius).toInt() * 2,
            (outerRadius + directRadius).toInt() * 2,
            true
        )
        directPaint = Paint()
        directPaint!!.colorFilter =
            PorterDuffColorFilter(Color.parseColor("#4980ff"), PorterDuff.Mode.SRC_IN)
        bgBmp = Bitmap.createScaledBitmap(
            tmpBgBmp,
            (outerRadius * 2).toInt(),
            (outerRadius * 2).toInt(),
            true
        )
        touchBmp = Bitmap.createScaledBitmap(
            tmpBtnBmp,
            (innerRadius * 2).toInt(),
            (innerRadius * 2).toInt(),
            true
        )
        touchImageX = deltaRadius + directRadius
        touchImageY = deltaRadius + directRadius
        // Both animators start with equal start and end values; onTouchEvent sets the real start
        // from the ball's position before each start().
        valueAnimatorResetX =
            ValueAnimator.ofFloat(touchImageX, deltaRadius + directRadius)
        valueAnimatorResetX?.setDuration(200)
        valueAnimatorResetX?.addUpdateListener { animation ->
            touchImageX = animation.animatedValue as Float
            invalidate()
        }
        valueAnimatorResetY =
            ValueAnimator.ofFloat(touchImageY, deltaRadius + directRadius)
        valueAnimatorResetY?.setDuration(200)
        valueAnimatorResetY?.addUpdateListener { animation ->
            touchImageY = animation.animatedValue as Float
            invalidate()
        }
    }

    /**
     * Takes the ball centre and converts it to the bitmap's top-left. It posts run() only when
     * mCalling is false, and only run() clears mCalling again, on up or cancel.
     */
    private fun onBallMove(ballCenterX: Float, ballCenterY: Float) {
        touchImageX = ballCenterX - innerRadius
        touchImageY = ballCenterY - innerRadius
        invalidate()
        if (!mCalling) {
            mCalling = true
            post(this)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // Keeps the parent from intercepting the gesture while the joystick is held; the
            // unmasked action means only the primary pointer's down and up toggle this.
            MotionEvent.ACTION_DOWN -> parent.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }

    private val mMatrix = Matrix()
    /**
     * Layers, back to front: the filled pad circle, the pad bitmap offset by directRadius, the
     * ball, then the tinted arrow.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(
            directRadius + outerRadius,
            directRadius + outerRadius,
            outerRadius,
            bgPaint
        )
        canvas.drawBitmap(
            bgBmp,
            directRadius,
            directRadius,
            null
        )
        canvas.drawBitmap(touchBmp, touchImageX, touchImageY, null)
        if (shouldShowDirectionBmp) {
            // The arrow is skipped while either ball coordinate sits exactly on its rest value,
            // which includes the rest position, where the angle would divide by a zero distance.
            if (deltaRadius + directRadius == touchImageX || deltaRadius + directRadius == touchImageY) return
            // Angle of the ball centre around the view centre, counter-clockwise with up as 90: a
            // ball straight above gives 90, so the arrow turns by 180 - 90 = 90 degrees.
            val angle: Float = calTwoPointAngleDegree(
                outerRadius + directRadius.toDouble(),
                (outerRadius + directRadius.toDouble()),
                touchImageX + innerRadius.toDouble(),
                touchImageY + innerRadius.toDouble()
            ).toFloat()
            mMatrix.reset()
            val half = mDirectionBmp!!.width / 2.0f
            val half2 = mDirectionBmp!!.height / 2.0f
            // Translating, rotating and translating back turns the arrow about its own centre,
            // which is also the view centre because the bitmap fills the view.
            mMatrix.postTranslate(-half, -half2)
            mMatrix.postRotate(180 - angle)
            mMatrix.postTranslate(half, half2)
            canvas.drawBitmap(mDirectionBmp!!, mMatrix, directPaint)
        }
    }

    /**
     * Ignores the parent's specs and forces a square of the pad diameter plus the arrow ring on
     * each side: 180 + 2 × 10 = 200dp by default.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = (outerRadius * 2).let {
            if (shouldShowDirectionBmp) {
                it + directRadius * 2
            } else {
                it
            }
        }

        val widthMS =
            MeasureSpec.makeMeasureSpec(w.toInt(), MeasureSpec.EXACTLY)
        super.onMeasure(widthMS, widthMS)
    }

    private var mOnTouchValueListener: OnTouchValueListener? = null
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A fresh copy each event: run() and the listener, which hands it to an IO thread, read it
        // after dispatch, so an earlier copy is not recycled.
        currentEvent = MotionEvent.obtain(event)
        // Offset from the view centre at outerRadius + directRadius; positive X is right and
        // positive Y is down.
        deltaX = event.x - outerRadius - directRadius
        deltaY = event.y - outerRadius - directRadius
        // Inside the circle of radius deltaRadius the ball follows the finger as is. Outside
        // it, the offset is scaled onto a circle of radius deltaRadius. The sqrt is never zero
        // here, because the offset is at least deltaRadius. With deltaRadius 70dp, a
        // touch at dx=140, dy=0 puts the ball centre at dx=70.
        if (deltaX * deltaX + deltaY * deltaY < deltaRadius * deltaRadius) {
            onBallMove(event.x, event.y)
        } else {
            /**
             * 按比例缩小直到空间大小
             */
            val sqrt = sqrt(deltaX.toDouble() * deltaX + deltaY.toDouble() * deltaY).toFloat()
            onBallMove(
                outerRadius + directRadius + deltaX * deltaRadius / sqrt,
                outerRadius + directRadius + deltaY * deltaRadius / sqrt
            )
        }
        // Movement or an extra pointer stops a running return animation. Other actions, such as
        // ACTION_UP and ACTION_CANCEL, animate the ball from where it now is back to rest over
        // 200ms.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                valueAnimatorResetX?.cancel()
                valueAnimatorResetY?.cancel()
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                valueAnimatorResetX?.cancel()
                valueAnimatorResetY?.cancel()
            }
            else -> {
                valueAnimatorResetX?.setFloatValues(touchImageX, deltaRadius + directRadius)
                valueAnimatorResetY?.setFloatValues(touchImageY, deltaRadius + directRadius)
                valueAnimatorResetX?.start()
                valueAnimatorResetY?.start()
            }
        }
        // Consuming every event keeps the following moves and the release coming to this view.
        return true
    }

    private var mCalling = false
    private var currentEvent: MotionEvent? = null
    /**
     * Fraction of deltaRadius that the offset on an axis must exceed to count: with 70dp, a 40dp
     * offset gives 0.57 and counts, while 30dp gives 0.43 and is NONE on that axis.
     */
    private val rate = 0.5f
    /**
     * This repeats every 100ms until the stored event is ACTION_UP or ACTION_CANCEL, and mCalling
     * keeps a second loop from being posted. The listener still gets one final call carrying that event.
     */
    override fun run() {
        val rateX = abs(deltaX) / deltaRadius
        val rateY = abs(deltaY) / deltaRadius
        // Each axis yields one code, and their sum names the diagonal: LEFT + UP is 1 + 4 = 5,
        // UP_LEFT, and RIGHT + DOWN is 2 + 7 = 9, DOWN_RIGHT.
        val codeX = if (rateX > rate) if (deltaX > 0) RIGHT else LEFT else NONE
        val codeY = if (rateY > rate) if (deltaY > 0) DOWN else UP else NONE
        currentEvent?.let {
            // Compares the unmasked action, so only a primary ACTION_UP or ACTION_CANCEL ends the
            // loop; a stored ACTION_POINTER_UP keeps it going.
            if (it.action == MotionEvent.ACTION_UP || it.action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(this)
                mCalling = false
            } else {
                postDelayed(this, 100)
            }
            mOnTouchValueListener?.onTouchValue(codeX + codeY, it)
        }
    }

    /**
     * Rebuilds what depends on the pad size: deltaRadius, the ball's rest position, and the pad
     * and arrow bitmaps. innerRadius and the ball bitmap stay as they are. requestLayout is needed
     * because onMeasure derives the size from outerRadius.
     */
    fun setOuterRadius(outerRadius: Float) {
        require(outerRadius > 0) { "outerRadius must be greater than 0" }
        this.outerRadius = outerRadius
        deltaRadius = this.outerRadius - innerRadius
        touchImageX = deltaRadius + directRadius
        touchImageY = deltaRadius + directRadius
        val tmpBgBmp = BitmapFactory.decodeResource(
            resources,
            R.drawable.ui_pic_joystick_right_pad3
        )
        bgBmp = Bitmap.createScaledBitmap(
            tmpBgBmp, (outerRadius * 2).toInt(),
            (outerRadius * 2).toInt(), true
        )
        if (shouldShowDirectionBmp) {
            val bmp = BitmapFactory.decodeResource(
                resources,
                R.drawable.ui_pic_joystick_arrow
            )
            mDirectionBmp = Bitmap.createScaledBitmap(
                bmp,
                (this.outerRadius + directRadius).toInt() * 2,
                (this.outerRadius + directRadius).toInt() * 2,
                true
            )
        }
        requestLayout()
        invalidate()
    }

    fun setOnTouchValueListener(l: OnTouchValueListener) {
        mOnTouchValueListener = l
    }

    companion object {
        fun calTwoPointDistant(x0: Double, y0: Double, x1: Double, y1: Double): Double {
            return sqrt((x1 - x0).pow(2.0) + (y1 - y0).pow(2.0))
        }

        /**
         * 计算 (x1, y1) 相对 (x0, y0) 的角度，单位为度
         */
        fun calTwoPointAngleDegree(x0: Double, y0: Double, x1: Double, y1: Double): Double {
            // radian holds the distance, not an angle. asin of |dy| over it gives 0 to 90 degrees,
            // and the branches place that in its quadrant with y growing downward: left-above
            // gives 180 - a, left-below 180 + a, right-below 360 - a and right-above a. A point
            // straight to the right, with dy 0, falls in the third branch and yields 360.
            val radian: Double = calTwoPointDistant(x0, y0, x1, y1)
            val angle = asin(abs(y1 - y0) / radian) * 180 / PI
            return if (x1 < x0 && y1 < y0) {
                180 - angle
            } else if (x1 < x0 && y1 >= y0) {
                180 + angle
            } else if (x1 >= x0 && y1 >= y0) {
                360 - angle
            } else {
                angle
            }
        }

        /**
         * One horizontal code plus one vertical code gives each diagonal, and NONE is 0, so an
         * axis below the threshold adds nothing.
         */
        const val LEFT = 0x01
        const val RIGHT = 0x02
        const val UP = 0x04
        const val DOWN = 0x07
        const val UP_LEFT = 0x05
        const val UP_RIGHT = 0x06
        const val DOWN_LEFT = 0x08
        const val DOWN_RIGHT = 0x09

        /**
         * <pre>
         *        0x04
         *     05 ____ 06
         * 0x01 | ____ | 0x02
         *     08      09
         *        0x07
        </pre> *
         */
        const val NONE = 0x00
    }
}
