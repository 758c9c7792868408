/*
 * Builds the scan screen as a FrameLayout in which later children draw over earlier ones. The
 * camera PreviewView is added first and fills the frame; the back arrow is laid over its top-start
 * corner, and a row of three white text buttons is laid along its bottom edge. All three buttons
 * come from one private builder, and they are public, as are the preview and the back arrow, so a
 * screen can bind the camera and set click listeners.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent

/**
 * The scan screen: the camera preview fills it, a back arrow sits top left, and a bottom row holds
 * the torch, album and manual-add buttons.
 */
class ScanUi(override val ctx: Context) : Ui {

    val scan: PreviewView = view(::PreviewView) { id = View.NO_ID }

    val back: ImageView = imageView {
        id = View.NO_ID
        setImageResource(R.drawable.ic_back_white)
        setPadding(dip(12), dip(12), dip(12), dip(12))
    }

    /**
     * Calling button() during initialization works because it only uses ctx, which the constructor
     * sets before any initializer runs.
     */
    val flash: TextView = button(R.string.light)

    val album: TextView = button(R.string.album)

    val bn: TextView = button(R.string.scan_add_manually)

    override val root: View = view(::FrameLayout) {
        id = View.NO_ID
        setBackgroundColor(Color.BLACK)
        add(scan, lParams(width = matchParent, height = matchParent))
        // The 48dp square with 12dp padding on each side leaves 24dp for the arrow icon.
        add(back, lParams(width = dip(48), height = dip(48), gravity = Gravity.START or Gravity.TOP))
        add(view(::LinearLayout) {
            id = View.NO_ID
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, dip(16), 0, dip(32))
            // Width 0 with weight 1 on each of the three buttons splits the row into equal thirds.
            add(flash, lParams(width = 0, height = wrapContent, weight = 1f))
            add(album, lParams(width = 0, height = wrapContent, weight = 1f))
            add(bn, lParams(width = 0, height = wrapContent, weight = 1f))
        }, lParams(width = matchParent, height = wrapContent, gravity = Gravity.BOTTOM))
    }

    /**
     * text is a string resource id, not literal text.
     */
    private fun button(text: Int): TextView = textView {
        id = View.NO_ID
        setText(text)
        setTextColor(Color.WHITE)
        textSize = 14f
        gravity = Gravity.CENTER
        setPadding(0, dip(12), 0, dip(12))
    }
}
