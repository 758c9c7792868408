/*
 * Builds, with the Splitties view DSL, a screen body of a grey hint line, a scrolling column and a
 * full-width button along the bottom. The caller fills list with rows and listens for clicks on
 * next, while root is the view that gets shown.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ScrollView

import com.galnenex.vestaadvanced.R

import splitties.dimensions.dip
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding

/** The owned cloud devices to pick from ([list], one check box each) and the [next] button. */
class SharedDeviceSelectUi(override val ctx: Context) : Ui {
    val list = verticalLayout { }
    val next = view(::Button) { setText(R.string.next) }
    override val root = verticalLayout {
        horizontalPadding = dip(18)
        addView(textView {
            textSize = 12f
            setTextColor(Color.GRAY)
            setText(R.string.enter_device_share_tips)
        }, lParams(matchParent, wrapContent) { topMargin = dip(10) })
        // The scroll view takes all of the height left over (height 0, weight 1), so the button
        // stays at the bottom however many rows list holds.
        addView(view(::ScrollView) {
            addView(list, FrameLayout.LayoutParams(matchParent, wrapContent))
        }, lParams(matchParent, 0, weight = 1f))
        addView(next, lParams(matchParent, wrapContent) { bottomMargin = dip(10) })
    }
}
