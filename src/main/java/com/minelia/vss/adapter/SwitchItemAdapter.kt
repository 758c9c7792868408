/*
 * Shows one row of switch ports as numbered state icons, with its mode fixed by the type given at
 * construction. Type 2 labels ports L1, L2 and so on; any other type labels them 1, 2 and so on
 * and can show a PoE mark. Each entry's linkOpen picks the connected or unconnected icon. Data
 * arrives only through setList, which replaces all entries.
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
import com.minelia.vss.bean.SwitchPoeLinkSettingsBean
import com.galnenex.vestaadvanced.R

class SwitchItemAdapter(private val mContext: Context, private val type: Int) : RecyclerView.Adapter<SwitchItemAdapter.FaceManagerViewHolder>() {

    private var list: MutableList<SwitchPoeLinkSettingsBean> = ArrayList()

    fun setList(dataList: List<SwitchPoeLinkSettingsBean>) {
        this.list.clear()
        this.list.addAll(dataList)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: FaceManagerViewHolder, position: Int) {
        val item = list[position]
        // Hidden first so a recycled row never keeps a stale PoE mark; type 2 rows leave it
        // hidden.
        holder.iv_state_poe.visibility = View.GONE
        // type 2 lists LAN ports ("L1", "L2", ...); other types show PoE ports with a PoE indicator
        if (type==2){
            // Labels come from the 1-based position, not from the entry, so they follow list
            // order.
            holder.tv_state_text.text = String.format("L%d",position+1)
        }else {
            holder.tv_state_text.text = String.format("%d",position+1)
            // The PoE mark needs both a nonzero poeOpen and a positive linkOpen; a negative
            // linkOpen hides it yet still gets the connected icon below.
            if (item.poeOpen==0){
                holder.iv_state_poe.visibility = View.GONE
            }else{
                holder.iv_state_poe.visibility = if (item.linkOpen>0) View.VISIBLE else View.GONE
            }
        }
        // Only a linkOpen of exactly 0 gets the unconnected icon.
        if (item.linkOpen==0){
            holder.iv_state_logo.setImageResource(R.drawable.ic_state_connectionless)
        }else{
            holder.iv_state_logo.setImageResource(R.drawable.ic_state_good)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceManagerViewHolder {
        return FaceManagerViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_switch_state,parent,false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class FaceManagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_state_logo: AppCompatImageView = itemView.findViewById(R.id.iv_state_logo)
        var iv_state_poe : AppCompatImageView = itemView.findViewById(R.id.iv_state_poe)
        var tv_state_text : AppCompatTextView = itemView.findViewById(R.id.tv_state_text)
    }
}
