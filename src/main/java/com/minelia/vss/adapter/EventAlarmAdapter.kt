package com.minelia.vss.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.minelia.vss.bean.Event
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.ui.CellEventAlarmUi
import com.minelia.vss.utils.StringUtil
import com.galnenex.vestaadvanced.R

/**
 * The alarm list, newest first. In select mode a tap checks or unchecks a row instead of
 * opening it; events of devices the user does not own can't be checked.
 */
class EventAlarmAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val sortedList: SortedList<Event.EventItem> =
        SortedList(Event.EventItem::class.java, object : SortedList.Callback<Event.EventItem>() {
            override fun compare(o1: Event.EventItem, o2: Event.EventItem): Int {
                val byTime = o2.timeMillis().compareTo(o1.timeMillis())
                return if (byTime != 0) byTime else o1.eventId.compareTo(o2.eventId)
            }

            override fun areContentsTheSame(oldItem: Event.EventItem, newItem: Event.EventItem) =
                oldItem.isRead == newItem.isRead && oldItem.nickname == newItem.nickname

            override fun areItemsTheSame(item1: Event.EventItem, item2: Event.EventItem) =
                item1.eventId == item2.eventId && item1.device == item2.device

            override fun onChanged(position: Int, count: Int) = notifyItemRangeChanged(position, count)
            override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position, count)
            override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position, count)
            override fun onMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(fromPosition, toPosition)
        })

    /** Shows the empty row while the list is empty after a first page came back empty. */
    private var showEmpty = false

    private val checked = HashSet<Event.EventItem>()

    var onItemClickListener: ((Event.EventItem, Int, View) -> Unit)? = null

    /** Told when a row that may not be deleted is tapped in select mode. */
    var unableCallback: (() -> Unit)? = null

    var selectable = false
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            checked.clear()
            notifyDataSetChanged()
        }

    /** The checked events in select mode, null out of it. */
    val checkedData: List<Event.EventItem>?
        get() = if (selectable) checked.toList() else null

    /**
     * With clear the list is replaced by data, else data is merged in; [first] tells that data is
     * a first page, whose emptiness shows the empty row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun add(data: List<Event.EventItem>, clear: Boolean, first: Boolean = clear) {
        sortedList.beginBatchedUpdates()
        if (clear) sortedList.replaceAll(data) else sortedList.addAll(data)
        sortedList.endBatchedUpdates()
        if (first) showEmpty = data.isEmpty()
        notifyDataSetChanged()
    }

    /** Checks every loaded event the user may delete. */
    @SuppressLint("NotifyDataSetChanged")
    fun selectAll() {
        for (i in 0 until sortedList.size()) {
            val item = sortedList[i]
            if (item.device?.isOwner() != false) checked.add(item)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int =
        if (sortedList.size() == 0 && showEmpty) 1 else sortedList.size()

    override fun getItemViewType(position: Int): Int = if (sortedList.size() == 0) 2 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 2) CustomViewHolder2.from(parent) else Vh(CellEventAlarmUi(parent))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is Vh) return
        val item = sortedList[position]
        holder.data = item
        val ui = holder.ui
        ui.tvTitle.text = item.nickname?.takeIf { it.isNotEmpty() } ?: item.productName
        ui.tvType.text = item.eventName ?: ZnAppConstants.alarmTypeList
            .find { it.eventType == item.eventType }
            ?.getTitle(StringUtil.getLanguageNotCountry())
            ?: ui.ctx.getString(R.string.unknown_type)
        ui.tvTime.text = item.getTimeFormat()
        ui.ivRead.visibility = if (item.isRead) View.GONE else View.VISIBLE
        ui.ivEnd.visibility = if (selectable) View.GONE else View.VISIBLE
        ui.cbItem.visibility = if (selectable) View.VISIBLE else View.GONE
        ui.cbItem.isSelected = item in checked
        val radius = (ui.ctx.resources.displayMetrics.density * 4).toInt()
        val device = item.device
        val path = item.storagepicPath
        if (!path.isNullOrEmpty() && device is PlgDevice && device.loginHandle != 0L) {
            // A picture kept on the device itself
            ZnAppConstants.eventAlarmVm?.DownloadRemoteFile(device.loginHandle, path, ui.ivCover, radius)
        } else {
            ViewExt.loadRoundImage(ui.ivCover, item.eventPicThumbUrl ?: item.eventPicUrl, radius, R.drawable.no_data)
        }
    }

    inner class Vh(val ui: CellEventAlarmUi) : RecyclerView.ViewHolder(ui.root) {
        var data: Event.EventItem? = null

        init {
            itemView.setOnClickListener { v ->
                val item = data ?: return@setOnClickListener
                if (!selectable) {
                    onItemClickListener?.invoke(item, bindingAdapterPosition, v)
                } else if (item.device?.isOwner() == false) {
                    unableCallback?.invoke()
                } else {
                    if (!checked.remove(item)) checked.add(item)
                    ui.cbItem.isSelected = item in checked
                }
            }
        }
    }
}
