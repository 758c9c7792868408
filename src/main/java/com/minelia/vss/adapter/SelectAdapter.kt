package com.minelia.vss.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** Told when a device picker's selection changes. */
interface OnSelectListener {
    /** A pick in single choice, or a pick that replaces the device of one window. */
    fun onSingleSelect()

    /** The number of picked devices after a change. */
    fun onSelectCount(count: Int)
}

/**
 * Base of the device pickers' lists (rows of heads with their channels, and items): subclasses
 * say whether a row counts as picked, by itself or through one of its channels.
 */
abstract class SelectAdapter<T : Any>(differ: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, RecyclerView.ViewHolder>(differ) {

    var onSelectListener: OnSelectListener? = null

    fun selectListener(): OnSelectListener? = onSelectListener

    /** Whether a head row counts as picked (it, or one of its channels, is in the selection). */
    abstract fun isSelectByHead(head: T): Boolean

    /** Whether an item row is in the selection. */
    abstract fun isSelectByItem(item: T): Boolean

    /** Shows the selection again after it was changed from outside the list. */
    abstract fun refreshSelection()
}
