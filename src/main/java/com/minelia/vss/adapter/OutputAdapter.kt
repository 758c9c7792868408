/*
 * Keeps switch state in two layers: each AlarmState's state from the submitted list, overridden
 * per position by the flipped map, which isOn reads first. A tap records the new state in flipped,
 * shows it and passes the position and a SetAlarmOutPutSwitch to the listener. The caller hands
 * that position back to setSwitchFailed when the write fails, which drops the override and rebinds
 * the row. submitList drops every override so that a fresh list shows the device's states.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.AlarmState
import com.minelia.vss.bean.SetAlarmOutPutSwitch
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView

/**
 * The alarm output channels of the device in play, each with its switch. A tap flips the switch
 * at once and asks the listener to write the new state; setSwitchFailed puts it back.
 */
class OutputAdapter : ListAdapter<AlarmState, OutputAdapter.Vh>(differ) {

    companion object {
        private val differ = object : DiffUtil.ItemCallback<AlarmState>() {
            // Rows are matched by channel index; contents by data class equality on state and
            // index.
            override fun areItemsTheSame(oldItem: AlarmState, newItem: AlarmState) = oldItem.index == newItem.index
            override fun areContentsTheSame(oldItem: AlarmState, newItem: AlarmState) = oldItem == newItem
        }
    }

    /**
     * The position is passed along so the caller can hand it back to setSwitchFailed.
     */
    private var listener: ((pos: Int, item: SetAlarmOutPutSwitch) -> Unit)? = null

    /** Switch states flipped by taps, by position, until the next list arrives. */
    private val flipped = HashMap<Int, Boolean>()

    fun setOnItemCheckedListener(listener: (pos: Int, item: SetAlarmOutPutSwitch) -> Unit) {
        this.listener = listener
    }

    override fun submitList(list: List<AlarmState>?) {
        // Overrides are keyed by position, so a stale one would otherwise apply to whatever
        // channel sits there in the new list.
        flipped.clear()
        super.submitList(list)
    }

    /** The write at pos failed: its switch shows the device's state again. */
    fun setSwitchFailed(pos: Int) {
        // Ignores a position left over from a list that has since shrunk.
        if (pos !in 0 until itemCount) return
        flipped.remove(pos)
        notifyItemChanged(pos)
    }

    private fun isOn(pos: Int): Boolean = flipped[pos] ?: getItem(pos).state

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh = Vh(parent.context.horizontalLayout())

    override fun onBindViewHolder(holder: Vh, position: Int) {
        val item = getItem(position)
        // The label is 1-based: index 0 reads as channel 1.
        holder.tvName.text = holder.itemView.context.getString(R.string.output_channel, item.index + 1)
        holder.ivSwitch.isSelected = isOn(position)
    }

    inner class Vh(root: LinearLayout) : RecyclerView.ViewHolder(root) {
        val tvName: TextView = root.context.textView {
            textSize = 14f
            setTextColor(Color.BLACK)
        }
        val ivSwitch: ImageView = root.context.imageView {
            setImageResource(R.drawable.select_switch)
        }

        init {
            root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, root.dip(44))
            root.gravity = Gravity.CENTER_VERTICAL
            root.setPadding(root.dip(15), 0, root.dip(15), 0)
            root.addView(tvName, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            root.addView(ivSwitch, LinearLayout.LayoutParams(root.dip(24), root.dip(24)))
            ivSwitch.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos !in 0 until itemCount) return@setOnClickListener
                // With state false and no override, on becomes true, is stored, and is sent with
                // switch value 1.
                val on = !isOn(pos)
                flipped[pos] = on
                ivSwitch.isSelected = on
                listener?.invoke(pos, SetAlarmOutPutSwitch(getItem(pos).index.toInt(), if (on) 1 else 0))
            }
        }
    }
}
