package com.minelia.vss.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the rows of a vertical list: space pixels under every row but the last, and edge
 * pixels above the first row.
 */
class RecyclerLinearDivider(private val space: Int = 1, private val edge: Int = 0) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.top = if (position == 0) edge else 0
        outRect.bottom = if (position < state.itemCount - 1) space else 0
    }
}
