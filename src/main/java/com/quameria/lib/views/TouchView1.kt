/*
 * Draws an on-screen joystick: a translucent disc, a pad image, a ball image whose top-left corner
 * is touchImageX/touchImageY, and, when enabled, an arrow bitmap rotated toward the ball. The size
 * and every bitmap come from outerRadius, innerRadius and directRadius; init sets these, and
 * setOuterRadius rescales and lays out again. As a Runnable, run() turns deltaX/deltaY into a
 * direction code and reports it with currentEvent to the listener, reposting itself every 100 ms
 * until that event is ACTION_UP. onDraw reads only the ball position, never the offsets.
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
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.pow
import kotlin.math.sqrt

class TouchView1 @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr),
    Runnable {
    /**
     * 背景画笔
     */
    private val bgPaint: Paint = Paint()

    /**
     * 箭头旋转矩阵
     */
    private val mMatrix = Matrix()

    /**
     * 外圈半径
     */
    private var outerRadius = 0f

    /**
     * 中心按钮半径
     */
    private var innerRadius = 0f

    /**
     * 箭头半径
     */
    private var directRadius = 0f

    /**
     * 外圈-中心 距离
     */
    private var deltaRadius = 0f

    /**
     * 是否是用户拖动
     */
    private var isMoving = false

    /**
     * 是否显示箭头
     */
    private var shouldShowDirectionBmp = false

    /**
     * 箭头图片
     */
    private var mDirectionBmp: Bitmap? = null

    /**
     * 控制箭头颜色画笔
     */
    private var directPaint: Paint? = null

    /**
     * 背景图片
     */
    private lateinit var bgBmp: Bitmap

    /**
     * 中间GG图片
     */
    private lateinit var touchBmp: Bitmap

    /**
     * Top-left of the ball bitmap. At rest it is deltaRadius + directRadius, so the ball centre
     * (plus innerRadius) sits on the view centre, outerRadius + directRadius.
     */
    private var touchImageX = 0f
    private var touchImageY = 0f
    private var valueAnimatorResetX: ValueAnimator? = null
    private var valueAnimatorResetY: ValueAnimator? = null
    override fun onDraw(canvas: Canvas) {
        // The disc and pad are inset by directRadius, which leaves a margin for the arrow because
        // the arrow spans the whole view.
        canvas.drawCircle(outerRadius + directRadius, outerRadius + directRadius, outerRadius, bgPaint)
        canvas.drawBitmap(bgBmp, directRadius, directRadius, null)
        canvas.drawBitmap(touchBmp, touchImageX, touchImageY, null)
        // The arrow is skipped when either coordinate is at rest. At rest the two points would
        // coincide, and the angle would divide zero by zero.
        if (shouldShowDirectionBmp && deltaRadius + directRadius != touchImageX && deltaRadius + directRadius != touchImageY) {
            val angle = calTwoPointAngleDegree(
                directRadius + outerRadius.toDouble(),
                directRadius + outerRadius.toDouble(),
                touchImageX + innerRadius.toDouble(),
                touchImageY + innerRadius.toDouble()
            ).toFloat()
            mMatrix.reset()
            val px = mDirectionBmp!!.width / 2f
            val py = mDirectionBmp!!.height / 2f
            // Rotating between the two translations turns the arrow about its own centre, which is
            // the view centre because the arrow is scaled to the view size. For example, angle 90
            // (ball straight above) rotates it 90 degrees clockwise.
            mMatrix.postTranslate(-px, -py)
            mMatrix.postRotate((180 - angle))
            mMatrix.postTranslate(px, py)
            canvas.drawBitmap(mDirectionBmp!!, mMatrix, directPaint)
        }
    }

    /**
     * Stick offsets classified by run() against deltaRadius, the ball's travel from the centre to
     * the rim.
     */
    private var deltaX = 0f
    private var deltaY = 0f
    /**
     * Ignores the parent's specs and forces an exact square. For example, outerRadius 100 and
     * directRadius 30 with the arrow shown give 260 x 260 px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var newOuterRadius = 2 * outerRadius
        if (shouldShowDirectionBmp) {
            newOuterRadius += 2 * directRadius
        }
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(newOuterRadius.toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(newOuterRadius.toInt(), MeasureSpec.EXACTLY)
        )
    }

    private var mCalling = false
    private var mOnTouchValueListener: OnTouchValueListener? = null
    /**
     * Each axis counts only when its offset is strictly more than half of deltaRadius. For
     * example, deltaRadius 80, deltaX 50 and deltaY -45 give ratios 0.625 and 0.5625, so the
     * result is RIGHT + UP = 6 (UP_RIGHT); a deltaX of exactly 40 gives NONE on that axis.
     */
    override fun run() {
        val ratioX = abs(deltaX) / deltaRadius
        val ratioY = abs(deltaY) / deltaRadius
        val horizontal = if (ratioX > 0.5f) {
            if (deltaX > 0) RIGHT else LEFT
        } else {
            NONE
        }
        val vertical = if (ratioY > 0.5f) {
            if (deltaY > 0) DOWN else UP
        } else {
            NONE
        }
        // 水平与垂直方向值相加即得到斜向方向值
        val direct = horizontal + vertical
        // With no current event, nothing is reported and the loop stops. On ACTION_UP, pending
        // posts are removed but the final direction is still reported once; any other action
        // reposts this runnable after 100 ms.
        if (currentEvent != null) {
            if (currentEvent!!.action == MotionEvent.ACTION_UP) {
                removeCallbacks(this)
                mCalling = false
            } else {
                postDelayed(this, 100)
            }
            if (mOnTouchValueListener != null) {
                mOnTouchValueListener!!.onTouchValue(direct, currentEvent!!)
            }
        }
    }

    private var currentEvent: MotionEvent? = null

    /**
     * Zero or negative radii throw IllegalArgumentException. requestLayout is needed because
     * onMeasure takes the size from outerRadius; the ball bitmap keeps its size since innerRadius
     * does not change.
     */
    fun setOuterRadius(newOuterRadius: Float) {
        require(newOuterRadius > 0) { "outerRadius must be greater than 0" }
        outerRadius = newOuterRadius
        deltaRadius = outerRadius - innerRadius
        touchImageX = deltaRadius + directRadius
        touchImageY = touchImageX
        val bgSrc = BitmapFactory.decodeResource(resources, R.drawable.ui_pic_joystick_right_pad1)
        bgBmp = Bitmap.createScaledBitmap(
            bgSrc, (2.toFloat() * outerRadius).toInt(),
            (2.toFloat() * outerRadius).toInt(), true
        )
        if (shouldShowDirectionBmp) {
            val srcDirection = BitmapFactory.decodeResource(resources, R.drawable.ui_pic_joystick_arrow)
            mDirectionBmp = Bitmap.createScaledBitmap(
                srcDirection, (outerRadius + directRadius).toInt() * 2,
                (outerRadius + directRadius).toInt() * 2, true
            )
        }
        requestLayout()
        invalidate()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Keeps scrolling parents from taking over the drag from the first touch; the lock is
            // released on ACTION_UP.
            MotionEvent.ACTION_DOWN -> parent.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
            else -> {
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun setOnTouchValueListener(l: OnTouchValueListener) {
        mOnTouchValueListener = l
    }

    interface OnTouchValueListener {
        fun onTouchValue(direct: Int, event: MotionEvent)
    }

    /**
     * A horizontal code plus a vertical code gives a distinct diagonal code: LEFT 1 or RIGHT 2
     * plus UP 4 or DOWN 7 give 5, 6, 8 or 9, and no sum matches a single-axis code.
     */
    companion object {
        const val NONE = 0
        const val LEFT = 1
        const val RIGHT = 2
        const val UP = 4
        const val UP_LEFT = 5
        const val UP_RIGHT = 6
        const val DOWN = 7
        const val DOWN_LEFT = 8
        const val DOWN_RIGHT = 9
        /**
         * asin of |dy| / distance gives 0 to 90 degrees, and the quadrant in screen coordinates (y
         * pointing down) maps it to 0 to 360, counter-clockwise from the positive x axis. With the
         * centre at (0, 0), the point (1, -1) stays 45, (-1, 1) gives 225 and (1, 1) gives 315;
         * equal points give NaN.
         */
        fun calTwoPointAngleDegree(x0: Double, y0: Double, x1: Double, y1: Double): Double {
            val distant = calTwoPointDistant(x0, y0, x1, y1)
            val angleR = asin(abs(y1 - y0) / distant)
            var angle = angleR * 180 / Math.PI
            if (x1 < x0 && y1 < y0) {
                angle = 180 - angle
            } else if (x1 < x0 && y1 >= y0) {
                angle += 180.0
            } else if (x1 >= x0 && y1 >= y0) {
                angle = 360.0 - angle
            }
            return angle
        }

        fun calTwoPointDistant(x0: Double, y0: Double, x1: Double, y1: Double): Double {
            return sqrt((x1 - x0).pow(2.0) + (y1 - y0).pow(2.0))
        }
    }

    init {
        // The colour string is ARGB with alpha 0x40, so the disc is a translucent black under the
        // pad.
        bgPaint.isAntiAlias = true
        bgPaint.color = Color.parseColor("#40000000")
        val bgSrc = BitmapFactory.decodeResource(resources, R.drawable.ui_pic_joystick_right_pad1)
        val touchSrc = BitmapFactory.decodeResource(resources, R.drawable.ui_pic_joystick_control_ball1)
        outerRadius = TouchViewConstants.touchViewOuterRadius
        innerRadius = DisplayHelper.dpToPx(20)
        directRadius = DisplayHelper.dpToPx(10).toFloat()
        deltaRadius = outerRadius - innerRadius
        isMoving = false
        shouldShowDirectionBmp = true
        val srcDirection = BitmapFactory.decodeResource(resources, R.drawable.ui_pic_joystick_arrow)
        mDirectionBmp = Bitmap.createScaledBitmap(
            srcDirection, 2 * (outerRadius + directRadius).toInt(),
            2 * (outerRadius + directRadius).toInt(), true
        )
        directPaint = Paint()
        // SRC_IN keeps the arrow's alpha but paints every visible pixel in the given colour.
        directPaint!!.colorFilter = PorterDuffColorFilter(Color.parseColor("#4980ff"), PorterDuff.Mode.SRC_IN)
        bgBmp = Bitmap.createScaledBitmap(
            bgSrc, (2.toFloat() * outerRadius).toInt(),
            (2.toFloat() * outerRadius).toInt(), true
        )
        touchBmp = Bitmap.createScaledBitmap(
            touchSrc, (2.toFloat() * innerRadius).toInt(),
            (2.toFloat() * innerRadius).toInt(), true
        )
        touchImageX = deltaRadius + directRadius
        touchImageY = deltaRadius + directRadius
        // Each animator ends at the resting position and runs for 200 ms. Every update writes one
        // coordinate and invalidates the view so onDraw follows the motion.
        valueAnimatorResetX = ValueAnimator.ofFloat(touchImageX, deltaRadius + directRadius)
        valueAnimatorResetX!!.duration = 200
        valueAnimatorResetX!!.addUpdateListener { animation ->
            touchImageX = (animation.animatedValue as Float)
            invalidate()
        }
        valueAnimatorResetY = ValueAnimator.ofFloat(touchImageY, deltaRadius + directRadius)
        valueAnimatorResetY!!.duration = 200
        valueAnimatorResetY!!.addUpdateListener { animation ->
            touchImageY = (animation.animatedValue as Float)
            invalidate()
        }
    }
}
