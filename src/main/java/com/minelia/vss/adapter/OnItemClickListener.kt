package com.minelia.vss.adapter

import android.view.View

/** A list row's click: the row's item, its position and the clicked view. */
fun interface OnItemClickListener<T> {
    fun onItemClick(item: T, position: Int, view: View)
}
