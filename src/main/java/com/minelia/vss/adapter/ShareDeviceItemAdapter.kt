/*
 * Lists shared devices with one row per ShareDeviceBean, showing a type logo, the name, a count of
 * users and the ID. Each row also has an edit icon that reports the row position to a listener.
 * setList replaces the contents and redraws every row. setItemClickListener can be called before
 * or after binding, because the click handler reads the listener only when the icon is tapped.
 */
package com.minelia.vss.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.ShareDeviceBean
import com.galnenex.vestaadvanced.R
import java.util.ArrayList

class ShareDeviceItemAdapter(private val mContext: Context) : RecyclerView.Adapter<ShareDeviceItemAdapter.FaceManagerViewHolder>() {
    /**
     * Owned by the adapter; setList copies entries into it, so later changes to the caller's list
     * do not show here until setList runs again.
     */
    private var list: MutableList<ShareDeviceBean> = ArrayList()
    private var onItemClickListener: OnItemClickListener? = null

    fun setList(dataList: List<ShareDeviceBean>) {
        this.list.clear()
        this.list.addAll(dataList)
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: FaceManagerViewHolder, position: Int) {
        val bean = list[position]
        // A type of 0 or null shows ic_share_device_ipc_logo; any other type shows
        // ic_share_device_svr_logo.
        if (bean.type != null) {
            if (bean.type == 0) {
                holder.iv_logo.setImageResource(R.mipmap.ic_share_device_ipc_logo)
            } else {
                holder.iv_logo.setImageResource(R.mipmap.ic_share_device_svr_logo)
            }
        } else {
            holder.iv_logo.setImageResource(R.mipmap.ic_share_device_ipc_logo)
        }
        holder.tv_device_name.text = bean.device_name.toString()

        // A null users list counts as zero.
        var count = 0
        if (bean.users != null) {
            count = bean.users!!.size
        }
        // With three users this shows the shared_users string followed by "(3)".
        holder.tv_share_count.text = mContext.getString(R.string.shared_users) + "(" + count + ")"
        holder.tv_device_id.text = String.format("ID: %s", bean.sn.toString())
        holder.iv_item_click.setImageResource(R.mipmap.ic_share_device_edit)
        // The position is captured at bind time, so the listener receives the index the row had
        // when it was last bound.
        holder.iv_item_click.setOnClickListener(View.OnClickListener { if (onItemClickListener != null) onItemClickListener!!.onItemClick(position) })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceManagerViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_share_device, parent, false)
        return FaceManagerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setItemClickListener(listener2: OnItemClickListener) {
        this.onItemClickListener = listener2
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Looks up the five row views once for each inflated layout, so binding does not search the
     * view tree again.
     */
    inner class FaceManagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var iv_logo: AppCompatImageView
        var tv_device_name: AppCompatTextView
        var tv_share_count: AppCompatTextView
        var tv_device_id: AppCompatTextView
        var iv_item_click: AppCompatImageView

        init {
            iv_logo = itemView.findViewById(R.id.iv_logo)
            tv_device_name = itemView.findViewById(R.id.tv_device_name)
            tv_share_count = itemView.findViewById(R.id.tv_share_count)
            tv_device_id = itemView.findViewById(R.id.tv_device_id)
            iv_item_click = itemView.findViewById(R.id.iv_item_click)
        }
    }
}
