package com.minelia.vss.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Space around the cells of a two-column grid whose rows may span both columns. The gap is
 * vertical_left_and_right_space, or paintWidth with paint: each cell gets half of it on its left
 * and right and the whole of it under it; with paint, the gap under a cell is a dark line.
 */
class RecycleGridDivider3(
    context: Context,
    private val vertical_left_and_right_space: Int = 0,
    private val paint: Boolean = false,
    private val paintWidth: Int = 0
) : RecyclerView.ItemDecoration() {

    private val linePaint = Paint().apply {
        color = Color.parseColor("#0B0B0B")
        style = Paint.Style.FILL
    }

    private val bottomSpace: Int
        get() = if (paint) paintWidth else vertical_left_and_right_space

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val half = (if (paint) paintWidth else vertical_left_and_right_space) / 2
        val lp = view.layoutParams as? GridLayoutManager.LayoutParams
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        if (lp != null && lp.spanSize < spanCount) {
            // A cell of one column: the gap between the two columns is split between them.
            outRect.left = if (lp.spanIndex == 0) 0 else half
            outRect.right = if (lp.spanIndex == 0) half else 0
        }
        outRect.bottom = bottomSpace
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (!paint || paintWidth <= 0) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val top = child.bottom.toFloat()
            c.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + paintWidth, linePaint)
        }
    }
}
