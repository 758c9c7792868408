/*
 * Builds the device pickers' rows in code. The first kind is a 48dp-high horizontal row holding an
 * 18dp fold icon, the one-line name and an 18dp check icon; the second is a 120dp grey centred row
 * with the empty text. Each holder is made only through its companion from(parent), which creates
 * the root view from the parent's context. The row's children are built by the field initialisers
 * and then attached in init, so their left-to-right order follows the addView calls.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView

/**
 * A row of the device pickers: the fold icon of a head (ivItem), the name (tvItem) and the check
 * icon (cbItem, selected when picked).
 */
class CustomViewHolder private constructor(root: LinearLayout) : RecyclerView.ViewHolder(root) {
    /**
     * These property initialisers come before init in the class, so they run first and the three
     * views already exist when init adds them.
     */
    val ivItem: ImageView = root.context.imageView {
        setImageResource(R.drawable.select_fold2)
    }
    val tvItem: TextView = root.context.textView {
        textSize = 14f
        setTextColor(Color.BLACK)
        gravity = Gravity.CENTER_VERTICAL
        compoundDrawablePadding = dip(6)
        maxLines = 1
    }
    val cbItem: ImageView = root.context.imageView {
        setImageResource(R.drawable.select_check)
    }

    init {
        root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, root.dip(48))
        root.gravity = Gravity.CENTER_VERTICAL
        root.setPadding(root.dip(12), 0, root.dip(12), 0)
        root.addView(ivItem, LinearLayout.LayoutParams(root.dip(18), root.dip(18)))
        // Width 0 with weight 1 gives the name all the space left between the two icons.
        root.addView(tvItem, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).also {
            it.marginStart = root.dip(8)
        })
        root.addView(cbItem, LinearLayout.LayoutParams(root.dip(18), root.dip(18)))
    }

    companion object {
        fun from(parent: ViewGroup): CustomViewHolder = CustomViewHolder(parent.context.horizontalLayout())
    }
}

/** The row a picker shows when it has nothing to list. */
class CustomViewHolder2 private constructor(root: TextView) : RecyclerView.ViewHolder(root) {
    init {
        root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, root.dip(120))
        root.gravity = Gravity.CENTER
        root.textSize = 14f
        root.setTextColor(Color.GRAY)
        root.setText(R.string.select_empty)
    }

    companion object {
        fun from(parent: ViewGroup): CustomViewHolder2 = CustomViewHolder2(parent.context.textView())
    }
}
