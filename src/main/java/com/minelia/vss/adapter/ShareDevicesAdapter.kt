/*
 * Lists name and image pairs from a string map, with one row per entry. Each row is built in code
 * as a horizontal row holding a square cover and a label. submit swaps in a new map and redraws
 * all rows. The row count and the contents of each row follow the map's iteration order.
 */
package com.minelia.vss.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.ext.loadImage
import com.galnenex.vestaadvanced.R
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view

class ShareDevicesAdapter : RecyclerView.Adapter<ShareDevicesAdapter.Vh>() {

    /**
     * The row is a 32 dp cover followed by the name 10 dp to its right, with 4 dp of vertical
     * padding.
     */
    inner class Vh(val root: LinearLayout) : RecyclerView.ViewHolder(root) {
        val cover: ImageView
        val tvName: TextView
        init {
            cover = root.imageView {  }
            tvName = root.textView {
                textSize = 12f
                setTextColor(Color.BLACK)
            }
            root.apply {
                layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                val padding = (4 * context.resources.displayMetrics.density).toInt()
                setPadding(paddingLeft, padding, paddingRight, padding)
                gravity = Gravity.CENTER_VERTICAL
                val coverSize = (32 * context.resources.displayMetrics.density).toInt()
                addView(cover, LinearLayout.LayoutParams(coverSize, coverSize))
                addView(tvName, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    marginStart = (10 * context.resources.displayMetrics.density).toInt()
                })
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submit(map: Map<String, String>) {
        // Kept as given and read again on every bind.
        mData = map
        notifyDataSetChanged()
    }

    private var mData: Map<String, String>? = null

    override fun onBindViewHolder(holder: Vh, position: Int) {
        // The key and the value at the same position come from the same entry, so each name stays
        // paired with its image; a position past the end of the map gives null.
        holder.tvName.text = mData?.keys?.elementAtOrNull(position)
        val img = mData?.values?.elementAtOrNull(position)
        // Plain http addresses are loaded over https instead
        if (img != null && !img.startsWith("https")) {
            holder.cover.loadImage(img.replaceFirst(Regex("^http:"), "https:"))
        } else {
            // Reached for null values and for values starting with https; the no_data drawable is
            // passed along with the address.
            holder.cover.loadImage(img, R.drawable.no_data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        return Vh(parent.context.view(::LinearLayout))
    }

    /**
     * Zero rows until submit is first called.
     */
    override fun getItemCount(): Int = mData?.size ?: 0
}
