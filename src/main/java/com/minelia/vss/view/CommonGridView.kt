package com.minelia.vss.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Lays its children out as a spanCount x spanCount grid of equal cells, each at the index its
 * LayoutParams give. onChildAnimator zooms one cell up to cover the whole grid, and a second call
 * zooms it back.
 */
class CommonGridView(context: Context, private val spanCount: Int) : ViewGroup(context) {
    private var mAnimated = false
    private var animator: ValueAnimator? = null

    class LayoutParams(val index: Int) : ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)

    fun getMAnimated(): Boolean = mAnimated

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
        val cellWidth = MeasureSpec.makeMeasureSpec(width / spanCount, MeasureSpec.EXACTLY)
        val cellHeight = MeasureSpec.makeMeasureSpec(height / spanCount, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) getChildAt(i).measure(cellWidth, cellHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cellWidth = (r - l) / spanCount
        val cellHeight = (b - t) / spanCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val index = (child.layoutParams as? LayoutParams)?.index ?: i
            val left = (index % spanCount) * cellWidth
            val top = (index / spanCount) * cellHeight
            child.layout(left, top, left + cellWidth, top + cellHeight)
        }
    }

    /**
     * Zooms the cell at position over the grid (pivot at its own corner of the grid, so it grows
     * to cover every cell), or back to its own size when a cell is already zoomed. The child gets
     * every animated scale when it listens for updates, and animatorRestore at the end of a zoom
     * back.
     */
    fun onChildAnimator(child: View, position: Int) {
        if (spanCount <= 1) return
        animator?.cancel()
        val column = position % spanCount
        val row = position / spanCount
        child.pivotX = if (spanCount == 1) 0f else child.width * column.toFloat() / (spanCount - 1)
        child.pivotY = if (spanCount == 1) 0f else child.height * row.toFloat() / (spanCount - 1)
        val zoomIn = !mAnimated
        mAnimated = zoomIn
        if (zoomIn) child.bringToFront()
        val from = if (zoomIn) 1f else spanCount.toFloat()
        val to = if (zoomIn) spanCount.toFloat() else 1f
        animator = ValueAnimator.ofFloat(from, to).apply {
            duration = 250
            addUpdateListener {
                val s = it.animatedValue as Float
                child.scaleX = s
                child.scaleY = s
            }
            if (child is ValueAnimator.AnimatorUpdateListener) addUpdateListener(child)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!zoomIn) {
                        (child as? OnAnimatorEndRequest)?.animatorRestore()
                        setLayerType(LAYER_TYPE_NONE, null)
                    }
                }
            })
            start()
        }
    }
}

/** A grid cell that puts its overlays back to normal scale once a zoom back has ended. */
interface OnAnimatorEndRequest {
    fun animatorRestore()
}
