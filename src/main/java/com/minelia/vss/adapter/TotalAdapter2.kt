/*
 * A RecyclerView adapter that shows a selectable list of equipment. submitData turns each
 * community into a head whose child devices become its channel items, and turns each standalone
 * device into a head with no channels. A row tap either toggles the row's equipment in the shared
 * selectList, after a permission check on authority, or expands or collapses a head by inserting
 * or removing its channel items in a copy of the current list. Checkbox state is always recomputed
 * from selectList when a row binds. getFilter works from a snapshot that submitData clears.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.minelia.vss.bean.DeviceSection
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.PlgCommunity
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.utils.ToastUtils
import com.galnenex.vestaadvanced.R
import java.lang.ref.WeakReference
import splitties.resources.drawable

/**
 * selectList is owned by the caller and mutated in place. When index lies inside selectList, a
 * selection overwrites that slot; otherwise it appends. currentType "preview" picks which
 * authority entry the permission check reads.
 */
class TotalAdapter2(
    private val index: Int,
    private val selectList: MutableList<Equipment>,
    private val currentType: String,
) : SelectAdapter<DeviceSection>(DeviceSection.differ), Filterable {

    private var rvRef: WeakReference<RecyclerView>? = null
    /**
     * The white-tinted camera icon built in onAttachedToRecyclerView and shown on Item rows; it
     * stays null until the adapter is attached.
     */
    private var cam: Drawable? = null

    /**
     * A copy of the unfiltered list, taken on the first filtering pass so later constraints always
     * filter the full data. submitData resets it to null so the next pass copies the new data.
     */
    private var filterOriginData: List<DeviceSection>? = null

    // Permission codes: 1 = allowed, 2 = no viewing permission, 3 = no playback permission
    private fun setItemConfig(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder !is CustomViewHolder) return

        viewHolder.itemView.setOnClickListener { v ->
            if (viewHolder.bindingAdapterPosition in currentList.indices) {
                val bean = getItem(viewHolder.bindingAdapterPosition)
                when (bean) {
                    is DeviceSection.Data.Item -> {
                        // Only a PlgDevice whose device_source is 3 gets the authority check;
                        // communities and other devices always pass.
                        val isNvr = bean.data.let { device ->
                            device is PlgDevice &&
                                    device.device_source != null && device.device_source == 3
                        }

                        // If authority has more than 4 entries, preview reads index 4 and any
                        // other type reads index 2. Example: preview with authority [1,1,1,1,0]
                        // gives 2 and shows the viewing toast. A null or short authority list
                        // gives 1.
                        val flag = bean.data.let { device ->
                            if (device is PlgDevice &&
                                !device.authority.isNullOrEmpty() && device.authority!!.size > 4
                            ) {
                                if (currentType == "preview") {
                                    if (device.authority!![4] == 1) 1 else 2
                                } else {
                                    if (device.authority!![2] == 1) 1 else 3
                                }
                            } else 1
                        }

                        // flag only counts for the isNvr case; every other device resolves to 1
                        // and is toggled.
                        val pass = if (isNvr) {
                            flag
                        } else {
                            1
                        }

                        when (pass) {
                            1 -> {
                                onIPCChecked(bean, viewHolder)
                            }

                            2 -> {
                                ToastUtils.showCenterToast(
                                    (viewHolder as CustomViewHolder).cbItem.context,
                                    viewHolder.cbItem.context.getString(R.string.no_video_viewing_permission)
                                )
                            }

                            3 -> {
                                ToastUtils.showCenterToast(
                                    (viewHolder as CustomViewHolder).cbItem.context,
                                    viewHolder.cbItem.context.getString(R.string.no_video_playback_permission)
                                )
                            }
                        }
                    }

                    is DeviceSection.Data.Head -> {
                        val list = bean.channels
                        // A head with no channels is a single device, so it goes through the same
                        // permission check and toggle as an Item.
                        if (list.isNullOrEmpty()) {
                            val isNvr = bean.data.let { device ->
                                device is PlgDevice &&
                                        device.device_source != null && device.device_source == 3
                            }

                            val flag = bean.data.let { device ->
                                if (device is PlgDevice &&
                                    !device.authority.isNullOrEmpty() && device.authority!!.size > 4
                                ) {
                                    if (currentType == "preview") {
                                        if (device.authority!![4] == 1) 1 else 2
                                    } else {
                                        if (device.authority!![2] == 1) 1 else 3
                                    }
                                } else 1
                            }

                            val pass = if (isNvr) {
                                flag
                            } else {
                                1
                            }

                            when (pass) {
                                1 -> {
                                    onIPCChecked(bean, viewHolder)
                                }

                                2 -> {
                                    ToastUtils.showCenterToast(
                                        (viewHolder as CustomViewHolder).cbItem.context,
                                        viewHolder.cbItem.context.getString(R.string.no_video_viewing_permission)
                                    )
                                }

                                3 -> {
                                    ToastUtils.showCenterToast(
                                        (viewHolder as CustomViewHolder).cbItem.context,
                                        viewHolder.cbItem.context.getString(R.string.no_video_playback_permission)
                                    )
                                }
                            }
                        } else {
                            // A head with channels never toggles selection; a tap expands or
                            // collapses it.
                            onNvrPutAway(bean, viewHolder)
                        }
                    }
                    else -> {}
                }
            }
        }

        // The checkbox handles both Item and Head rows. A head with channels hides its checkbox
        // (GONE) in onBindViewHolder, so in that case only the row listener reacts.
        viewHolder.cbItem.setOnClickListener { v ->
            if (viewHolder.bindingAdapterPosition !in currentList.indices) return@setOnClickListener

            when (val bean = getItem(viewHolder.bindingAdapterPosition)) {
                is DeviceSection.Data -> {
                    val isNvr = bean.data.let { device ->
                        device is PlgDevice &&
                                device.device_source != null && device.device_source == 3
                    }

                    val flag = bean.data.let { device ->
                        if (device is PlgDevice &&
                            !device.authority.isNullOrEmpty() && device.authority!!.size > 4
                        ) {
                            if (currentType == "preview") {
                                if (device.authority!![4] == 1) 1 else 2
                            } else {
                                if (device.authority!![2] == 1) 1 else 3
                            }
                        } else 1
                    }

                    val pass = if (isNvr) {
                        flag
                    } else {
                        1
                    }

                    when (pass) {
                        1 -> {
                            onIPCChecked(bean, viewHolder)
                        }

                        2 -> {
                            ToastUtils.showCenterToast(
                                (viewHolder as CustomViewHolder).cbItem.context,
                                viewHolder.cbItem.context.getString(R.string.no_video_viewing_permission)
                            )
                        }

                        3 -> {
                            ToastUtils.showCenterToast(
                                (viewHolder as CustomViewHolder).cbItem.context,
                                viewHolder.cbItem.context.getString(R.string.no_video_playback_permission)
                            )
                        }
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * These codes must match the branches in onCreateViewHolder, and any other value throws there.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is DeviceSection.Empty -> -3
        is DeviceSection.Data -> -2
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        rvRef = WeakReference(recyclerView)
        // mutate() gives this adapter its own drawable state, so the white tint does not change
        // other uses of ic_cam.
        cam = recyclerView.context.drawable(R.drawable.ic_cam)?.mutate()
        cam?.let { d ->
            cam = DrawableCompat.wrap(d)
            DrawableCompat.setTint(cam!!, Color.WHITE)
        }
    }

    /**
     * Every branch sets all the views it uses, because recycled holders keep the icons and
     * visibility of the row they showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is CustomViewHolder) return

        val bean = getItem(position)
        when {
            bean is DeviceSection.Data.Item -> {
                holder.ivItem.visibility = View.INVISIBLE
                holder.tvItem.text = bean.data.name
                holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(cam, null, null, null)
                holder.cbItem.visibility = View.VISIBLE
                holder.cbItem.isSelected = selectList.contains(bean.data)
            }
            bean is DeviceSection.Data.Head -> {
                holder.tvItem.text = bean.data.name
                holder.tvItem.setCompoundDrawables(null, null, null, null)
                if (bean.channels.isNullOrEmpty()) {
                    holder.ivItem.visibility = View.INVISIBLE
                    holder.cbItem.visibility = View.VISIBLE
                    holder.cbItem.isSelected = selectList.contains(bean.data)
                } else {
                    holder.ivItem.visibility = View.VISIBLE
                    holder.ivItem.isSelected = bean.showMore
                    holder.cbItem.visibility = View.GONE
                }
            }
        }
        // This overrides the checkbox state set in the branches above. For an Item, isSelectByHead
        // is false, so the result is selectList.contains. For a head with no channels,
        // isSelectByHead falls back to selectList.contains(head.data).
        if (holder.cbItem.visibility == View.VISIBLE) {
            holder.cbItem.isSelected = isSelectByItem(bean) || isSelectByHead(bean)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            -3 -> {
                // CustomViewHolder2 is not a CustomViewHolder, so both bind methods and
                // setItemConfig leave the empty row alone.
                CustomViewHolder2.from(parent)
            }
            -2 -> {
                val holder = CustomViewHolder.from(parent)
                with(holder) {
                    tvItem.setTextColor(Color.WHITE)
                    ivItem.setImageResource(R.drawable.select_fold2)
                    cbItem.setImageResource(R.drawable.select_check4)
                }
                // Listeners are attached once at creation, not on every bind.
                setItemConfig(holder)
                holder
            }
            else -> throw IllegalArgumentException("can not find the type")
        }
    }

    /**
     * A null or empty list shows a single Empty row. Otherwise each community becomes one
     * collapsed head. Example: a community with 3 children yields one Head carrying 3 Items, and
     * the submitted list has length 1 until the head is expanded.
     */
    fun submitData(data: List<Equipment>?) {
        // The filter snapshot would otherwise still hold the old data.
        filterOriginData = null
        submitList(when {
            data.isNullOrEmpty() -> listOf(DeviceSection.Empty)
            else -> {
                val mapList = data.asSequence().filter { bean ->
                    when (bean) {
                        is PlgDevice -> {
                            // A PlgDevice is kept if deviceRoList is non-null, if authority is
                            // null, empty or has 4 or fewer entries, or if device_source is not 3.
                            // Failing all of those, it is kept only when the mode's authority
                            // entry is 1, the same rule the click handlers apply.
                            bean.deviceRoList != null || bean.authority.isNullOrEmpty() ||
                                    (if (bean.authority!!.size > 4) {
                                        if (bean.device_source == 3) {
                                            if (currentType == "preview")
                                                (bean.authority!![4] == 1) else bean.authority!![2] == 1
                                        } else true
                                    } else true)
                        }
                        is PlgCommunity -> !bean.children.isNullOrEmpty()
                        else -> false
                    }
                }.map { bean ->
                    (if (bean is PlgCommunity) {
                        // children!! cannot fail, because the filter above dropped communities
                        // whose children were null or empty.
                        val subList = bean.children!!.map { device ->
                            DeviceSection.Data.Item(1, device)
                        }
                        DeviceSection.Data.Head(0, bean, subList)
                    } else {
                        // The cast holds, because the filter keeps only PlgDevice and
                        // PlgCommunity.
                        DeviceSection.Data.Head(0, bean as PlgDevice, null)
                    })
                }.toList()
                mapList
            }
        })
    }

    /**
     * A head with channels counts as selected if any channel's data is in selectList. A head
     * without channels counts as selected if its own data is.
     */
    override fun isSelectByHead(head: DeviceSection): Boolean {
        when(head) {
            is DeviceSection.Data.Head -> {
                val selects = head.channels?.any { selectList.contains(it.data) }
                    ?: selectList.contains(head.data)
                if (selects) return true
            }
            else -> {}
        }
        return false
    }

    override fun isSelectByItem(item: DeviceSection): Boolean {
        return when (item) {
            is DeviceSection.Data.Item -> {
                selectList.contains(item.data)
            }
            else -> false
        }
    }

    /**
     * An empty payload falls through to a full bind. Only the first payload is examined, and only
     * "checked" refreshes the checkbox, and only while the checkbox is visible. Any other payload
     * changes nothing.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val payload = payloads[0]
            when {
                payload == "checked" && holder is CustomViewHolder -> {
                    if (holder.cbItem.visibility == View.VISIBLE) {
                        val bean = getItem(position)
                        holder.cbItem.isSelected = isSelectByItem(bean) || isSelectByHead(bean)
                    }
                }
            }
        }
    }

    /**
     * A new Filter is created on each call. Android runs performFiltering off the main thread and
     * publishResults on it.
     */
    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            if (filterOriginData == null) {
                // The snapshot is the list as displayed, so channel items of heads expanded at
                // that moment are included.
                filterOriginData =
                    ArrayList(currentList)
            }
            // A blank constraint restores the full snapshot.
            if (constraint.isNullOrBlank()) {
                results.values = filterOriginData
                results.count = filterOriginData!!.size
            } else {
                val filterList = ArrayList<DeviceSection>()
                for (section in filterOriginData!!) {
                    // Each section adds whatever its own filter returns, and a null result adds
                    // nothing.
                    section.filter(constraint)?.let(filterList::addAll)
                }
                // With no matches, a single Empty row is shown instead of a blank list.
                if (filterList.isEmpty()) {
                    filterList.add(DeviceSection.Empty)
                }
                results.apply {
                    values = filterList
                    count = filterList.size
                }
            }
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            results?.values?.let { values ->
                submitList(values as List<DeviceSection>)
            }
        }
    }

    override fun refreshSelection() {}

    /**
     * The new state is the opposite of what the checkbox currently shows. Example: with index 0
     * and one element in selectList, a selection replaces element 0, so the list keeps one entry.
     * With index -1, it appends. The listener is told after every toggle.
     */
    private fun onIPCChecked(bean: DeviceSection.Data, holder: CustomViewHolder) {
        val selected = !holder.cbItem.isSelected
        holder.cbItem.isSelected = selected
        if (selected) {
            val bsize = selectList.size
            if (index < 0 || index >= bsize) {
                selectList.add(bean.data)
            } else {
                selectList[index] = bean.data
            }
        } else {
            // remove deletes only the first element equal to bean.data.
            selectList.remove(bean.data)
        }
        onSelectListener?.onSingleSelect()
    }

    /**
     * Called only for heads with non-empty channels, so channels!! holds here. A copy of
     * currentList is submitted because ListAdapter diffs against a new list instance.
     */
    private fun onNvrPutAway(bean: DeviceSection.Data.Head, holder: CustomViewHolder) {
        bean.showMore = !bean.showMore
        holder.ivItem.isSelected = bean.showMore
        with(ArrayList(currentList)) {
            if (bean.showMore) {
                // Channels are inserted directly below the head. Example: a head at position 2
                // with 3 channels puts them at positions 3 to 5.
                addAll(holder.bindingAdapterPosition + 1, bean.channels!!)
            } else {
                // removeAll drops every element equal to one of the channels, wherever it appears
                // in the list.
                removeAll(bean.channels!!.toSet())
            }
            submitList(this)
        }
    }
}
