/*
 * Shows a list of recording heads, each of which can expand to show its camera channels, and
 * tracks which cameras are picked in the shared selectList. submitData builds one Head per Browse
 * with its channel Items attached, and onPutAway splices those Items into the list below the head
 * or removes them. Taps go through onItemChecked, which checks device authority, updates
 * selectList, reports counts through selectListener and then posts "checked" payload refreshes to
 * related rows. The Filter saves currentList before its first search so that a blank query can
 * restore it, and submitData clears that saved copy.
 */
package com.minelia.vss.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.Browse
import com.minelia.vss.bean.BrowseSection
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.utils.ToastUtils
import com.galnenex.vestaadvanced.R
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * selectList is passed in by the caller and changed in place here. moreThan receives the selection
 * count that a tap would produce and must return true for the tap to go ahead. currentType chooses
 * which authority slot is checked, where "preview" means slot 4 and any other value means slot 2.
 */
class BrowseAdapter(
    private val selectList: MutableList<Equipment>,
    private val singleChoice: Boolean = false,
    private val moreThan: (Int) -> Boolean,
    private val currentType: String
) : SelectAdapter<BrowseSection>(differ), Filterable {

    companion object {
        /**
         * The diff callback is shared through the companion object so that it can be passed to the
         * superclass constructor before the instance exists.
         */
        val differ: DiffUtil.ItemCallback<BrowseSection> = object : DiffUtil.ItemCallback<BrowseSection>() {
            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(
                oldItem: BrowseSection, newItem: BrowseSection
            ): Boolean {
                // Rows of different subtypes never count as having equal contents, so a Head that
                // is replaced by an Item at the same spot is rebound in full.
                when {
                    oldItem is BrowseSection.Data.Item && newItem is BrowseSection.Data.Item -> {
                        return oldItem.data.name == newItem.data.name
                    }
                    oldItem is BrowseSection.Data.Head && newItem is BrowseSection.Data.Head -> {
                        // Comparing channels by their toString() means a change to a channel's
                        // text form, or to how many channels there are, counts as a content
                        // change. showMore is part of the check so that an expand or collapse
                        // rebinds the arrow.
                        return oldItem.data.time == newItem.data.time && oldItem.showMore == newItem.showMore && oldItem.channels.toString() == newItem.channels.toString()
                    }
                    oldItem is BrowseSection.Empty && newItem is BrowseSection.Empty -> {
                        return true
                    }
                    else -> return false
                }
            }

            override fun areItemsTheSame(
                oldItem: BrowseSection, newItem: BrowseSection
            ): Boolean {
                // Row identity depends only on value. Whether a row counts as the same therefore
                // depends on how each subtype defines value.
                return oldItem.value == newItem.value
            }
        }
    }

    /**
     * Holds the list as it was before the first filter call, and null means no snapshot has been
     * taken yet. A snapshot taken while heads are expanded also includes their child rows.
     */
    private var filterOriginData: List<BrowseSection>? = null
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())


    /**
     * Held weakly so the adapter does not keep a detached RecyclerView alive. refreshSelection
     * uses it to post its update.
     */
    private var rvRef: WeakReference<RecyclerView>? = null

    /**
     * Posts a "checked" payload for every row, so only the checkbox state is rebound and not the
     * text or icons. If the view is detached or has been collected, nothing happens.
     */
    override fun refreshSelection() {
        rvRef?.get()?.post {
            notifyItemRangeChanged(0, itemCount, "checked")
        }
    }

    /**
     * 通过 head 刷新 child
     */
    private fun notifyChildrenItem(head: BrowseSection.Data.Head) {
        // Each row is checked against every channel of the head, so the cost grows with rows times
        // channels. A head that has no channels returns at once.
        if (head.channels.isNullOrEmpty()) return
        val size = itemCount
        for (position in 0 until size) {
            when (val section = getItem(position)) {
                is BrowseSection.Data.Item -> {
                    if (head.channels!!.any { it.data == section.data }) {
                        notifyItemChanged(position, "checked")
                    }
                }
                is BrowseSection.Data.Head -> {
                    if (section.channels.isNullOrEmpty()) continue
                    // Other heads that share any channel data with this head are refreshed too,
                    // because their partial-selection state may have changed.
                    if (section.channels!!.any { item -> head.channels!!.any { it.data == item.data } }) {
                        notifyItemChanged(position, "checked")
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * 通过 child 刷新  parent
     */
    private fun notifyParentItem(item: BrowseSection.Data.Item) {
        // In singleChoice mode, head checkboxes are GONE (see onBindViewHolder), so no parent
        // state needs refreshing.
        if (singleChoice) return
        val size = itemCount
        for (position in 0 until size) {
            when (val section = getItem(position)) {
                is BrowseSection.Data.Head -> {
                    if (section.channels.isNullOrEmpty()) continue
                    if (section.channels!!.any { it.data == item.data }) {
                        notifyItemChanged(position, "checked")
                    }
                }
                is BrowseSection.Data.Item -> {
                    // The tapped item's own row is matched by value, so the row is refreshed at
                    // whatever position it now holds.
                    if (section.value == item.value) {
                        notifyItemChanged(position, "checked")
                    }
                }
                else -> {
                }
            }

        }
    }


    private fun onItemChecked(item: BrowseSection.Data, holder: CustomViewHolder) {
        // The new state is the inverse of the checkbox's current visual state. It is not read from
        // selectList.
        val select = holder.cbItem.isSelected.not()
        when (item) {
            is BrowseSection.Data.Item -> {
                //1 有预览回放权限 2 无预览权限 3 无回放权限
                var hasAuth = 1
                val data = item.data
                if (data is PlgDevice) {
                    val authority = data.authority
                    // The authority check only applies to PlgDevice data with device_source 3 and
                    // more than four authority entries. Any other device keeps hasAuth 1 and can
                    // be selected. For example, in "preview" mode, authority[4] == 0 gives 2 and a
                    // toast, with no change to the selection.
                    if (data.device_source == 3 && !authority.isNullOrEmpty() && authority.size > 4) {
                        hasAuth = if (currentType == "preview") {
                            if (authority[4] == 1) {
                                1
                            } else {
                                2
                            }
                        } else {
                            if (authority[2] == 1) {
                                1
                            } else {
                                3
                            }
                        }
                    }
                }
                when (hasAuth) {
                    0, 1 -> {
                        // Deselecting always goes through. Selecting goes through only when
                        // moreThan approves the count after adding one. For example, with 3
                        // selected, moreThan(4) must return true.
                        if (!select || moreThan(selectList.size + 1)) {
                            holder.cbItem.isSelected = select
                            if (select) {
                                selectList.add(item.data)
                                if (singleChoice) {
                                    // In single-choice mode the listener is told right after the
                                    // add, so it can act on a finished pick.
                                    selectListener()?.onSingleSelect()
                                }
                            } else {
                                selectList.remove(item.data)
                            }
                            notifyParentItem(item)
                            selectListener()?.onSelectCount(selectList.size)
                        }
                    }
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
                }

            }
            is BrowseSection.Data.Head -> {
                // A head is handled only when its checkbox is shown and it has channels. This
                // means a head in singleChoice mode, or a head with no channels, does nothing when
                // tapped.
                if (holder.cbItem.visibility == View.VISIBLE && !item.channels.isNullOrEmpty()) {
                    val size = item.channels?.size ?: 0
                    // The limit is checked against the whole channel count plus the current
                    // selection before anything is added. For example, 5 channels with 2 selected
                    // calls moreThan(7).
                    if (select && moreThan(size + selectList.size).not()) return
                    holder.cbItem.isSelected = select
                    if (!item.channels.isNullOrEmpty()) {
                        item.channels!!.forEach {
                            if (select) {
                                //有预览权限的合并
                                val data = (it.data)
                                if (data is PlgDevice) {
                                    val authority = data.authority
                                    //1 有预览回放权限 2 无预览权限 3 无回放权限
                                    var hasAuth = 1
                                    // This applies the same authority rule as for a single item,
                                    // but each blocked channel is skipped on its own and named in
                                    // its toast, while the rest of the head's channels are still
                                    // added.
                                    if (data.device_source == 3 && authority != null && authority.size > 4) {
                                        hasAuth =
                                            if (currentType == "preview") {
                                                if (authority[4] == 1) {
                                                    1
                                                } else {
                                                    2
                                                }
                                            } else {
                                                if (authority[2] == 1) {
                                                    1
                                                } else {
                                                    3
                                                }
                                            }
                                    }
                                    when (hasAuth) {
                                        0, 1 -> {
                                            selectList.add(it.data)
                                        }
                                        2 -> {
                                            ToastUtils.showCenterToast(
                                                holder.cbItem.context,
                                                data.name + holder.cbItem.context.getString(
                                                    R.string.no_video_viewing_permission
                                                )
                                            )
                                        }
                                        3 -> {
                                            ToastUtils.showCenterToast(
                                                holder.cbItem.context,
                                                data.name + holder.cbItem.context.getString(
                                                    R.string.no_video_playback_permission
                                                )
                                            )
                                        }
                                    }
                                } else {
                                    selectList.add(it.data)
                                }
                            } else {
                                selectList.remove(it.data)
                            }
                        }
                    }
                    // When selecting, the box is set again only if something ended up in
                    // selectList. When deselecting, it is always cleared.
                    if (select) {
                        if (selectList.size > 0) {
                            holder.cbItem.isSelected = select
                        }
                    } else {
                        holder.cbItem.isSelected = select
                    }
                    //如果存在子项 刷新
                    notifyChildrenItem(item)
                    selectListener()?.onSelectCount(selectList.size)
                }
            }
        }

    }

    /**
     * Expanding inserts the channel Items right after the head. For example, a head at position 2
     * with 3 channels puts them at positions 3, 4 and 5. Collapsing removes every row equal to one
     * of its channels. A copy of currentList is edited because the list held by ListAdapter must
     * not be changed in place.
     */
    private fun onPutAway(item: BrowseSection.Data.Head, holder: CustomViewHolder) {
        item.showMore = !item.showMore
        holder.ivItem.isSelected = item.showMore
        val list = mutableListOf<BrowseSection>().also { list ->
            list.addAll(currentList)
        }
        if (!item.channels.isNullOrEmpty()) {
            if (item.showMore) {
                list.addAll(holder.bindingAdapterPosition + 1, item.channels!!)
            } else {
                list.removeAll(item.channels!!.toSet())
            }
        }
        submitList(list)
    }

    private fun setItemConfig(holder: RecyclerView.ViewHolder) {
        if (holder !is CustomViewHolder) return
        // Listeners are attached once when the holder is created. They read bindingAdapterPosition
        // at click time, so they stay correct after diffs move the row.
        holder.itemView.setOnClickListener {
            //adapter position
            val position = holder.bindingAdapterPosition
            when {
                // A negative position means the holder is no longer bound, and a position at or
                // past the list size points at a row that is gone. In both cases the click is
                // ignored.
                position < 0 -> return@setOnClickListener
                position >= currentList.size -> return@setOnClickListener
            }
            when (val item = getItem(position)) {
                is BrowseSection.Data.Item -> {
                    onItemChecked(item, holder)
                }
                is BrowseSection.Data.Head -> {
                    // Tapping a head row expands or collapses it, while tapping the head's
                    // checkbox (below) toggles selection.
                    onPutAway(item, holder)
                }
                is BrowseSection.Empty -> {
                    return@setOnClickListener
                }
            }
        }
        holder.cbItem.setOnClickListener {
            val position = holder.bindingAdapterPosition
            when {
                position < 0 -> return@setOnClickListener
                position >= currentList.size -> return@setOnClickListener
            }
            when (val item = getItem(position)) {
                is BrowseSection.Data -> {
                    onItemChecked(item, holder)
                }
                is BrowseSection.Empty -> {
                    return@setOnClickListener
                }
            }
        }
    }

    /**
     * These view-type codes must match the cases in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is BrowseSection.Data -> -2
            is BrowseSection.Empty -> -3
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        rvRef = WeakReference(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CustomViewHolder -> {
                when (val item = getItem(position)) {
                    is BrowseSection.Data.Item -> {
                        holder.ivItem.visibility = View.INVISIBLE
                        holder.tvItem.text = (item.data.name ?: item.data.product)
                        holder.tvItem.setTextColor(Color.BLACK)
                        // The camera icon goes on the start side, which is the left drawable in
                        // LTR layouts and the right drawable in RTL layouts.
                        holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(
                            if (holder.tvItem.layoutDirection == View.LAYOUT_DIRECTION_LTR) R.drawable.ic_cam else 0,
                            0,
                            if (holder.tvItem.layoutDirection == View.LAYOUT_DIRECTION_LTR) 0 else R.drawable.ic_cam,
                            0
                        )
                        holder.cbItem.visibility = View.VISIBLE
                    }
                    is BrowseSection.Data.Head -> {
                        holder.ivItem.visibility = View.VISIBLE

                        // The head's time is treated as epoch milliseconds and formatted in the
                        // device's default locale and time zone.
                        holder.tvItem.text = sdf.format(Date(item.data.time))

                        // A head that has no channels is greyed out, which marks it as having
                        // nothing to expand or select.
                        holder.tvItem.setTextColor(
                            if (item.channels.isNullOrEmpty()) Color.GRAY else Color.BLACK
                        )
                        holder.tvItem.setCompoundDrawables(null, null, null, null)
                        holder.ivItem.isSelected = item.showMore
                        holder.cbItem.visibility =
                            if (singleChoice) View.GONE else View.VISIBLE
                    }
                    is BrowseSection.Empty -> {

                    }
                }
                // A head counts as checked when at least one of its channels is selected, so a
                // partly selected head also shows a tick.
                if (holder.cbItem.visibility == View.VISIBLE) {
                    getItem(position).let {
                        holder.cbItem.isSelected = isSelectByItem(it)
                                || isSelectByHead(it)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder =
            when (viewType) {
                -2 -> CustomViewHolder.from(parent)
                -3 -> CustomViewHolder2.from(parent)
                else -> throw IllegalArgumentException("can not find the type")
            }
        // Click wiring happens here, once per holder, instead of on every bind.
        setItemConfig(holder)
        return holder
    }

    fun submitData(data: List<Equipment>, collectors: List<Browse>) {
        //和head关联
        val list = mutableListOf<BrowseSection>()
        // Each Browse becomes a Head. Its channels are built by flattening the equipment, keeping
        // what browseFilter accepts for that Browse, and mapping the results to channel Items.
        // Heads start collapsed, so channels are attached to the head and not added to the list.
        collectors.forEach { collector ->
            val item = BrowseSection.Data.Head(collector)
            item.channels = data
                .asSequence()
                .flatMap(flattenEquipment)
                .filter(browseFilter(collector))
                .map(toChannelItem)
                .toList()
            list.add(item)
        }
        // When there are no Browse entries, a single Empty row is shown instead of a blank list.
        if (list.isEmpty()) {
            list.add(BrowseSection.Empty())
        }
        // The old filter snapshot is dropped so that the next search snapshots the new data.
        filterOriginData = null
        submitList(list)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                return FilterResults().also {
                    //首次过滤前,记录原始数据
                    if (null == filterOriginData) {
                        filterOriginData = mutableListOf<BrowseSection>()
                            .also { list ->
                                list.addAll(currentList)
                            }
                    }

                    when {
                        // A null or blank query restores the snapshot as it is.
                        constraint.isNullOrBlank() -> {
                            it.values = filterOriginData
                            it.count = filterOriginData!!.size
                        }
                        else -> {
                            val filterList = mutableListOf<BrowseSection>()
                            // Each saved section decides for itself which rows match, and may
                            // return null to contribute nothing. The results are joined in their
                            // original order.
                            filterOriginData?.forEach { originData ->
                                originData.filter(constraint)?.let(filterList::addAll)
                            }
                            // If nothing matches, one Empty row is shown, the same as for empty
                            // data.
                            if (filterList.isEmpty()) {
                                filterList += BrowseSection.Empty()
                            }
                            it.values = filterList
                            it.count = filterList.size
                        }
                    }

                }
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                //过滤后结果重新提交
                results?.values?.let {
                    // The result is cast back without a check, because performFiltering only ever
                    // stores a List of BrowseSection.
                    this@BrowseAdapter.submitList(it as List<BrowseSection>)
                }
            }
        }
    }


    override fun isSelectByHead(head: BrowseSection): Boolean {
        // This returns true if any channel of the head is in selectList. A head whose channels are
        // null or empty is never selected.
        return head is BrowseSection.Data.Head && head.channels?.any {
            //通道包含选中列表
            selectList.contains(it.data)
        } ?: false
    }

    /**
     * This checks membership in selectList by the equality of the Equipment itself, not by row
     * position.
     */
    override fun isSelectByItem(item: BrowseSection): Boolean {
        return item is BrowseSection.Data.Item && selectList.contains(item.data)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        // When there is no payload, the superclass binding is used. A "checked" payload only
        // re-reads the selection state of a visible checkbox and leaves the text and icons
        // untouched.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the first payload is looked at. A batch that mixes other payloads with
            // "checked" is not handled unless "checked" comes first.
            if (payloads[0] == "checked" && holder is CustomViewHolder) {
                if (holder.cbItem.visibility == View.VISIBLE) {
                    getItem(position).let {
                        holder.cbItem.isSelected = isSelectByItem(it)
                                || isSelectByHead(it)
                    }
                }
            }
        }
    }

}
