/*
 * A ScaleGestureDetector turns pinches into a running total scale and a matrix, which setTransform
 * applies. zoomReset puts both back to identity.
 */
package com.minelia.vss.view

import android.content.Context
import android.graphics.Matrix
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.TextureView

/** A TextureView the user can pinch to zoom (1x to 4x) around the pinch point. */
class ZoomableTextureView(context: Context) : TextureView(context) {

    private val zoom = Matrix()
    private var scale = 1f

    val isZoomed: Boolean
        get() = scale > 1f

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            // Clamp the new total, then scale the matrix by only the step from the old total.
            // Going from 2 to 3 posts 1.5 about the focus point.
            val next = (scale * d.scaleFactor).coerceIn(1f, MAX_SCALE)
            zoom.postScale(next / scale, next / scale, d.focusX, d.focusY)
            scale = next
            if (scale == 1f) zoom.reset()
            setTransform(zoom)
            return true
        }
    })

    fun zoomReset() {
        scale = 1f
        zoom.reset()
        setTransform(zoom)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        // While pinching or zoomed, the event is consumed here and never reaches the view's own
        // click handling.
        return detector.isInProgress || isZoomed || super.onTouchEvent(event)
    }

    private companion object {
        const val MAX_SCALE = 4f
    }
}
