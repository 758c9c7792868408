package com.minelia.vss.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.minelia.vss.bean.Record
import com.minelia.vss.ext.corner
import com.galnenex.vestaadvanced.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The record list: hour headings and the empty placeholder span a row, clips (view type -2) sit
 * two to a row. data is the view model's list, so the rows outlive the screen; land shows the
 * rows light on the dark full-screen panel. A tapped clip goes to onClick with its position.
 */
class RecordListAdapter(
    private val land: Boolean,
    private val data: MutableList<Record>,
    private val onClick: (Record.Data.RecordItem, Int, View) -> Unit
) : RecyclerView.Adapter<RecordListAdapter.RecordVh>() {

    /**
     * The epoch second to query the next page from: just past the last clip, while the last page
     * added clips; null after an empty page or on an empty list.
     */
    var nextKey: Int? = null
        private set

    @SuppressLint("NotifyDataSetChanged")
    fun submit(records: List<Record>) {
        data.clear()
        data.addAll(records)
        updateNextKey(records)
        notifyDataSetChanged()
    }

    fun append(records: List<Record>) {
        val start = data.size
        data.addAll(records)
        updateNextKey(records)
        if (records.isNotEmpty()) notifyItemRangeInserted(start, records.size)
    }

    private fun updateNextKey(records: List<Record>) {
        nextKey = (records.lastOrNull { it is Record.Data.RecordItem } as? Record.Data.RecordItem)
            ?.let { (it.info.endTime + 1).toInt() }
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int = when (data[position]) {
        is Record.Data.RecordItem -> TYPE_ITEM
        is Record.Data -> TYPE_HOUR
        Record.Empty -> TYPE_EMPTY
    }

    inner class RecordVh(val tv: TextView, viewType: Int) : RecyclerView.ViewHolder(tv) {
        init {
            val density = tv.resources.displayMetrics.density
            tv.textSize = if (viewType == TYPE_HOUR) 14f else 12f
            tv.gravity = if (viewType == TYPE_HOUR) Gravity.START or Gravity.CENTER_VERTICAL else Gravity.CENTER
            tv.setTextColor(if (land) Color.WHITE else Color.BLACK)
            tv.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ((if (viewType == TYPE_ITEM) 56 else 36) * density).toInt()
            )
            if (viewType == TYPE_ITEM) {
                tv.corner(6 * density)
                tv.setBackgroundColor(if (land) Color.parseColor("#33FFFFFF") else Color.WHITE)
                tv.setOnClickListener {
                    val position = bindingAdapterPosition
                    val item = data.getOrNull(position) as? Record.Data.RecordItem ?: return@setOnClickListener
                    onClick(item, position, it)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RecordVh(TextView(parent.context), viewType)

    override fun onBindViewHolder(holder: RecordVh, position: Int) {
        when (val record = data[position]) {
            is Record.Data.RecordItem -> {
                val info = record.info
                holder.tv.text = String.format("%s - %s", formatTime(info.beginTime), formatTime(info.endTime))
            }

            is Record.Data -> holder.tv.text = String.format("%02d:00", record.hour)
            Record.Empty -> holder.tv.setText(R.string.device_no_record)
        }
    }

    private fun formatTime(seconds: Int): String =
        SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(seconds * 1000L))

    companion object {
        private const val TYPE_ITEM = -2
        private const val TYPE_HOUR = -1
        private const val TYPE_EMPTY = -3
    }
}
