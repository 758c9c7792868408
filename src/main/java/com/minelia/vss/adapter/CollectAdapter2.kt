/*
 * Shows collectors as expandable header rows and their channels as checkable child rows, keeping
 * the caller's selectList in step with the checkboxes. submitData builds a list of headers only;
 * tapping a header inserts or removes its channels through submitList. Tapping a checkbox goes
 * through onItemChecked, which applies the moreThan limit and a per-device authority check before
 * changing selectList. Checkbox state is derived from selectList at every bind, and the "checked"
 * payload rebinds just that checkbox on related rows. getFilter narrows the list from a snapshot,
 * which submitData and a blank query discard.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.Collector
import com.minelia.vss.bean.CollectorSection
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.utils.ToastUtils
import com.galnenex.vestaadvanced.R
import java.lang.ref.WeakReference

class CollectAdapter2(
    private val selectList: MutableList<Equipment>,
    private val singleChoice: Boolean = false,
    private val moreThan: (Int) -> Boolean,
    private val currentType: String,
) : SelectAdapter<CollectorSection>(CollectorSection.differ), Filterable {

    /**
     * After a header is toggled, refreshes the checkbox of each visible child row whose device is
     * among the header's channels. It also refreshes each header that shares any of those devices,
     * so their partial "any selected" state stays correct.
     */
    private fun notifyChildrenItem(parent: CollectorSection.Data.Head){
        if (parent.channels.isNullOrEmpty()) return
        for (i in 0 until itemCount){
            val item = getItem(i)
            if (item is CollectorSection.Data.Item && parent.channels!!.any { accessData -> accessData.data == item.data }){
                notifyItemChanged(i, "checked")
            }else if(item is CollectorSection.Data.Head){
                if (item.channels.isNullOrEmpty()) continue
                if (item.channels!!.any { accessData ->
                    parent.channels!!.any { parentData -> parentData.data == accessData.data }
                }){
                    notifyItemChanged(i, "checked")
                }
            }
        }
    }

    /**
     * Refreshes each header containing the toggled child, and each other row with the same value.
     * In single choice, header checkboxes are hidden, so there is nothing to update.
     */
    private fun notifyParentItem(child: CollectorSection.Data.Item){
        if (singleChoice) return // 单选不需要选中上级目录
        for (i in 0 until itemCount){
            val item = getItem(i)
            if (item is CollectorSection.Data.Head && !item.channels.isNullOrEmpty() && item.channels!!.any { it.data == child.data }){
                notifyItemChanged(i, "checked")
            }else if (item is CollectorSection.Data.Item && item.value == child.value){
                notifyItemChanged(i, "checked")
            }
        }
    }

    /**
     * The new state is the opposite of what the checkbox shows now, not of what selectList holds.
     */
    private fun onItemChecked(item: CollectorSection.Data, holder: CustomViewHolder){
        val select = !holder.cbItem.isSelected
        if (item is CollectorSection.Data.Item){
            val channel = item.data
            // Only a PlgDevice whose device_source is 3 and whose authority list has more than
            // four entries is checked. Preview needs index 4 equal to 1, and any other type needs
            // index 2. For example, preview with authority [1,1,1,1,0] gives code 2 and a toast. A
            // list of four entries gives code 1.
            val code = if (channel is PlgDevice && channel.device_source == 3) {
                if (channel.authority.isNullOrEmpty() || channel.authority!!.size <= 4) {
                    1
                }else {
                    if (currentType == "preview" && channel.authority!![4] != 1) {
                        2
                    }else if (currentType != "preview" && channel.authority!![2] != 1) {
                        3
                    }else {
                        1
                    }
                }

            } else {
                1
            }
            // When selecting and moreThan rejects the count one higher than now, the method
            // returns before touching the checkbox or the list. Deselecting is never limited.
            if (code == 1) {
                // 有权限
                if (select && !moreThan(selectList.size + 1)) return
                holder.cbItem.isSelected = select
                if (select) {
                    selectList.add(item.data)
                    if (singleChoice){
                        selectListener()?.onSingleSelect()
                    }
                } else {
                    selectList.remove(item.data)
                }
                notifyParentItem(item) // 选中下级后改变上级选中状态
                selectListener()?.onSelectCount(selectList.size)
            } else {
                // Codes 2 and 3 only show a toast; the checkbox and selectList stay unchanged.
                when (code) {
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
        }else if (item is CollectorSection.Data.Head){
            // Header checkboxes are GONE in single choice, and a header without channels has
            // nothing to select.
            if (holder.cbItem.visibility != View.VISIBLE || item.channels.isNullOrEmpty()) return
            // The limit is checked against every channel of the header, even ones that the
            // authority check below will skip. For example, with 3 selected and 5 channels,
            // moreThan(8) must pass.
            if (select && !moreThan(selectList.size + (item.channels?.size ?: 0))) return
            if (!item.channels.isNullOrEmpty()) {
                for (channel in item.channels!!) {
                    val value = channel.data
                    if (select) {
                        // Each channel is checked on its own; a denied one is skipped with a toast
                        // naming it, while the others are still added.
                        if (value is PlgDevice) {
                            val code = if (value.device_source == 3) {
                                if (value.authority.isNullOrEmpty() || value.authority!!.size <= 4) {
                                    1
                                }else {
                                    if (currentType == "preview" && value.authority!![4] != 1) {
                                        2
                                    }else if (currentType != "preview" && value.authority!![2] != 1) {
                                        3
                                    }else {
                                        1
                                    }
                                }

                            } else {
                                1
                            }
                            if (code == 1) {
                                selectList.add(channel.data)
                            }else {
                                when (code) {
                                    2 -> {
                                        ToastUtils.showCenterToast(
                                            holder.cbItem.context,
                                            value.name + holder.cbItem.context.getString(R.string.no_video_viewing_permission)
                                        )
                                    }

                                    3 -> {
                                        ToastUtils.showCenterToast(
                                            holder.cbItem.context,
                                            value.name + holder.cbItem.context.getString(R.string.no_video_playback_permission)
                                        )
                                    }
                                }
                            }
                        }else {
                            selectList.add(channel.data)
                        }
                    } else {
                        // Deselecting a header removes all of its channels from selectList,
                        // whatever their authority.
                        selectList.remove(channel.data)
                    }
                }
            }
            // If every channel was denied and nothing else is selected, the header stays
            // unchecked.
            if (select) {
                if (selectList.size > 0) {
                    holder.cbItem.isSelected = select
                }
            }else {
                holder.cbItem.isSelected = select
            }
            notifyChildrenItem(item) // 选中上级后改变下级选中状态
            selectListener()?.onSelectCount(selectList.size)
        }
    }

    /**
     * Expanding inserts the header's channel rows directly below it. Collapsing removes them by
     * equality. Both go through submitList, so the change is diffed rather than edited in place.
     */
    private fun onPutAway(item: CollectorSection.Data.Head, holder: CustomViewHolder){
        item.showMore = !item.showMore
        holder.ivItem.isSelected = item.showMore
        val list = ArrayList<CollectorSection>(currentList)
        if (!item.channels.isNullOrEmpty()) {
            if (item.showMore) {
                list.addAll(holder.bindingAdapterPosition + 1, item.channels!!)
            } else {
                list.removeAll(item.channels!!.toSet())
            }
        }
        submitList(list)
    }

    /**
     * Runs once per holder at creation, so the listeners read the position at click time instead
     * of capturing a bound item.
     */
    private fun setItemConfig(holder: RecyclerView.ViewHolder){
        if (holder !is CustomViewHolder) return
        holder.itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            // bindingAdapterPosition is negative while the row is being removed or re-laid out;
            // such clicks are ignored.
            if (position < 0 || position >= currentList.size) return@setOnClickListener
            when (val item = getItem(position)) {
                is CollectorSection.Data.Item -> {
                    onItemChecked(item, holder)
                }

                is CollectorSection.Data.Head -> {
                    onPutAway(item, holder)
                }
            }
        }
        // Clicking the checkbox of a header selects or clears all its channels, while clicking the
        // header row itself expands or collapses it.
        holder.cbItem.setOnClickListener { v ->
            val position = holder.bindingAdapterPosition
            if (position < 0 || position >= currentList.size) return@setOnClickListener
            when (val item = getItem(position)) {
                is CollectorSection.Data -> {
                    onItemChecked(item, holder)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is CollectorSection.Data -> TYPE_ITEM

            is CollectorSection.Empty -> TYPE_EMPTY
        }
    }

    /**
     * Held weakly so the adapter does not keep a detached RecyclerView alive; refreshSelection
     * needs it only for post.
     */
    private var rvRef: WeakReference<RecyclerView>? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        rvRef = WeakReference(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is CustomViewHolder) return
        val item = getItem(position)
        // Rows are recycled between channels and headers, so each branch resets every view that
        // the other branch changes.
        if (item is CollectorSection.Data.Item) {
            holder.ivItem.visibility = View.INVISIBLE
            holder.tvItem.text = item.data.name ?: item.data.product
            holder.tvItem.setTextColor(Color.BLACK)
            // Puts the camera icon on the start side: left in left-to-right layouts, right
            // otherwise.
            holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(
                if (holder.tvItem.layoutDirection == View.LAYOUT_DIRECTION_LTR) R.drawable.ic_cam else 0,
                0,
                if (holder.tvItem.layoutDirection == View.LAYOUT_DIRECTION_LTR) 0 else R.drawable.ic_cam,
                0
            )
            holder.cbItem.visibility = View.VISIBLE
        } else if (item is CollectorSection.Data.Head) {
            holder.ivItem.visibility = View.VISIBLE
            holder.tvItem.text = item.data.nickname
            // A header with no channels is grayed out.
            holder.tvItem.setTextColor(if (item.channels.isNullOrEmpty()) Color.GRAY else Color.BLACK)
            holder.tvItem.setCompoundDrawables(null, null, null, null)
            holder.ivItem.isSelected = item.showMore
            holder.cbItem.visibility = if (singleChoice) View.GONE else View.VISIBLE
        }
        // A header counts as checked when at least one of its channels is in selectList.
        if (holder.cbItem.visibility == View.VISIBLE) {
            holder.cbItem.isSelected = isSelectByItem(item) || isSelectByHead(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Empty rows use CustomViewHolder2, which setItemConfig and both bind methods skip, so
            // they get no listeners or state.
            TYPE_EMPTY -> CustomViewHolder2.from(parent)
            TYPE_ITEM -> CustomViewHolder.from(parent)
            else -> {
                throw IllegalArgumentException("can not find the type")
            }
        }.apply {
            setItemConfig(this)
        }
    }

    /**
     * Builds one collapsed header per collector; channel rows enter the list only when a header is
     * expanded.
     */
    fun submitData(data: List<Equipment>, collectors: List<Collector>){
        val list = mutableListOf<CollectorSection>()
        for (collector in collectors){
            val head = CollectorSection.Data.Head(collector)
            // Each Equipment's data may be one PlgDevice or a list whose PlgDevice elements are
            // kept; anything else contributes nothing. Only devices whose accessId matches the
            // collector and whose status is 1 are kept.
            head.channels = data.asSequence()
                .flatMap { accessData ->
                    when (val value = accessData.data) {
                        is List<*> -> value.filterIsInstance<PlgDevice>()
                        is PlgDevice -> listOf(value)
                        else -> emptyList()
                    }
                }
                .filter { item -> item.accessId == collector.id && item.status == 1 }
                .map { CollectorSection.Data.Item(it) }
                .toList()
            list.add(head)
        }
        // With no collectors, a single Empty row is shown instead of a blank list.
        if (list.isEmpty()){
            list.add(CollectorSection.Empty())
        }
        // Dropping the snapshot makes the next filtering copy this new list rather than an older
        // one.
        filterOriginData = null
        submitList(list)
    }

    override fun isSelectByHead(head: CollectorSection): Boolean {
        return if (head is CollectorSection.Data.Head){
            // Null channels count as not selected.
            head.channels?.any { selectList.contains(it.data) } ?: false
        } else false
    }

    override fun isSelectByItem(item: CollectorSection): Boolean {
        return if (item is CollectorSection.Data.Item){
            selectList.contains(item.data)
        } else false
    }

    /**
     * Rows refreshed with the "checked" payload update only the checkbox. Text, icons and expand
     * state are left as they are.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload, the base adapter does a full bind through the two-argument version.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else if (payloads[0] == "checked") {
            if (holder !is CustomViewHolder) return
            if (holder.cbItem.visibility == View.VISIBLE) {
                val item = getItem(position)
                holder.cbItem.isSelected = isSelectByItem(item) || isSelectByHead(item)
            }
        }
    }

    /**
     * Unfiltered rows, copied at the first query after a new list or a blank query. Expanding or
     * collapsing while filtered changes currentList but not this copy.
     */
    private var filterOriginData: MutableList<CollectorSection>? = null
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                // The unfiltered list is copied at the first filtering after it was shown or
                // replaced. It is reused as the source for later queries, including a blank one
                // that restores it.
                if (filterOriginData == null) {
                    filterOriginData = ArrayList(currentList)
                }
                // Each section supplies its own matching rows through filter; their results are
                // joined in the snapshot's order.
                if (constraint != null && !constraint.isBlank()) {
                    val list = mutableListOf<CollectorSection>()
                    for (item in filterOriginData!!) {
                        val range = item.filter(constraint)
                        if (!range.isNullOrEmpty()) {
                            list.addAll(range)
                        }
                    }
                    // A query with no matches shows the Empty row.
                    if (list.isEmpty()) {
                        list.add(CollectorSection.Empty())
                    }
                    results.values = list
                    results.count = list.size
                } else {
                    results.values = filterOriginData!!
                    results.count = filterOriginData!!.size
                }
                return results
            }

            /**
             * publishResults runs on the main thread, unlike performFiltering, so the list is
             * submitted here.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                results?.values?.let {
                    submitList(it as MutableList<CollectorSection>)
                }
                // After a blank query restores the snapshot, it is cleared, so later changes to
                // the list, such as expansions, are captured at the next query.
                if (constraint.isNullOrBlank()) {
                    filterOriginData = null
                }
            }
        }
    }


    /**
     * View type codes that only getItemViewType and onCreateViewHolder compare; any other value
     * makes onCreateViewHolder throw.
     */
    companion object {
        private const val TYPE_ITEM = -2
        private const val TYPE_EMPTY = -3
    }

    /**
     * Rebinds every row's checkbox from selectList, for example after selectList changes outside
     * the adapter. It does nothing if the adapter was never attached or the RecyclerView has been
     * collected.
     */
    override fun refreshSelection() {
        val rv = rvRef?.get() ?: return
        // Posting delays the notify until the RecyclerView's current pass is finished, because
        // notifying while it computes a layout throws.
        rv.post {
            notifyItemRangeChanged(0, itemCount, "checked")
        }
    }

}
