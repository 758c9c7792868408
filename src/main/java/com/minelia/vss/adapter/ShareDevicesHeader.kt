/*
 * Shows a single fixed title row holding the share_device string, with no data to bind.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnenex.vestaadvanced.R
import splitties.views.dsl.core.textView

class ShareDevicesHeader : RecyclerView.Adapter<ShareDevicesHeader.Vh>() {

    inner class Vh(tv: TextView) : RecyclerView.ViewHolder(tv)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        return Vh(parent.textView {
            textSize = 14f
            setTextColor(Color.BLACK)
            setText(R.string.share_device)
            gravity = Gravity.CENTER_VERTICAL or Gravity.START
            // The height is 30 dp converted to pixels, which is 60 px at density 2.
            layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, (30 * context.resources.displayMetrics.density).toInt())
        })
    }

    override fun getItemCount(): Int = 1

    /**
     * Nothing to bind, because the text is set when the view is created.
     */
    override fun onBindViewHolder(holder: Vh, position: Int) {}
}
