/*
 * Binds each switch in a replaceable list to a card showing its name, masked serial number and
 * MAC, plus two horizontal rows of port states. For each card it splits the switch's link and poec
 * arrays into WAN-row and LAN-row entries for two nested SwitchItemAdapter instances. It sends
 * taps to the edit, delete or offline callbacks, or opens the details screen. Nothing shows until
 * setList is called, and each callback is optional.
 */
package com.minelia.vss.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.action.SwitchDetailsActivity
import com.minelia.vss.bean.SwitchListData
import com.minelia.vss.bean.SwitchPoeLinkSettingsBean
import com.galnenex.vestaadvanced.R

class SwitchAdapter(private val mContext: Context) : RecyclerView.Adapter<SwitchAdapter.FaceManagerViewHolder>() {

    private var list: MutableList<SwitchListData> = ArrayList()

    /**
     * Replaces the whole list and redraws every card; the entries are copied into the adapter's
     * own list, so later changes to dataList are not seen.
     */
    fun setList(dataList: List<SwitchListData>) {
        this.list.clear()
        this.list.addAll(dataList)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: FaceManagerViewHolder, position: Int) {
        val item = list[position]
        // On a null name, model or sn, toString() gives the text "null", so the masking test below
        // runs on that text instead of failing.
        val name = item.name.toString()
        val model = item.model.toString()
        val sn = item.sn.toString()
        holder.tv_name.text = name
        // Mask the middle of the serial number, keeping the model prefix and the last 6 characters
        if (sn.startsWith(model) && !TextUtils.isEmpty(model)&&sn.length>model.length+6) {
            // Example: a 4-character model and a 14-character sn give 14-4-6 = 4 stars, showing
            // the model, four asterisks and the last 6 characters; the length test keeps this
            // count at least 1.
            val different = sn.length-model.length-6
            val sb = StringBuilder()
            sb.append(model)
            sb.append("*".repeat(different))
            sb.append(sn.substring(sn.length - 6, sn.length))
            holder.tv_sn.text = sb.toString()
        }else{
            holder.tv_sn.text = item.sn
        }
        // An empty or missing MAC clears the text so a recycled card does not keep the previous
        // switch's MAC.
        if (!TextUtils.isEmpty(item.data?.mac)){
            holder.tv_mac.text = String.format("MAC: %s", item.data?.mac)
        }else{
            holder.tv_mac.text = ""
        }
        // New layout managers and child adapters are made on every bind; if link or poec is null
        // both rows stay empty, which also drops ports left from a recycled card.
        holder.rv_wan.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        holder.rv_lan.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val wanAdapter = SwitchItemAdapter(mContext,1)
        val lanAdapter = SwitchItemAdapter(mContext,2)
        holder.rv_lan.adapter = lanAdapter
        holder.rv_wan.adapter = wanAdapter
        if (item.data?.poec!=null&&item.data?.link!=null){
            // Ports without a PoE entry are listed first in the reversed link list
            val down = (item.data?.link!!.size-item.data?.poec!!.size).coerceAtLeast(0)
            val reversedLink = item.data?.link!!.reversed()
            val poe = item.data?.poec?.reversed()?.toMutableList()
            val reversedPoe = reversedLink.take(down).toMutableList()
            val poeSettings = reversedLink.drop(down).toMutableList()
            val wanSettings: MutableList<SwitchPoeLinkSettingsBean> = mutableListOf()
            val lanSettings : MutableList<SwitchPoeLinkSettingsBean> = mutableListOf()
            // The counts differ only when poec outnumbers link, and then the WAN row stays empty.
            if (poe!!.size==poeSettings.size){
                for (i in poeSettings.indices){
                    wanSettings.add(SwitchPoeLinkSettingsBean(poe[i],poeSettings[i]))
                }
                wanAdapter.setList(wanSettings)
            }
            // LAN entries carry a fixed 0 next to each link value.
            for (i in reversedPoe){
                lanSettings.add(SwitchPoeLinkSettingsBean(0,i))
            }
            lanAdapter.setList(lanSettings)
        }
        // Taps do nothing while the matching callback is unset; the edit callback gets the
        // position captured at this bind.
        holder.iv_edit_name.setOnClickListener {
            onEditNameClickListener?.onEditName(item, position)
        }
        holder.tv_delete.setOnClickListener {
            onDeleteClickListener?.onDelete(item)
        }
        // Cards with a MAC open the details screen with the whole item under the "argument1"
        // extra; cards without one count as offline and go to the offline callback.
        holder.itemView.setOnClickListener {
            if (!TextUtils.isEmpty(item.data?.mac)){
                mContext.startActivity(Intent(mContext, SwitchDetailsActivity::class.java).putExtra(
                    "argument1",item))
            }else{
                onOffLineOnclickListener?.onOfflineOnclick()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceManagerViewHolder {
        return FaceManagerViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_switch, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    private var onDeleteClickListener: OnDeleteClickListener? = null
    fun setOnDeleteClickListener(listener2: OnDeleteClickListener) {
        onDeleteClickListener = listener2
    }

    interface OnDeleteClickListener {
        fun onDelete(item: SwitchListData)
    }

    private  var onEditNameClickListener : OnEditNameClickListener?=null

    fun setOnEditNameClickListener(listener2: OnEditNameClickListener){
        onEditNameClickListener = listener2
    }

    interface OnEditNameClickListener{
        fun onEditName(item: SwitchListData,position : Int)
    }

    private var onOffLineOnclickListener:OnOffLineOnclickListener?=null

    fun setOnOffLineOnclickListener(listener2: OnOffLineOnclickListener){
        onOffLineOnclickListener = listener2
    }

    interface OnOffLineOnclickListener{
        fun onOfflineOnclick()
    }

    inner class FaceManagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per inflated card and reused on every later bind.
         */
        var tv_name: AppCompatTextView = itemView.findViewById(R.id.tv_name)
        var iv_edit_name: AppCompatImageView = itemView.findViewById(R.id.iv_edit_name)
        var tv_sn: AppCompatTextView = itemView.findViewById(R.id.tv_sn)
        var rv_lan: RecyclerView = itemView.findViewById(R.id.rv_lan)
        var rv_wan: RecyclerView = itemView.findViewById(R.id.rv_wan)
        var tv_mac: AppCompatTextView = itemView.findViewById(R.id.tv_mac)
        var tv_delete: AppCompatTextView = itemView.findViewById(R.id.tv_delete)
    }
}
