/*
 * Shows a list of equipment as selectable rows, where a device carrying a deviceRoList becomes an
 * expandable head whose channel rows are inserted into or removed from the list when the row is
 * clicked. Selection is kept in the caller's selectList, which the click handlers change in place.
 * Adding goes ahead only when moreThan accepts the size the list would reach, and the select
 * listener then receives the new count. Checkbox states are redrawn through partial binds carrying
 * the "checked" payload, so the rows are not rebuilt. Text filtering works from a snapshot of the
 * list that submitData clears.
 */
package com.minelia.vss.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.DeviceSection
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.utils.ToastUtils
import com.galnenex.vestaadvanced.R
import java.lang.ref.WeakReference

/**
 * selectList belongs to the caller and is changed directly here. moreThan receives the size
 * selectList would have after an add, and it must return true or the add is dropped. currentType
 * "preview" checks permission slot 4, and any other value checks slot 2. singleChoice calls
 * onSingleSelect after every add and hides the checkbox of expandable heads.
 */
class TotalAdapter(
    private val selectList: MutableList<Equipment>,
    private val currentType:String="",
    private val singleChoice: Boolean = false,
    private val moreThan: (Int) -> Boolean
) :
    SelectAdapter<DeviceSection>(DeviceSection.differ), Filterable {

    /**
     * Null means the next filter run takes a new snapshot of currentList.
     */
    private var filterOriginData: List<DeviceSection>? = null
    /**
     * Held weakly so the adapter does not keep a detached RecyclerView alive; refreshSelection
     * posts through it.
     */
    private var rvRef :WeakReference<RecyclerView>?=null

    //展开状态下，刷新其通道项的选中状态
    private fun notifyNVRChildrenItem(
        parent: DeviceSection.Data.Head,
        holder: CustomViewHolder
    ) {
        // Channel rows only exist right after the head while it is expanded. The loop walks
        // forward and stops at the first row that is not one of this head's channels, so only that
        // block gets the "checked" payload.
        if (parent.showMore) {
            val itemCount=itemCount
            for (index in holder.bindingAdapterPosition + 1 until itemCount) {
                val newIt = getItem(index)
                when (newIt) {
                    is DeviceSection.Data.Item -> {
                        if (parent.channels?.contains(newIt) == true) {
                            notifyItemChanged(index, "checked")
                        } else return
                    }

                    else -> {
                        return
                    }
                }
            }
        }
    }

    //多选时，刷新所属nvr的选中状态
    private fun notifyNVRItem(
        child: DeviceSection.Data.Item,
        holder: CustomViewHolder
    ) {
        // Expandable heads have no visible checkbox in single choice, so there is nothing to
        // refresh.
        if (singleChoice) {
            return
        }
        // Walks backwards over rows to the nearest head that owns this channel and refreshes only
        // that head. Other rows are skipped.
        for (index in holder.bindingAdapterPosition - 1 downTo 0) {
            val oldIt = getItem(index)
            when (oldIt) {
                is DeviceSection.Data.Head -> {
                    if (oldIt.channels?.contains(child) == true) {
                        notifyItemChanged(index, "checked")
                        return
                    }
                }

                else -> {
                }
            }
        }
    }

    //选择IPC
    private fun onIPCChecked(
        item: DeviceSection.Data,
        holder: CustomViewHolder
    ) {
        // The new state is the opposite of what the checkbox shows now.
        val reverse = holder.cbItem.isSelected.not()

        when (item) {
            is DeviceSection.Data.Item -> {
                // Only selecting is gated. Example: with 3 selected, moreThan(4) returning false
                // makes the click do nothing. Deselecting always goes through.
                if (reverse && !moreThan(selectList.size + 1)) {
                    return
                }
                holder.cbItem.isSelected = reverse
                if (reverse) {
                    selectList.add(item.data)
                    if (singleChoice) {
                        val listener = selectListener()
                        listener?.onSingleSelect()
                    }
                } else {
                    selectList.remove(item.data)
                }
                notifyNVRItem(
                    item,
                    holder
                )
                val listener = selectListener()
                listener?.onSelectCount(selectList.size)
            }

            is DeviceSection.Data.Head -> {
                // A head with no channels counts as one entry. A head with 4 channels asks
                // moreThan(size + 4).
                val count = item.channels?.size?.takeIf { it > 0 } ?: 1
                if (reverse && !moreThan(selectList.size + count)) {
                    return
                }
                holder.cbItem.isSelected = reverse
                // A head without channels is selected as a single device. Otherwise every channel
                // is added or removed together.
                if (item.channels.isNullOrEmpty()) {
                    if (reverse) {
                        selectList.add(item.data as Equipment)
                        if (singleChoice) {
                            val listener = selectListener()
                            listener?.onSingleSelect()
                        }
                    } else {
                        selectList.remove(item.data)
                    }
                } else {
                    item.channels?.forEach {
                        if (reverse) {
                            selectList.add(it.data)
                        } else {
                            selectList.remove(it.data)
                        }
                    }
                }
                // Redraws the head's visible channel rows so their checkboxes follow the head.
                notifyNVRChildrenItem(item, holder)
                val listener = selectListener()
                listener?.onSelectCount(selectList.size)
            }
        }
    }

    //NVR节点展开、收起
    private fun onNvrPutAway(
        item: DeviceSection.Data.Head,
        holder: CustomViewHolder
    ) {
        // The expanded flag lives on the head object, so it survives rebinding and filtering.
        item.showMore = !item.showMore
        //更新展开、收起状态显示
        holder.ivItem.isSelected = item.showMore
        // ListAdapter diffs against a new list instance, so currentList is copied before it is
        // edited.
        val newList = ArrayList(currentList)
        if (item.showMore) {
            val list = item.channels
            // Channels go directly after the head. This path is only reached from a click on a
            // head with non-empty channels, so channels is set here.
            newList.addAll(
                holder.bindingAdapterPosition + 1, list!!
            )
        } else {
            val list = item.channels
            // Collapsing removes the channel rows by equality.
            newList.removeAll(list!!.toSet())
        }
        submitList(newList)
    }

    private fun setItemConfig(holder: RecyclerView.ViewHolder) {
        if (holder !is CustomViewHolder) return
        //权限检查结果：0 有权限，2 无预览权限，3 无回放权限
        fun permissionOf(data: Equipment): Int {
            // Only PlgDevice entries with device_source 3 are checked. A missing authority array,
            // or one with 4 or fewer slots, counts as permitted.
            if (data !is PlgDevice || data.device_source != 3) return 0
            val authority = data.authority
            if (authority.isNullOrEmpty() || authority.size <= 4) return 0
            // Example: in "preview", authority[4] == 0 gives 2 and shows the viewing toast. In any
            // other mode, authority[2] == 0 gives 3.
            return if (currentType == "preview") {
                if (authority[4] != 1) 2 else 0
            } else {
                if (authority[2] != 1) 3 else 0
            }
        }

        // A missing permission shows a toast and leaves the selection unchanged.
        fun checkOrToast(item: DeviceSection.Data) {
            when (permissionOf(item.data)) {
                2 -> {
                    ToastUtils.showCenterToast(
                        holder.cbItem.context,
                        holder.cbItem.context.getString(R.string.no_video_viewing_permission)
                    )
                }
                3 -> {
                    ToastUtils.showCenterToast(
                        holder.cbItem.context,
                        holder.cbItem.context.getString(R.string.no_video_playback_permission)
                    )
                }
                else -> {
                    onIPCChecked(item, holder)
                }
            }
        }

        // Listeners are attached once, when the holder is created, so the position is read at
        // click time. The range check drops clicks on rows that no longer have a position, such as
        // rows being removed.
        holder.itemView.setOnClickListener {
            val index = holder.bindingAdapterPosition.takeIf {
                it in 0 until currentList.size
            } ?: return@setOnClickListener
            when (val item = getItem(index)) {
                is DeviceSection.Data.Item -> {
                    checkOrToast(item)
                }
                is DeviceSection.Data.Head -> {
                    // Clicking the row of an expandable head expands or collapses it. Its
                    // checkbox, handled below, selects all of its channels instead.
                    if (item.channels.isNullOrEmpty()) {
                        checkOrToast(item)
                    } else {
                        onNvrPutAway(
                            item,
                            holder
                        )
                    }
                }
                else -> {
                }
            }
        }
        holder.cbItem.setOnClickListener {
            val index = holder.bindingAdapterPosition.takeIf {
                it in 0 until currentList.size
            } ?: return@setOnClickListener
            val item = getItem(index)
            if (item is DeviceSection.Data) {
                checkOrToast(item)
            }
        }
    }

    /**
     * These numbers must match the cases in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is DeviceSection.Data -> {
                -2
            }
            is DeviceSection.Empty -> {
                -3
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        rvRef = WeakReference(recyclerView)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Empty rows use CustomViewHolder2 and so stop here.
        if (holder !is CustomViewHolder) return
        val item = getItem(position)
        when (item) {
            is DeviceSection.Empty -> {
            }
            is DeviceSection.Data.Item -> {
                holder.ivItem.visibility = View.INVISIBLE
                holder.tvItem.text = item.data.name
                // The camera icon goes on the start side for both left-to-right and right-to-left
                // layouts.
                holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(
                    if (holder.tvItem.layoutDirection == View.LAYOUT_DIRECTION_LTR) R.drawable.ic_cam else 0,
                    0,
                    if (holder.tvItem.layoutDirection == View.LAYOUT_DIRECTION_LTR) 0 else R.drawable.ic_cam,
                    0
                )
                holder.cbItem.visibility = View.VISIBLE
                holder.cbItem.isSelected =
                    selectList.contains(item.data)
            }
            is DeviceSection.Data.Head -> {
                holder.tvItem.text =
                    item.data.name ?: item.data.product
                // Clears any icon left by a recycled channel row.
                holder.tvItem.setCompoundDrawables(
                    null,
                    null,
                    null,
                    null
                )
                if (item.channels.isNullOrEmpty()) {
                    holder.ivItem.visibility = View.INVISIBLE
                    holder.cbItem.visibility = View.VISIBLE
                    holder.cbItem.isSelected =
                        selectList.contains(item.data)
                } else {
                    holder.ivItem.visibility = View.VISIBLE
                    holder.ivItem.isSelected = item.showMore
                    holder.cbItem.visibility =
                        if (singleChoice) View.GONE else View.VISIBLE
                }
            }
        }
        // This overrides the earlier assignments. A head with channels shows as checked when any
        // of its channels is selected.
        if (holder.cbItem.visibility == View.VISIBLE)
            holder.cbItem.isSelected = isSelectByItem(item) || isSelectByHead(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            -2 -> {
                CustomViewHolder.from(parent)
            }
            -3 -> {
                CustomViewHolder2.from(parent)
            }
            else -> {
                throw IllegalArgumentException("can not find the type")
            }
        }.also(::setItemConfig)
    }

    /**
     * Clears the filter snapshot so the next filter uses this data. Null or empty input shows a
     * single Empty row. A PlgDevice with an empty sort_name is dropped, both at the top level and
     * among channels. A device with a non-null deviceRoList becomes a head even if no channels
     * remain, and it is then selected like a single device.
     */
    fun submitData(data: List<Equipment>?) {
        filterOriginData = null
        submitList(
            if (data.isNullOrEmpty())
                listOf(DeviceSection.Empty)
            else {
                data.asSequence().filterNot {
                    if (it is PlgDevice) {
                        it.sort_name.isEmpty()
                    } else false
                }.map { equipment ->
                    val item = if (equipment is PlgDevice && equipment.deviceRoList != null) {
                        val items = equipment.deviceRoList!!.filterNot {
                            if (it is PlgDevice) {
                                it.sort_name.isEmpty()
                            } else false
                        }.map { DeviceSection.Data.Item(it) }
                        DeviceSection.Data.Head(equipment, items)
                    } else DeviceSection.Data.Item(equipment)
                    item
                }.toList()
            }
        )
    }

    override fun isSelectByHead(head: DeviceSection): Boolean {
        if (head is DeviceSection.Data.Head) {
            // Example: if 1 of 4 channels is selected, the head counts as selected.
            val data = if (head.channels.isNullOrEmpty()) {
                selectList.contains(head.data)
            } else head.channels!!.any {
                selectList.contains(it.data)
            }
            return data
        }
        return false
    }

    override fun isSelectByItem(item: DeviceSection): Boolean {
        return item is DeviceSection.Data.Item && selectList.contains(item.data)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // No payload means a full bind. Only a "checked" first payload is handled, and any other
        // payload is ignored.
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads)
        else if (payloads[0] == "checked") {
            if (holder !is CustomViewHolder) return
            if (holder.cbItem.visibility == View.VISIBLE) {
                val item = getItem(position)
                // Updates only the checkbox, so the row is not rebuilt.
                holder.cbItem.isSelected = isSelectByItem(item) || isSelectByHead(item)
            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                // The first filter run after submitData snapshots the list and every later query,
                // including clearing the text, works from that snapshot.
                if (filterOriginData == null) {
                    filterOriginData = currentList.toMutableList()
                }
                if (constraint.isNullOrBlank()) {
                    results.values = filterOriginData
                    results.count = filterOriginData!!.size
                } else {
                    mutableListOf<DeviceSection>().let { showList ->
                        for (data in filterOriginData!!) {
                            // Each entry's own filter result is added as it comes back, and a null
                            // result adds nothing.
                            data.filter(constraint)?.let {
                                showList.addAll(it)
                            }
                        }
                        // When nothing matches, a single Empty row is shown instead of an empty
                        // list.
                        if (showList.isEmpty()) showList.add(DeviceSection.Empty)
                        results.values = showList
                        results.count = showList.size
                    }
                }
                return results
            }

            override fun publishResults(
                constraint: CharSequence?,
                results: FilterResults?
            ) {
                // Sends the result through the normal diffing submit, so selection state and
                // expanded flags on the section objects carry over.
                results?.values?.let { submitList(it as MutableList<DeviceSection>) }
            }
        }
    }

    override fun refreshSelection() {
        // Posted so the update runs after the current layout pass. Nothing happens if the
        // RecyclerView is gone. The "checked" payload redraws checkboxes only.
        rvRef?.get()?.post {
            notifyItemRangeChanged(0,itemCount,"checked")
        }
    }
}
