/*
 * Shows a numbered row per settings bean, with two switches mirroring its poeOpen and phycOpen
 * values. Callers fill it through setList and register the listeners for the two switches. Tapping
 * a switch leaves the switch as it was and reports the requested state and row position, so what
 * is shown changes only when new data reaches setList.
 */
package com.minelia.vss.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.SwitchPoeSettingsBean
import com.galnenex.vestaadvanced.R

class SwitchPoeItemAdapter(private val mContext: Context) :
    RecyclerView.Adapter<SwitchPoeItemAdapter.FaceManagerViewHolder>() {
    private var list: MutableList<SwitchPoeSettingsBean> = ArrayList<SwitchPoeSettingsBean>()

    /**
     * Copies the items, so later changes to the caller's list are not seen until setList runs
     * again.
     */
    fun setList(dataList: List<SwitchPoeSettingsBean>) {
        list.clear()
        list.addAll(dataList)
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: FaceManagerViewHolder, position: Int) {
        val switchPoeSettingsBean = list[position]

        // Numbers start at one: position 0 shows "1".
        holder.tv_num.text = String.format("%d", position + 1)
        // Any nonzero poeOpen counts as on, while phycOpen turns its switch on only when it is
        // exactly 2.
        holder.sc_poe.isChecked = switchPoeSettingsBean.poeOpen != 0
        holder.sc_far.isChecked = switchPoeSettingsBean.phycOpen == 2

        holder.sc_poe.setOnClickListener {
            // The switch has already toggled by the time onClick runs, so this flips it back; with
            // poeOpen 0, a tap reports isOpen true while the switch stays off.
            holder.sc_poe.isChecked = !holder.sc_poe.isChecked
            onPoeClick?.onPoeClick(!holder.sc_poe.isChecked, position)
        }

        holder.sc_far.setOnClickListener {
            holder.sc_far.isChecked = !holder.sc_far.isChecked
            onPhycClick?.onPhycClick(!holder.sc_far.isChecked, position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceManagerViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_switch_poe, parent, false)
        return FaceManagerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class FaceManagerViewHolder : RecyclerView.ViewHolder {
        var tv_num: AppCompatTextView
        var sc_poe: SwitchCompat
        var sc_far: SwitchCompat

        constructor(itemView: View) : super(itemView) {
            tv_num = itemView.findViewById(R.id.tv_num)
            sc_poe = itemView.findViewById(R.id.sc_poe)
            sc_far = itemView.findViewById(R.id.sc_far)
        }

    }

    /**
     * Stays null until setOnPoeClick is called, so earlier taps only revert the switch.
     */
    private var onPoeClick: OnPoeClick? = null

    interface OnPoeClick {
        fun onPoeClick(isOpen: Boolean, position: Int)
    }

    fun setOnPoeClick(onPoeClick1: OnPoeClick) {
        this.onPoeClick = onPoeClick1
    }

    private var onPhycClick: OnPhycClick? = null

    interface OnPhycClick {
        fun onPhycClick(isOpen: Boolean, position: Int)
    }

    fun setOnPhycClick(onPhycClick1: OnPhycClick) {
        this.onPhycClick = onPhycClick1
    }

}
