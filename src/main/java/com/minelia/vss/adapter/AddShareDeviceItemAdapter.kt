/*
 * Lists Equipment items with a logo, name, id and a select toggle. setList copies the given items
 * and redraws every row. PlgDevice and FeiyanDevice rows get different text colors, and the logo
 * depends on whether the device has sub-devices. Only PlgDevice rows toggle: a click flips the
 * icon and reports the requested state with its position. Other rows report false and -1. The
 * shown code never writes isSelect, so what is shown after a rebind depends on what the listener
 * does with the callback.
 */
package com.minelia.vss.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.PlgDevice
import com.galnenex.vestaadvanced.R

class AddShareDeviceItemAdapter(private val mContext: Context) :
    RecyclerView.Adapter<AddShareDeviceItemAdapter.FaceManagerViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Holds its own copy, so later edits to the caller's list are not seen until setList is called
     * again.
     */
    private var list: MutableList<Equipment>

    init {
        list = ArrayList()
    }

    fun setList(dataList: List<Equipment>) {
        list.clear()
        list.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FaceManagerViewHolder, position: Int) {
        val item = list[position]
        // Items of neither type keep false and so get the svr logo.
        var isOnlyDevice = false
        if (item is PlgDevice) {
            // A null or empty sub-device list counts as a lone device and gets the ipc logo.
            isOnlyDevice = item.deviceRoList.isNullOrEmpty()
            holder.tv_device_name.setTextColor(mContext.resources.getColor(R.color.black))
        } else if (item is FeiyanDevice) {
            isOnlyDevice = item.subDevices.isNullOrEmpty()
            holder.tv_device_name.setTextColor(mContext.resources.getColor(R.color.black_45))
        }
        if (isOnlyDevice)
            holder.iv_logo.setImageResource(R.mipmap.ic_share_device_ipc_logo)
        else
            holder.iv_logo.setImageResource(R.mipmap.ic_share_device_svr_logo)

        // A null name falls back to product.
        holder.tv_device_name.text = item.name ?: item.product
        holder.tv_device_id.text = String.format("ID: %s", item.deviceId)

        holder.iv_item_click.setImageResource(R.drawable.select_share_device_logo)

        if (item is PlgDevice) {
            // Selection is reset from the model on every bind, because holders are recycled
            // between items.
            holder.iv_item_click.isSelected = item.isSelect
        } else {
            holder.iv_item_click.isSelected = false
        }

        holder.iv_item_click.setOnClickListener {
            // The new state sent is the negation of item.isSelect, and position is the one
            // captured at this bind.
            if (item is PlgDevice) {
                holder.iv_item_click.isSelected = !holder.iv_item_click.isSelected
                onItemClickListener?.onItemClick(!item.isSelect, position)
            } else
                onItemClickListener?.onItemClick(false, -1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceManagerViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_share_device, parent, false)
        return FaceManagerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }


    fun setItemClickListener(listener2: OnItemClickListener) {
        this.onItemClickListener = listener2
    }

    interface OnItemClickListener {
        /**
         * @param isSelect 是否被选中
         * @param position 位置
         */
        fun onItemClick(isSelect: Boolean, position: Int)
    }

    inner class FaceManagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder rather than on every bind.
         */
        var iv_logo: AppCompatImageView = itemView.findViewById(R.id.iv_logo)
        var tv_device_name: AppCompatTextView = itemView.findViewById(R.id.tv_device_name)
        var tv_device_id: AppCompatTextView = itemView.findViewById(R.id.tv_device_id)
        var iv_item_click: AppCompatImageView = itemView.findViewById(R.id.iv_item_click)
    }
}
