/*
 * Shows one text row describing a received share: a Bundle passed to setBundleData supplies the
 * time, the sharer and a numeric status, and onBindViewHolder fills a localized template with
 * them.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.utils.TimeUtil
import com.galnenex.vestaadvanced.R
import splitties.views.dsl.core.textView

class ShareDescHeader2 : RecyclerView.Adapter<ShareDescHeader2.Vh>() {

    inner class Vh(val tv: TextView) : RecyclerView.ViewHolder(tv)

    /**
     * Null until setBundleData is called; while it is null, binding returns early and the row
     * keeps its current text.
     */
    private var bundle: Bundle? = null

    fun setBundleData(bundle: Bundle?) {
        this.bundle = bundle
        // The adapter always reports exactly one item, so refreshing position 0 rebinds the whole
        // header.
        notifyItemChanged(0)
    }

    override fun onBindViewHolder(holder: Vh, position: Int) {
        val data = bundle ?: return
        val shareTime = data.getLong("argument3")
        val shareUser = data.getString("argument4") ?: ""
        // Defaults to -2 when the key is absent, and no case below matches -2.
        val shareStatus = data.getInt("argument2", -2)
        // Codes -1 to 6 and 99 map to status strings; any other code, including the -2 default,
        // leaves status null.
        val status = when (shareStatus) {
            -1 -> holder.tv.context.getString(R.string.wait_ascertain)
            0 -> holder.tv.context.getString(R.string.share_pass)
            1 -> holder.tv.context.getString(R.string.share_refuse)
            2 -> holder.tv.context.getString(R.string.had_cancel)
            3 -> holder.tv.context.getString(R.string.had_expired)
            4 -> holder.tv.context.getString(R.string.grab)
            5 -> holder.tv.context.getString(R.string.had_delete)
            6 -> holder.tv.context.getString(R.string.share_unbinding)
            99 -> holder.tv.context.getString(R.string.share_exception)
            else -> null
        }
        // The template is filled in this order: share label, formatted time, sharer name, status.
        holder.tv.text = String.format(
            holder.tv.context.getString(R.string.receive_share_detail),
            holder.tv.context.getString(R.string.friend_share),
            TimeUtil.format2(shareTime),
            shareUser,
            status
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        return Vh(parent.textView {
            textSize = 12f
            setTextColor(Color.BLACK)
            gravity = Gravity.START
            // Adds density times 6 px on top of a 1.5 line multiplier; at density 2 that is 12 px
            // of extra spacing.
            setLineSpacing(context.resources.displayMetrics.density * 6f, 1.5f)
            val padding = (10 * context.resources.displayMetrics.density).toInt()
            setPadding(paddingLeft, padding, paddingRight, padding)
        })
    }

    override fun getItemCount(): Int = 1
}
