/*
 * The constructor makes one TextView per title, adds each with equal weight and checks the first.
 * check recolours every tab, so only the chosen one is white with blue text. The listener runs
 * only for taps that change the tab. It is not called for the first check or for a tap on the tab
 * already checked.
 */
package com.minelia.vss.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.galnenex.vestaadvanced.R
import com.minelia.vss.ext.corner
import splitties.resources.color

/**
 * A row of text tabs of equal width, one per title; the checked one is blue on white. A tap on
 * another tab checks it and tells the listener its index.
 */
@SuppressLint("ViewConstructor")
class TabView(context: Context, titles: Array<String>) : LinearLayout(context) {

    var currentTab = 0
        private set

    private var listener: ((Int) -> Unit)? = null

    private val tabs = titles.mapIndexed { index, title ->
        TextView(context).apply {
            text = title
            textSize = 12f
            gravity = Gravity.CENTER
            setOnClickListener {
                if (index != currentTab) {
                    check(index)
                    listener?.invoke(index)
                }
            }
        }
    }

    init {
        orientation = HORIZONTAL
        setBackgroundColor(context.color(R.color.border))
        corner(context.resources.displayMetrics.density * 15)
        tabs.forEach { addView(it, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) }
        // This runs after the tabs are added. With an empty titles array it only sets currentTab
        // to 0.
        check(0)
    }

    fun setOnCheckedChangeListener(block: (Int) -> Unit) {
        listener = block
    }

    private fun check(index: Int) {
        currentTab = index
        tabs.forEachIndexed { i, tab ->
            tab.setBackgroundColor(if (i == index) Color.WHITE else Color.TRANSPARENT)
            tab.setTextColor(if (i == index) context.color(R.color.blue) else Color.BLACK)
        }
    }
}
