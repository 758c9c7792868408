/*
 * Builds an alarm settings panel in a FrameLayout, where rows are placed by fixed top margins
 * instead of a linear stack. The panel holds a bold heading, two grey tip lines, a switch at the
 * end, a 1 dp divider and a push settings row. The switch and push row are public, so a caller can
 * read and react to them.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity

import androidx.appcompat.widget.SwitchCompat

import com.minelia.vss.view.LineItemView
import com.galnenex.vestaadvanced.R

import splitties.dimensions.dip
import splitties.views.backgroundColor
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.horizontalPadding

class EventSetUi(override val ctx: Context) : Ui {
    /**
     * The switch uses custom track and thumb drawables instead of the default look.
     */
    val alarmSwitch = view(::SwitchCompat) {
        setTrackResource(R.drawable.select_track)
        setThumbResource(R.drawable.ic_switch_thumb)
    }
    val pushBtn = LineItemView(ctx).apply { setText(R.string.push_tips) }
    override val root = frameLayout {
        horizontalPadding = dip(18)
        addView(textView {
            textSize = 14f
            setTextColor(Color.BLACK)
            setTypeface(Typeface.DEFAULT_BOLD)
            setText(R.string.alarm_settings)
        }, lParams(-2, -2) {
            gravity = Gravity.START or Gravity.TOP
        })
        addView(textView {
            textSize = 12f
            setTextColor(Color.GRAY)
            setText(R.string.alarm_subscription_tips)
        }, lParams(-1, -2) {
            gravity = Gravity.START or Gravity.TOP
            topMargin = dip(30)
            // The 70 dp end margin keeps the tip text clear of the 60 dp wide switch pinned to the
            // end.
            marginEnd = dip(70)
        })
        addView(textView {
            textSize = 12f
            setTextColor(Color.GRAY)
            setText(R.string.alarm_subscription_tips2)
        }, lParams(-1, -2) {
            gravity = Gravity.START or Gravity.TOP
            topMargin = dip(60)
            marginEnd = dip(70)
        })

        addView(alarmSwitch, lParams(dip(60), dip(36)) {
            gravity = Gravity.END or Gravity.TOP
            // A 28 dp top offset places the 36 dp tall switch beside the two tip lines at 30 and
            // 60 dp.
            topMargin = dip(28)
        })
        addView(frameLayout {
            backgroundColor = Color.parseColor("#ECECEC")
        }, lParams(-1, dip(1)) {
            // -1 is FrameLayout's unspecified gravity, so the divider falls back to the default
            // top-start placement.
            gravity = -1
            topMargin = dip(100)
        })
        addView(pushBtn, lParams(-1, -2) {
            gravity = Gravity.START or Gravity.TOP
            // 110 dp puts the push row 10 dp below the divider at 100 dp.
            topMargin = dip(110)
        })
    }
}
