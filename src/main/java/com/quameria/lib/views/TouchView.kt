/*
 * Draws an on-screen joystick: a translucent pad, a ball that follows the finger within a limited
 * travel, and an arrow rotated toward the ball. onTouchEvent stores a copy of each event and the
 * finger's offset from the pad centre, then moves the ball through onBallMove. onBallMove
 * invalidates the view for onDraw and posts the view itself as a Runnable once. run turns the
 * stored offset into a direction code and passes it to the listener with the stored event,
 * repeating every 100 ms until an up or cancel event is seen. On release, the reset animators put
 * the ball back at its rest offset.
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
import com.quameria.lib.constants.TouchViewConstants
import com.quameria.lib.utils.DisplayHelper

/**
 * Implements Runnable so the view can post itself as the repeating callback that reports direction
 * codes.
 */
class TouchView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Runnable {

    companion object {
        /**
         * Plain Euclidean distance; from (0,0) to (3,4) it returns 5.
         */
        fun calTwoPointDistant(x0: Double, y0: Double, x1: Double, y1: Double): Double {
            return Math.sqrt(Math.pow(x1 - x0, 2.0) + Math.pow(y1 - y0, 2.0))
        }

        /**
         * Returns the direction from (x0,y0) to (x1,y1) in degrees, from 0 to 360, counted
         * counter-clockwise from the positive x axis on a screen whose y grows downward. Arcsine
         * alone gives only 0 to 90, so the quadrant branches below map it: a point straight up
         * gives 90, and a point straight left gives 180. When the two points coincide, the
         * distance is zero and the result is NaN.
         */
        fun calTwoPointAngleDegree(x0: Double, y0: Double, x1: Double, y1: Double): Double {
            val distant = calTwoPointDistant(x0, y0, x1, y1)
            val sinvalue = Math.abs(y1 - y0) / distant
            var value = 180.0 * Math.asin(sinvalue) / Math.PI
            // Example: a point 1 left and 1 above gives an arcsine of 45, which becomes 135 here.
            // A point 1 left and 1 below gives 225, 1 right and 1 below gives 315, and
            // right-and-above keeps 45.
            if (x1 < x0 && y1 < y0) {
                value = 180 - value
            } else if (x1 < x0 && y1 >= y0) {
                value += 180
            } else if (x1 >= x0 && y1 >= y0) {
                value = 360 - value
            }
            return value
        }

        /**
         * Direction codes passed to the listener. run adds one horizontal and one vertical code,
         * so the combinations are sums: UP_LEFT 5, UP_RIGHT 6, DOWN_LEFT 8, DOWN_RIGHT 9. Every
         * possible sum (0, 1, 2, 4, 5, 6, 7, 8, 9) is distinct.
         */
        const val NONE = 0
        const val LEFT = 1
        const val RIGHT = 1 shl 1
        const val UP = 1 shl 2
        const val UP_LEFT = UP or LEFT
        const val UP_RIGHT = UP or RIGHT
        const val DOWN = 7
        const val DOWN_LEFT = DOWN + LEFT
        const val DOWN_RIGHT = DOWN + RIGHT
    }

    interface OnTouchValueListener {
        fun onTouchValue(direct: Int, event: MotionEvent)
    }

    private var valueAnimatorResetX: ValueAnimator? = null
    private var valueAnimatorResetY: ValueAnimator? = null
    /**
     * Copy of the latest touch event, made with MotionEvent.obtain. run reads it to report to the
     * listener and to decide when the loop stops.
     */
    private var currentEvent: MotionEvent? = null
    private val bgPaint: Paint = Paint()
    private var innerRadius = 0f
    private var directRadius = 0f
    private var outerRadius = 0f
    private val mMatrix = Matrix()
    /**
     * Limit on how far the ball centre may move from the pad centre; it equals outerRadius minus
     * innerRadius.
     */
    private var deltaRadius = 0f
    private var deltaX = 0f
    private var deltaY = 0f
    private var bgBmp: Bitmap
    private var touchBmp: Bitmap
    /**
     * Top-left corner of the ball bitmap, not its centre; the ball centre is this value plus
     * innerRadius.
     */
    private var touchImageX = 0f
    private var touchImageY = 0f
    private var isMoving = false
    private var mOnTouchValueListener: OnTouchValueListener? = null
    /**
     * True while a run loop is scheduled; set in onBallMove and cleared in run on up or cancel.
     */
    private var mCalling = false
    private var shouldShowDirectionBmp = false
    private var mDirectionBmp: Bitmap? = null
    private var directPaint: Paint? = null

    init {
        bgPaint.setAntiAlias(true)
        bgPaint.setColor(Color.parseColor("#40000000"))
        val bitmap: Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ui_pic_joystick_right_pad1)
        val rawBtn: Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ui_pic_joystick_control_ball1)
        outerRadius = TouchViewConstants.touchViewOuterRadius//外圆半径
        innerRadius = DisplayHelper.dpToPx(20).toFloat()//内圆半径
        directRadius = DisplayHelper.dpToPx(10).toFloat()//距离半径
        // Example: an outer radius of 100 px and an inner radius of 60 px leave 40 px of travel.
        deltaRadius = outerRadius - innerRadius
        isMoving = false
        shouldShowDirectionBmp = true
        val directionBtnTmp: Bitmap =
            BitmapFactory.decodeResource(getResources(), R.drawable.ui_pic_joystick_arrow)
        // Scaled to the full view size, so it is drawn at the origin and rotated about its own
        // centre, which is the pad centre. The radius sum is truncated to Int before doubling, so
        // 100.6 gives 200.
        mDirectionBmp = Bitmap.createScaledBitmap(
            directionBtnTmp,
            2 * (outerRadius + directRadius).toInt(),
            2 * (outerRadius + directRadius).toInt(),
            true
        )
        directPaint = Paint()
        // SRC_IN keeps the arrow bitmap's alpha and replaces its colours with the single filter
        // colour.
        directPaint!!.colorFilter = PorterDuffColorFilter(Color.parseColor("#4980ff"), PorterDuff.Mode.SRC_IN)
        bgBmp = Bitmap.createScaledBitmap(bitmap, (2 * outerRadius).toInt(),
            (2 * outerRadius).toInt(), true)
        touchBmp = Bitmap.createScaledBitmap(rawBtn, (2 * innerRadius).toInt(),
            (2 * innerRadius).toInt(), true)
        // Rest position: the pad centre is outerRadius + directRadius, and subtracting innerRadius
        // gives the top-left that centres the ball there.
        touchImageX = deltaRadius + directRadius
        touchImageY = deltaRadius + directRadius
        // touchImageX already equals the rest value here, so both endpoints are the rest offset.
        // Each update writes that value, so running the animator returns the ball to rest.
        valueAnimatorResetX = ValueAnimator.ofFloat(touchImageX, deltaRadius + directRadius)
        valueAnimatorResetX?.duration = 200
        valueAnimatorResetX?.addUpdateListener {
            touchImageX = it.animatedValue as Float
            invalidate()
        }
        valueAnimatorResetY = ValueAnimator.ofFloat(touchImageY, deltaRadius + directRadius)
        valueAnimatorResetY?.duration = 200
        valueAnimatorResetY?.addUpdateListener {
            touchImageY = it.animatedValue as Float
            invalidate()
        }
    }

    private fun onBallMove(x: Float, y: Float) {
        // Callers pass the ball centre; the bitmap is drawn from its top-left, hence the
        // innerRadius shift.
        touchImageX = x - innerRadius
        touchImageY = y - innerRadius
        invalidate()
        // Only the first move posts the runnable; later moves just update the position and deltas,
        // which the running loop reads on its next tick.
        if (!mCalling) {
            mCalling = true
            post(this)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Parent views are told not to intercept from press until release, so a scrolling
                // container cannot take over the drag.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDraw(canvas: Canvas) {
        // Drawn in order: the translucent disc, then the pad bitmap offset by directRadius so it
        // is centred, then the ball on top.
        canvas.drawCircle(
            outerRadius + directRadius,
            outerRadius + directRadius,
            outerRadius,
            bgPaint
        )
        canvas.drawBitmap(bgBmp, directRadius, directRadius, null)
        canvas.drawBitmap(touchBmp, touchImageX, touchImageY, null)
        // The arrow is drawn only when both ball coordinates differ from the rest offset. So no
        // arrow appears at rest, or when the ball lies exactly on the horizontal or vertical line
        // through the centre.
        if (shouldShowDirectionBmp && deltaRadius + directRadius != touchImageX && deltaRadius + directRadius != touchImageY) {
            val d = calTwoPointAngleDegree(
                outerRadius.toDouble() + directRadius,
                outerRadius.toDouble() + directRadius,
                innerRadius.toDouble() + touchImageX,
                touchImageY.toDouble() + innerRadius
            ).toFloat()
            mMatrix.reset()
            val dx = mDirectionBmp!!.width / 2f
            val dy = mDirectionBmp!!.height / 2f
            mMatrix.postTranslate(-dx, -dy)
            // The bitmap centre is moved to the origin, rotated by 180 minus the ball angle, then
            // moved back. A ball straight right (0 degrees) turns the arrow 180 degrees; a ball
            // straight up turns it 90 degrees clockwise on screen.
            mMatrix.postRotate(180 - d)
            mMatrix.postTranslate(dx, dy)
            canvas.drawBitmap(mDirectionBmp!!, mMatrix, directPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Parent constraints are ignored and an exact square is forced; for example, outer 100 px
        // and direct 10 px give 220 px.
        var measureSize = outerRadius * 2
        if (shouldShowDirectionBmp) {
            measureSize += 2 * directRadius
        }
        val arg = MeasureSpec.makeMeasureSpec(measureSize.toInt(), MeasureSpec.EXACTLY)
        super.onMeasure(arg, arg)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        currentEvent = MotionEvent.obtain(event)
        deltaX = event.x - outerRadius - directRadius
        deltaY = event.y - outerRadius - directRadius
        // Inside the square of half-side deltaRadius, the ball follows the finger directly. The
        // test is per axis, so near the diagonals the ball centre can reach about 1.41 times
        // deltaRadius from the centre.
        if (Math.abs(deltaX) < deltaRadius && Math.abs(deltaY) < deltaRadius) {
            onBallMove(event.x, event.y)
        } else {
            val distance =
                Math.sqrt(deltaX.toDouble() * deltaX + deltaY.toDouble() * deltaY).toFloat() //点击点到圆心距离
            // Outside that square, the offset is scaled to length deltaRadius along the same
            // direction. With deltaRadius 40 and a touch 120 px right of centre, the ball centre
            // sits 40 px right.
            onBallMove(
                outerRadius + directRadius + deltaX * deltaRadius / distance,
                outerRadius + directRadius + deltaY * deltaRadius / distance
            )
        }
        when (event.actionMasked) {
            // Press, move and pointer events cancel any running reset so it cannot overwrite the
            // finger position. Up, cancel and all other actions start the reset after the ball has
            // been placed.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                valueAnimatorResetX?.cancel()
                valueAnimatorResetY?.cancel()
            }
            else -> {
                valueAnimatorResetX?.start()
                valueAnimatorResetY?.start()
            }
        }
        return true
    }

    override fun run() {
        // The rates use the raw finger offset, not the clamped ball position, so they can exceed
        // 1. An axis counts only above half of deltaRadius: with deltaRadius 40, deltaX -30 gives
        // 0.75 and LEFT, deltaY 10 gives 0.25 and NONE, so 1 is reported.
        val rateX = Math.abs(deltaX) / deltaRadius
        val rateY = Math.abs(deltaY) / deltaRadius
        // horizontal and vertical parts are summed into one direction value
        val directX = if (rateX > 0.5f) if (deltaX > 0) RIGHT else LEFT else NONE
        val directY = if (rateY > 0.5f) if (deltaY > 0) DOWN else UP else NONE
        val event = currentEvent
        if (event != null) {
            // Only ACTION_UP or ACTION_CANCEL ends the loop. The listener still gets that final event.
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(this)
                mCalling = false
            } else {
                postDelayed(this, 100)
            }
            // Called first when the post runs on the main thread, then about every 100 ms, each
            // time with the latest stored event copy.
            mOnTouchValueListener?.onTouchValue(directX + directY, event)
        }
    }

    fun setOuterRadius(outerRadius: Float) {
        // Only non-positive values are rejected.
        if (outerRadius <= 0) {
            throw IllegalArgumentException("outerRadius must be greater than 0")
        }
        this.outerRadius = outerRadius
        deltaRadius = this.outerRadius - innerRadius
        touchImageX = deltaRadius + directRadius
        touchImageY = deltaRadius + directRadius
        // keep the reset animation targeting the new centre
        valueAnimatorResetX?.setFloatValues(touchImageX, touchImageX)
        valueAnimatorResetY?.setFloatValues(touchImageY, touchImageY)
        // The pad is decoded and rescaled again because its size depends on outerRadius.
        val bitmap: Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ui_pic_joystick_right_pad1)
        bgBmp = Bitmap.createScaledBitmap(
            bitmap,
            (2 * this.outerRadius).toInt(),
            (2 * this.outerRadius).toInt(),
            true
        )
        if (shouldShowDirectionBmp) {
            val directionBtnTmp: Bitmap =
                BitmapFactory.decodeResource(getResources(), R.drawable.ui_pic_joystick_arrow)
            mDirectionBmp = Bitmap.createScaledBitmap(
                directionBtnTmp,
                2 * (this.outerRadius + directRadius).toInt(),
                2 * (this.outerRadius + directRadius).toInt(),
                true
            )
        }
        // requestLayout is needed because onMeasure derives the view size from outerRadius;
        // invalidate redraws with the new bitmaps and rest position.
        requestLayout()
        invalidate()
    }

    fun setOnTouchValueListener(l: OnTouchValueListener) {
        mOnTouchValueListener = l
    }
}
