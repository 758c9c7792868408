package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.views.backgroundColor
import splitties.views.imageResource
import splitties.views.padding
import splitties.views.textColor

/**
 * The full-screen player: the player container fills it, with a top bar (back, network type,
 * stream info, device list) and a bottom bar (play, mute, screenshot, record, stream info) laid
 * over it, and a column of extra buttons at the end. A tap on the player shows or hides the bars.
 */
class PlayerLayout(context: Context) : FrameLayout(context) {
    val back: ImageView = ImageView(context).apply {
        imageResource = R.drawable.ic_back_white
        padding = dip(8)
    }
    val playType: TextView = TextView(context).apply {
        textSize = 12f
        textColor = Color.WHITE
        gravity = Gravity.CENTER_VERTICAL
    }
    val playTip: TextView = TextView(context).apply {
        textSize = 12f
        textColor = Color.WHITE
        gravity = Gravity.CENTER_VERTICAL
        visibility = View.GONE
    }
    val showList: ImageView = ImageView(context).apply {
        imageResource = R.drawable.ic_list
        padding = dip(8)
    }
    val play: ImageView = ImageView(context).apply {
        imageResource = R.drawable.select_play
        padding = dip(4)
    }
    val mute: ImageView = ImageView(context).apply {
        imageResource = R.drawable.select_mute
        padding = dip(4)
    }
    val screenshot: ImageView = ImageView(context).apply {
        imageResource = R.drawable.select_screenshot
        padding = dip(4)
    }
    val record: ImageView = ImageView(context).apply {
        imageResource = R.drawable.select_video
        padding = dip(4)
    }
    val showInfo: ImageView = ImageView(context).apply {
        imageResource = R.drawable.ic_info_white
        padding = dip(4)
    }

    /** The top bar. */
    val topBg: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        backgroundColor = Color.parseColor("#66000000")
        addView(back, LinearLayout.LayoutParams(dip(40), dip(40)))
        addView(playType, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip(40)))
        addView(playTip, LinearLayout.LayoutParams(0, dip(40), 1f))
        addView(View(context), LinearLayout.LayoutParams(0, 0, if (playTip.visibility == View.GONE) 1f else 0f))
        addView(showList, LinearLayout.LayoutParams(dip(40), dip(40)))
    }

    /** The bottom bar; callers add their own buttons to it. */
    val vodBg: FrameLayout = FrameLayout(context).apply {
        backgroundColor = Color.parseColor("#66000000")
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(play, LinearLayout.LayoutParams(dip(35), dip(35)).apply { marginStart = dip(12) })
            addView(mute, LinearLayout.LayoutParams(dip(35), dip(35)).apply { marginStart = dip(12) })
        }, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START))
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(screenshot, LinearLayout.LayoutParams(dip(35), dip(35)).apply { marginEnd = dip(12) })
            addView(record, LinearLayout.LayoutParams(dip(35), dip(35)).apply { marginEnd = dip(12) })
            addView(showInfo, LinearLayout.LayoutParams(dip(35), dip(35)).apply { marginEnd = dip(12) })
        }, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END))
    }

    /** The column of buttons at the end; callers add their own buttons to it. */
    val endBns: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
    }

    /** Holds the player container handed over by addContainer, below the bars. */
    private val containerSlot: FrameLayout = FrameLayout(context)

    private val overlays: List<View> = listOf(topBg, vodBg, endBns)

    init {
        setBackgroundColor(Color.BLACK)
        isClickable = true
        addView(containerSlot, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(topBg, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(40), Gravity.TOP))
        addView(vodBg, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(48), Gravity.BOTTOM))
        addView(endBns, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL).apply {
            marginEnd = dip(8)
        })
        setOnClickListener { if (isShowing()) hide() else show() }
    }

    /** Puts the player container under the bars; it must have no parent. */
    fun addContainer(container: View) {
        containerSlot.addView(container, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Takes the container back out of the slot, so it can return to the normal screen. */
    override fun removeView(view: View?) {
        if (view != null && view.parent === containerSlot) containerSlot.removeView(view) else super.removeView(view)
    }

    fun isShowing(): Boolean = topBg.visibility == View.VISIBLE

    fun show() {
        overlays.forEach { it.visibility = View.VISIBLE }
    }

    fun hide() {
        overlays.forEach { it.visibility = View.GONE }
    }

    /** Shows or hides the stream information (rate and total) in the top bar. */
    fun toggleInfoShow() {
        val showing = playTip.visibility == View.VISIBLE
        (topBg.getChildAt(topBg.indexOfChild(playTip) + 1).layoutParams as LinearLayout.LayoutParams).weight = if (showing) 1f else 0f
        playTip.visibility = if (showing) View.GONE else View.VISIBLE
        showInfo.isSelected = !showing
    }
}
