/*
 * Fills an expandable list of shared devices, each row showing a logo, a name and a collapsible
 * panel of permission icons. setList copies the given beans into the adapter's own list and
 * redraws everything. onBindViewHolder decodes each bean's authority number through
 * PermissionManager into flags that decide which icons show and the count in the header. Each
 * panel's open or closed state lives on the bean as isOpen: the arrow's click handler writes it
 * back, and later binds restore it without animation. Taps on the row's click target are forwarded
 * to the listener set by setItemClickListener.
 */
package com.minelia.vss.adapter

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.minelia.vss.bean.BatchShareDetailsBean
import com.minelia.vss.manager.PermissionManager
import com.galnenex.vestaadvanced.R

class BatchShareDetailsAdapter(private val mContext: Context) :
        RecyclerView.Adapter<BatchShareDetailsAdapter.FaceManagerViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Owned by the adapter; setList copies into it, so later changes to the caller's list are not
     * seen here.
     */
    private var list: MutableList<BatchShareDetailsBean> = ArrayList()

    fun setList(dataList: List<BatchShareDetailsBean>) {
        list.clear()
        list.addAll(dataList)
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: FaceManagerViewHolder, position: Int) {
        val bean = list[position]
        val authorization = PermissionManager.getInstance()
                .getAuthorization(bean.authority.toString().toInt())
        // Icons and the count are only set when the decoded flags have five entries; index 0
        // drives no icon.
        if (authorization.size == 5) {
            holder.iv_live.visibility =
                    if (authorization[4] == 1) View.VISIBLE else View.GONE
            holder.iv_record_vod.visibility =
                    if (authorization[2] == 1) View.VISIBLE else View.GONE
            holder.iv_alarm_event.visibility =
                    if (authorization[3] == 1) View.VISIBLE else View.GONE
            holder.iv_config_set.visibility =
                    if (authorization[1] == 1) View.VISIBLE else View.GONE
            // Counts flags 1 to 4 that equal 1, e.g. [0,1,0,1,1] gives 3 and the label ends in
            // "(3/4)".
            var permissionNum = 0
            for (i in authorization.indices) {
                if (i > 0 && authorization[i] == 1) {
                    permissionNum += 1
                }
            }
            holder.tv_permission_num.text =
                    mContext.getString(R.string.share_permission) + "(" + permissionNum + "/4)"
        }
        // A null isSubDevice and a value of 0 both show the ipc logo; any other value shows the
        // svr logo.
        if (bean.isSubDevice != null) {
            val subDevice = bean.isSubDevice
            if (subDevice != null) {
                if (subDevice == 0) {
                    holder.iv_logo.setImageResource(R.mipmap.ic_share_device_ipc_logo)
                } else {
                    holder.iv_logo.setImageResource(R.mipmap.ic_share_device_svr_logo)
                }
            } else {
                holder.iv_logo.setImageResource(R.mipmap.ic_share_device_svr_logo)
            }
        } else {
            holder.iv_logo.setImageResource(R.mipmap.ic_share_device_ipc_logo)
        }
        holder.tv_device_name.text = bean.name
        holder.iv_arrow.isSelected = bean.isOpen
        // Rotation is set directly so a recycled holder shows the bean's state without replaying
        // the animation.
        holder.iv_arrow.rotation = if (bean.isOpen) 180.0f else 0.0f
        holder.ll_permission.visibility =
                if (bean.isOpen) View.VISIBLE else View.GONE
        holder.iv_arrow.setOnClickListener {
            // The arrow's selected flag is the toggle source; copying it to bean.isOpen keeps the
            // state when the row is rebound.
            holder.iv_arrow.isSelected = !holder.iv_arrow.isSelected
            bean.isOpen = holder.iv_arrow.isSelected
            holder.ll_permission.visibility =
                    if (bean.isOpen) View.VISIBLE else View.GONE
            val end = if (bean.isOpen) 180.0f else 0.0f
            // Animates from wherever the arrow currently points, so a tap mid-animation turns it
            // back smoothly over 150 ms.
            val animator = ObjectAnimator.ofFloat(
                    holder.iv_arrow,
                    "rotation",
                    holder.iv_arrow.rotation,
                    end
            )
            animator.duration = 150
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.start()
        }
        holder.iv_item_click.setOnClickListener {
            // Passes the position captured when this row was bound.
            onItemClickListener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceManagerViewHolder {
        return FaceManagerViewHolder(
                LayoutInflater.from(mContext)
                        .inflate(R.layout.item_batch_share_details, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setItemClickListener(listener2: OnItemClickListener) {
        onItemClickListener = listener2
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    inner class FaceManagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_logo: AppCompatImageView
        var tv_device_name: AppCompatTextView
        var tv_permission_num: AppCompatTextView
        var iv_item_click: AppCompatImageView
        var ll_permission: LinearLayout
        var iv_live: AppCompatImageView
        var iv_record_vod: AppCompatImageView
        var iv_alarm_event: AppCompatImageView
        var iv_config_set: AppCompatImageView
        var iv_arrow: AppCompatImageView

        init {
            iv_logo = itemView.findViewById(R.id.iv_logo)
            tv_device_name = itemView.findViewById(R.id.tv_device_name)
            tv_permission_num = itemView.findViewById(R.id.tv_permission_num)
            iv_item_click = itemView.findViewById(R.id.iv_item_click)
            ll_permission = itemView.findViewById(R.id.ll_permission)
            iv_live = itemView.findViewById(R.id.iv_live)
            iv_record_vod = itemView.findViewById(R.id.iv_record_vod)
            iv_alarm_event = itemView.findViewById(R.id.iv_alarm_event)
            iv_config_set = itemView.findViewById(R.id.iv_config_set)
            iv_arrow = itemView.findViewById(R.id.iv_arrow)
        }
    }
}
