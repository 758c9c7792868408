/*
 * Lists NetDevice entries for export, each with a selection toggle icon. setList replaces the
 * adapter's own copy of the list and redraws every row. Binding picks a server or camera logo
 * depending on whether channelNames is present, shows the name (or product when the name is null)
 * and the ID, and sets the toggle from isSelect. Tapping the toggle flips only the icon and
 * reports the requested state and position to OnItemClickListener. The NetDevice is not changed
 * here, so the listener must update isSelect for later binds to match.
 */
package com.minelia.vss.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.NetDevice
import com.galnenex.vestaadvanced.R

class ExportDeviceItemAdapter(
    private val mContext: Context,
    private val mType: Int,
) : RecyclerView.Adapter<ExportDeviceItemAdapter.FaceManagerViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    private var list: MutableList<NetDevice> = ArrayList()

    fun setList(dataList: List<NetDevice>) {
        list.clear()
        list.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FaceManagerViewHolder, position: Int) {

        val device: NetDevice = list[position]
        if (device.channelNames != null) {
            holder.iv_logo.setImageResource(R.mipmap.ic_share_device_svr_logo)
        } else {
            holder.iv_logo.setImageResource(R.mipmap.ic_share_device_ipc_logo)
        }
        holder.tv_device_name.text = device.getName() ?: device.product
        holder.tv_device_id.text = "ID: %s".format(device.deviceId)
        holder.iv_item_click.setImageResource(R.drawable.select_share_device_logo)
        holder.iv_item_click.setSelected(device.isSelect)
        // The listener captures the position and device from bind time, and it is safe to keep
        // because setList's notifyDataSetChanged rebinds every row after a list change.
        holder.iv_item_click.setOnClickListener {
            holder.iv_item_click.setSelected(!holder.iv_item_click.isSelected)
            // The reported value is the opposite of the model flag, not of the icon, so it stays
            // the same on repeated taps until isSelect is updated.
            onItemClickListener?.onItemClick(!device.isSelect, position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceManagerViewHolder {
        return FaceManagerViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_export_device, parent, false)
        )
    }

    inner class FaceManagerViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var iv_logo: AppCompatImageView = itemView.findViewById(R.id.iv_logo)
        var tv_device_name: AppCompatTextView = itemView.findViewById(R.id.tv_device_name)
        var tv_device_id: AppCompatTextView = itemView.findViewById(R.id.tv_device_id)
        var iv_item_click: AppCompatImageView = itemView.findViewById(R.id.iv_item_click)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setItemClickListener(listener2: OnItemClickListener) {
        this.onItemClickListener = listener2
    }

    interface OnItemClickListener {
        fun onItemClick(isSelect: Boolean, position: Int)
    }

}
