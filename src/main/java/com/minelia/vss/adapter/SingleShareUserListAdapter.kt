/*
 * Shows share users in a RecyclerView, one inflated row per ShareUserListInfo, with the e-mail
 * masked and an optional share date. setList replaces the data and redraws every row. Only the
 * details icon reports taps, through the single OnItemClickListener set with setItemClickListener.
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
import com.minelia.vss.bean.ShareUserListInfo
import com.minelia.vss.utils.TimeUtil
import com.galnenex.vestaadvanced.R

class SingleShareUserListAdapter(private val mContext: Context) : RecyclerView.Adapter<SingleShareUserListAdapter.FaceManagerViewHolder>() {
    /**
     * setList copies the given items here, so the caller's later changes are not seen until
     * setList runs again.
     */
    private var list = mutableListOf<ShareUserListInfo>()
    private var onItemClickListener: OnItemClickListener? = null


    interface OnItemClickListener {
        fun onItemClick(view: View, type: Int, shareUserListInfo: ShareUserListInfo)
    }

    private fun maskEmail(email: String): String {
        val atIndex = email.indexOf('@')
        if (atIndex < 0) return email
        val username = email.substring(0, atIndex)
        return if (username.length >= 4) {
            email.substring(0, 4) + "*".repeat(atIndex - 4) + email.substring(atIndex)
        } else if (username.length > 2) {
            email.substring(0, 2) + "*".repeat(atIndex - 2) + email.substring(atIndex)
        } else {
            email
        }
    }

    fun setList(dataList: List<ShareUserListInfo>) {
        list.clear()
        list.addAll(dataList)
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: FaceManagerViewHolder, position: Int) {
        val shareUserListInfo: ShareUserListInfo = list[position]
        // Row 0 hides its divider, so lines appear only between rows.
        holder.v_line.visibility=if (position==0) View.GONE else View.VISIBLE

        holder.tv_account.text = maskEmail(shareUserListInfo.email.toString())
        // This is cleared first because holders are reused. Without it, a row whose share_time is
        // null would show the previous row's date.
        holder.tv_share_time.text = ""
        shareUserListInfo.share_time?.let {
            holder.tv_share_time.text = "${mContext.getString(R.string.share_time_title)}${TimeUtil.formatByFormat(it, "yyyy-MM-dd")}"
        }

        // Only the icon is wired, always with type 1. Taps elsewhere on the row do nothing here.
        holder.iv_details.setOnClickListener{
            onItemClickListener?.onItemClick(it,1,shareUserListInfo)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceManagerViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_share_user_list, parent, false)
        return FaceManagerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setItemClickListener(listener2: OnItemClickListener) {
        onItemClickListener = listener2
    }

    /**
     * Finds the row's views once when the holder is created, so binds reuse them.
     */
    inner class FaceManagerViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var v_line: View
        var tv_account: AppCompatTextView
        var tv_share_time: AppCompatTextView
        var iv_details: AppCompatImageView

        init {
            v_line=itemView.findViewById(R.id.v_line)
            tv_account = itemView.findViewById(R.id.tv_account) as AppCompatTextView
            tv_share_time = itemView.findViewById(R.id.tv_share_time) as AppCompatTextView
            iv_details=itemView.findViewById(R.id.iv_details)
        }
    }
}
