/*
 * Draws a black video tile with an add icon, a loading spinner and an error text centred on it,
 * and a snapshot/record overlay covering it. The player's IVideoView2 callbacks decide which
 * indicator shows: buffering shows the spinner, ready hides all three and keeps the screen on, and
 * an error shows its text. Recording and screenshot events are forwarded to the overlay. While the
 * tile is animated, it counter-scales these children, and animatorRestore returns them to normal
 * size.
 */
package com.minelia.vss.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.quameria.lib.utils.DisplayHelper
import com.quameria.lib.views.LoadingView
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.player.IVideoView2
import com.galnenex.vestaadvanced.R

class TextureFrameLayout : FrameLayout, IVideoView2.OnPlayerEventListener,
    IVideoView2.OnRecordStateListener, IVideoView2.OnScreenshotListener, ValueAnimator.AnimatorUpdateListener,
    OnAnimatorEndRequest {
    private val TAG = javaClass.simpleName
    private val loadingView: LoadingView
    /**
     * It is added last, so it draws above the other children.
     */
    private val selectView: SnapshotOrRecordFrameLayout
    private val errorView: TextView
    private val addView: ImageView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setBackgroundColor(Color.BLACK)
        addView = ImageView(context)
        addView.setImageResource(R.drawable.ic_add_channel)
        // The add icon is a centred 16dp square, which is 48px at density 3. It is the only
        // indicator shown at start, because the spinner and the error text begin GONE.
        addView(addView, LayoutParams((16 * context.resources.displayMetrics.density).toInt(), (16 * context.resources.displayMetrics.density).toInt(), Gravity.CENTER))

        loadingView = LoadingView(context)
        loadingView.setSize(DisplayHelper.dp2px(context, 20))
        loadingView.color = Color.WHITE
        loadingView.visibility = GONE
        addView(loadingView, LayoutParams((20 * context.resources.displayMetrics.density).toInt(), (20 * context.resources.displayMetrics.density).toInt(), Gravity.CENTER))

        errorView = TextView(context)
        errorView.textSize = 12.0f
        errorView.setTextColor(Color.WHITE)
        errorView.visibility = GONE
        errorView.maxLines = 2
        errorView.gravity = Gravity.CENTER
        errorView.ellipsize = TextUtils.TruncateAt.END
        val padding: Int = DisplayHelper.dp2px(context, 10)
        errorView.setPadding(padding, errorView.paddingTop, padding, errorView.paddingBottom)
        addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        selectView = SnapshotOrRecordFrameLayout(context)
        addView(selectView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        try {
            // Using the inverse of the animated value keeps the children at their on-screen size
            // while the tile scales, so a value of 2.0 gives 0.5. If the value is not a Float, the
            // failed cast is swallowed and the scales stay unchanged.
            val s: Float = 1f / (animation.animatedValue as Float)
            loadingView.scaleX = s
            errorView.scaleX = s
            addView.scaleX = s
            loadingView.scaleY = s
            errorView.scaleY = s
            addView.scaleY = s
            selectView.onScale(s)
        } catch (e: Exception) {
        }
    }

    override fun onBuffering() {
        addView.visibility = GONE
        if (!(loadingView.visibility == VISIBLE)) {
            loadingView.visibility = VISIBLE
        }
        errorView.visibility = GONE
    }

    override fun onCompletion() {
        errorView.visibility = GONE
        loadingView.visibility = GONE
        // Lets the screen turn off after playback ends; onReady is what turns keepScreenOn back
        // on.
        keepScreenOn = false
    }

    override fun onError(error: String) {
        addView.visibility = GONE
        loadingView.visibility = GONE
        errorView.visibility = VISIBLE
        errorView.text = error
    }

    override fun onReady() {
        loadingView.visibility = GONE
        errorView.visibility = GONE
        addView.visibility = GONE
        keepScreenOn = true
        // Clears the shared ZnAppConstants.isRunning flag on every ready event.
        ZnAppConstants.isRunning = false
    }

    /**
     * Returns the tile to its idle look, with only the add icon showing.
     */
    fun reset() {
        errorView.visibility = GONE
        loadingView.visibility = GONE
        addView.visibility = VISIBLE
    }

    /**
     * onError is the only callback that makes the error text visible, so this reports whether the
     * last player event was an error.
     */
    fun showError(): Boolean {
        return errorView.visibility == VISIBLE
    }

    override fun onEndRecord(bitmap: Bitmap?, path: String) {
        selectView.onRecordEnd(bitmap)
    }

    override fun onStartRecord(path: String) {
        selectView.onRecord()
    }

    override fun onRecordFailed() {
        selectView.recordFail()
    }

    override fun onScreenshotResult(path: String) {
        selectView.onSnapshot(path)
    }

    override fun onScreenshotFailed() {

    }

    fun toggleSelect(select: Boolean){
        if (select){
            selectView.background = ContextCompat.getDrawable(context, R.drawable.bg_current_play)
            // bringChildToFront moves the overlay to the end of the child list so its background
            // draws on top. Deselecting only clears the background and leaves the child order as
            // it is.
            bringChildToFront(selectView)
        }else{
            selectView.background = null
        }
    }

    /**
     * Undoes onAnimationUpdate by setting the same six scale properties, and the overlay's scale,
     * back to 1.
     */
    override fun animatorRestore() {
        loadingView.scaleX = 1f
        errorView.scaleX = 1f
        addView.scaleX = 1f
        loadingView.scaleY = 1f
        errorView.scaleY = 1f
        addView.scaleY = 1f
        selectView.onScale(1f)
    }
}
