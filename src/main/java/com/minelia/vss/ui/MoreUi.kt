/*
 * Builds a panel of seven labelled icon buttons and a fragment host that covers it. Each button is
 * a TextView with a 24dp icon drawn above its text. The buttons sit in two weighted rows that
 * stack inside a vertical layout. That layout and a FragmentContainerView are both placed, filling
 * the parent, in a FrameLayout that serves as the root. Callers read the public TextView fields to
 * attach click handling. They use the container's resource id to place a fragment over the
 * buttons.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentContainerView
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.resources.colorSL
import splitties.resources.drawable
import splitties.views.backgroundColor
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.setCompoundDrawables

class MoreUi(override val ctx: Context): Ui {

    val tvQuality:TextView
    val tvAlarmlamp:TextView
    val tvNormalLight:TextView
    val tvCollector:TextView
    val tvEmpty:TextView
    val tvOutput:TextView
    val tvPlayback:TextView
    val mhorizontalLayout1:LinearLayout
    val mhorizontalLayout2:LinearLayout
    val verticalLayout: LinearLayout
    val space: FragmentContainerView
    val decframeLayout: FrameLayout
    /**
     * Every view is built before the layout that holds it, because each add call below reads a val
     * that must already be assigned; putting a container first would not compile.
     */
    init {
        tvQuality = textView {
            id = View.NO_ID
        textSize = 12.0f
            setTextColor(Color.BLACK)
            // Only the vertical padding becomes 8dp; the horizontal padding keeps its current
            // values, since the view's own paddingLeft and paddingRight are passed back in.
            setPadding(paddingLeft, dip(8), paddingRight, dip(8))
            gravity = Gravity.CENTER
        setText(R.string.live_quality)
            backgroundColor = Color.WHITE
            context.drawable(R.drawable.ic_hd)?.let {
                // The bounds are set first because setCompoundDrawables draws a drawable at the
                // bounds it already has, so a 24dp square gives a 24dp icon. If the drawable
                // lookup returns null, the label shows text only.
                it.setBounds(0, 0, dip(24), dip(24))
                setCompoundDrawables(top = it)
            }
    }
        tvAlarmlamp = textView {
            id = View.NO_ID
            textSize = 12.0f
            setTextColor(Color.BLACK)
            setPadding(paddingLeft, dip(8), paddingRight, dip(8))
            gravity = Gravity.CENTER
            setText(R.string.alarm_lamp)
            backgroundColor=Color.WHITE
            context.drawable(R.drawable.select_alarm_lamp)?.let {
                it.setBounds(0, 0, dip(24), dip(24))
                setCompoundDrawables(top = it)
            }
        }
        tvNormalLight = textView {
            id = View.NO_ID
            textSize = 12.0f
            setTextColor(Color.BLACK)
            setPadding(paddingLeft, dip(8), paddingRight, dip(8))
            gravity = Gravity.CENTER
            setText(R.string.light)
            backgroundColor=Color.WHITE
            context.drawable(R.drawable.select_light)?.let {
                it.setBounds(0, 0, dip(24), dip(24))
                setCompoundDrawables(top = it)
            }
        }
        tvCollector = textView {
            id = View.NO_ID
            textSize = 12.0f
            // A color state list lets the text color follow the view's state, unlike the fixed
            // black used for the first three labels.
            setTextColor(context.colorSL(R.color.selector_selected))
            setPadding(paddingLeft, dip(8), paddingRight, dip(8))
            gravity = Gravity.CENTER
            setText(R.string.collection)
            backgroundColor=Color.WHITE
            context.drawable(R.drawable.select_collector)?.let {
                it.setBounds(0, 0, dip(24), dip(24))
                setCompoundDrawables(top = it)
            }
        }
        tvEmpty = textView {
            id = View.NO_ID
            // INVISIBLE, not GONE, so this blank cell still takes its weighted space and keeps the
            // second row lined up with the first.
            visibility = View.INVISIBLE
            textSize = 12.0f
            setTextColor(context.colorSL(R.color.selector_selected))
            setPadding(paddingLeft, dip(8), paddingRight, dip(8))
            gravity = Gravity.CENTER
            backgroundColor=Color.WHITE
        }
        tvOutput = textView {
            id = View.NO_ID
            textSize = 12.0f
            setTextColor(context.colorSL(R.color.selector_selected))
            gravity = Gravity.CENTER
            setPadding(paddingLeft, dip(8), paddingRight, dip(8))
            setText(R.string.output_switch)
            backgroundColor=Color.WHITE
            context.drawable(R.drawable.select_switch)?.let {
                it.setBounds(0, 0, dip(24), dip(24))
                setCompoundDrawables(top = it)
            }
        }
        tvPlayback = textView {
            id = View.NO_ID
            textSize = 12.0f
            // This label's color comes from the pressed-state list, while the output, collector
            // and blank labels use the selected-state list.
            setTextColor(context.colorSL(R.color.selector_pressed))
            gravity = Gravity.CENTER
            setPadding(paddingLeft, dip(8), paddingRight, dip(8))
            setText(R.string.recording_playback)
            backgroundColor= Color.WHITE
            context.drawable(R.drawable.select_playback)?.let {
                it.setBounds(0, 0, dip(24), dip(24))
                setCompoundDrawables(top = it)
            }
        }
        mhorizontalLayout1 = horizontalLayout {
            id = View.NO_ID
            // A zero width with weight 1 gives each of the four cells an equal share of the row,
            // whatever its text length.
            add(tvPlayback, lParams(width = dip(0), height = wrapContent,weight = 1f))
            add(tvOutput, lParams(width = dip(0), height = wrapContent,weight = 1f))
            add(tvQuality, lParams(width = dip(0), height = wrapContent,weight = 1f))
            add(tvAlarmlamp, lParams(width = dip(0), height = wrapContent,weight = 1f))
        }
        mhorizontalLayout2 = horizontalLayout {
            id = View.NO_ID
            add(tvNormalLight, lParams(width = dip(0), height = wrapContent,weight = 1f))
            add(tvCollector, lParams(width = dip(0), height = wrapContent,weight = 1f))
            // Weight 2 makes this blank cell as wide as two cells of the first row. On a
            // 400px-wide row, for example, the first row gets four 100px cells and this row gets
            // 100, 100 and 200, so the columns line up.
            add(tvEmpty, lParams(width = dip(0), height = wrapContent,weight = 2f))
        }
        verticalLayout = verticalLayout {
            id = View.NO_ID
            add(mhorizontalLayout1, lParams(width = matchParent, height = wrapContent))
            add(mhorizontalLayout2, lParams(width = matchParent, height = wrapContent))
            backgroundColor= Color.WHITE
        }
        // The fragment host gets a real resource id, unlike the other views, so that a
        // FragmentManager can place a fragment into it by that id.
        space = FragmentContainerView(ctx).apply {
            id = R.id.desc_fragment
        }
        decframeLayout = frameLayout {
            id = View.NO_ID
            add(verticalLayout, lParams(width = matchParent, height = matchParent))
            // The fragment host is added after the button layout, so it is drawn on top and covers
            // the buttons with whatever fragment it holds.
            add(space, lParams(width = matchParent, height = matchParent))
        }
    }
        /**
         * The outer FrameLayout is the view that callers attach to a window or parent.
         */
        final override val root: View get() = decframeLayout
}
