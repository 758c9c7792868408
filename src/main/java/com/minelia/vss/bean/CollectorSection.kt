package com.minelia.vss.bean

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

/**
 * The rows of the favourites lists: a head per favourites group ([Collector]) with its devices as
 * items, or the one empty row. [value] identifies a row: the group's id for a head, the device's
 * id for an item.
 */
sealed class CollectorSection {
    abstract val value: String

    /** The rows of this one that match a search text, or null when none does. */
    open fun filter(constraint: CharSequence): List<CollectorSection>? = null

    sealed class Data : CollectorSection() {

        class Head(val data: Collector) : Data() {
            var channels: List<Item>? = null
            var showMore = false

            override val value: String get() = "collector:${data.id}"

            /** A group matches by its name, or through the devices in it. */
            override fun filter(constraint: CharSequence): List<CollectorSection>? =
                if (data.nickname.contains(constraint, true)) listOf(this)
                else channels?.filter { it.filter(constraint) != null }?.takeIf { it.isNotEmpty() }
                    ?.let { listOf(this) }

            override fun toString(): String = "Head(${data.nickname}, ${channels?.size})"
        }

        class Item(val data: Equipment) : Data() {
            override val value: String get() = data.equipmentId

            override fun filter(constraint: CharSequence): List<CollectorSection>? {
                val name = data.name ?: data.product ?: return null
                return if (name.contains(constraint, true)) listOf(this) else null
            }

            override fun toString(): String = "Item(${data.equipmentId})"
        }
    }

    class Empty : CollectorSection() {
        override val value: String get() = "empty"
    }

    companion object {
        val differ: DiffUtil.ItemCallback<CollectorSection> = object : DiffUtil.ItemCallback<CollectorSection>() {
            override fun areItemsTheSame(oldItem: CollectorSection, newItem: CollectorSection): Boolean =
                oldItem.value == newItem.value

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: CollectorSection, newItem: CollectorSection): Boolean =
                when {
                    oldItem is Data.Head && newItem is Data.Head ->
                        oldItem.data.nickname == newItem.data.nickname &&
                            oldItem.showMore == newItem.showMore &&
                            oldItem.channels.toString() == newItem.channels.toString()
                    oldItem is Data.Item && newItem is Data.Item -> oldItem.data.name == newItem.data.name
                    oldItem is Empty && newItem is Empty -> true
                    else -> false
                }
        }
    }
}
