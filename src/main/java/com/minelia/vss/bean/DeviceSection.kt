package com.minelia.vss.bean

import androidx.recyclerview.widget.DiffUtil

/**
 * A row of the device pickers: Empty when there is nothing to pick, else a device as a Head
 * (a device, or a group with its [Data.Head.channels]) or an Item (a single device or channel).
 * [Data.type] is the row's level, 0 for heads and 1 for items.
 */
sealed class DeviceSection {

    object Empty : DeviceSection()

    sealed class Data(val type: Int, val data: Equipment) : DeviceSection() {

        class Item(type: Int, data: Equipment) : Data(type, data) {
            constructor(data: Equipment) : this(1, data)
        }

        class Head(type: Int, data: Equipment, val channels: List<Item>?) : Data(type, data) {
            constructor(data: Equipment, channels: List<Item>? = null) : this(0, data, channels)

            /** Whether the head's channels are shown below it. */
            var showMore: Boolean = false
        }
    }

    /**
     * The rows this section keeps for a search text: a row whose device matches; a head that does
     * not match keeps only its matching channels. Null when nothing matches.
     */
    fun filter(constraint: CharSequence): List<DeviceSection>? {
        val text = constraint.toString()
        return when (this) {
            is Empty -> null
            is Data.Item -> if (data.contain(text)) listOf(this) else null
            is Data.Head -> if (data.contain(text)) listOf(this) else
                channels?.filter { it.data.contain(text) }?.takeIf { it.isNotEmpty() }
                    ?.let { listOf(Data.Head(type, data, it)) }
        }
    }

    companion object {
        val differ = object : DiffUtil.ItemCallback<DeviceSection>() {
            override fun areItemsTheSame(oldItem: DeviceSection, newItem: DeviceSection): Boolean =
                when {
                    oldItem is Data && newItem is Data ->
                        oldItem.javaClass == newItem.javaClass && oldItem.data == newItem.data
                    else -> oldItem === newItem
                }

            override fun areContentsTheSame(oldItem: DeviceSection, newItem: DeviceSection): Boolean =
                when {
                    oldItem is Data.Head && newItem is Data.Head ->
                        oldItem.data.name == newItem.data.name && oldItem.showMore == newItem.showMore &&
                            oldItem.channels?.size == newItem.channels?.size
                    oldItem is Data && newItem is Data -> oldItem.data.name == newItem.data.name
                    else -> oldItem === newItem
                }
        }
    }
}
