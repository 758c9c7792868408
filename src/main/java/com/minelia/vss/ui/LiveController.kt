/*
 * Builds the overlay controls of a live video player with the Splitties view DSL and attaches them
 * to a PlayerLayout root. The quality icon goes into that layout's vodBg container and the cloud
 * and chat buttons go into endBns, while the step control and the ten panel sit directly on the
 * root. Callers use the public views to attach listeners or change visibility, and call setSteam
 * to swap the quality icon. The step control and the ten panel start hidden, and here only a cloud
 * click shows step.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quameria.lib.views.TouchView3
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.ext.ViewExt
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.views.backgroundColor
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.textView
import splitties.views.horizontalPadding
import splitties.views.imageResource
import splitties.views.onClick
import splitties.views.padding
import splitties.views.textColor

class LiveController(override val ctx: Context) : Ui {
    /**
     * Starts with the HD icon, the same one setSteam(true) sets.
     */
    val quality: ImageView = imageView {
        imageResource = R.drawable.ic_hd_white
    }
    private val cloud: ImageView = imageView {
        imageResource = R.drawable.select_cloud2
        setBackgroundResource(R.drawable.ic_shape_player_bn)
        padding = dip(4)
        // Shows or hides the PTZ step control
        onClick {
            // Logs the click as a named event before toggling. step is declared below, but the
            // lambda reads it only on a click, after every field has been built.
            UploadLogWorker.enqueueNewTask(ctx, "PlayFullScreenPTZButtonClick")
            step.visibility = if (step.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            // The selected state follows step's visibility, so the button's drawable reflects
            // whether the control is open.
            isSelected = !isSelected
        }
    }
    val chat: ImageView = imageView {
        imageResource = R.drawable.select_intercom2
        setBackgroundResource(R.drawable.ic_shape_player_bn)
        padding = dip(4)
    }
    val restore: TextView = textView {
        textSize = 12f
        textColor = Color.WHITE
        ViewExt.corner(this, dip(14f))
        gravity = Gravity.CENTER
        setText(R.string.continue_play)
        horizontalPadding = dip(14)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        backgroundColor = Color.parseColor("#26FFFFFF")
    }
    val tvReturn: TextView = textView {
        textSize = 12f
        textColor = Color.WHITE
        ViewExt.corner(this, dip(14f))
        gravity = Gravity.CENTER
        setText(R.string.back)
        horizontalPadding = dip(14)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        backgroundColor = Color.parseColor("#26FFFFFF")
    }
    val step: TouchView3 = TouchView3(ctx).apply {
        minimumWidth = dip(70)
        minimumHeight = dip(70)
        visibility = View.GONE
    }
    /**
     * Full-size panel, hidden by default, holding a tip text and the restore and return buttons.
     * Nothing in this class shows it.
     */
    val ten: FrameLayout = frameLayout {
        visibility = View.GONE
        backgroundColor = Color.DKGRAY
        horizontalPadding = dip(18)
        add(textView {
            setText(R.string.ten_min_tip)
            textColor = Color.WHITE
            textSize = 14f
            gravity = Gravity.CENTER_HORIZONTAL
        }, lParams(gravity = Gravity.CENTER) {
            // With CENTER gravity a FrameLayout adds the top margin to the centred position and
            // subtracts the bottom margin. This lifts the tip 25dp, and the buttons' topMargin of
            // 25dp moves them 25dp down.
            bottomMargin = dip(25)
        })

        add(restore, lParams(dip(100), dip(28), gravity = Gravity.CENTER) {
            topMargin = dip(25)
            // In a left-to-right layout marginStart shifts restore 55dp right of centre, and
            // tvReturn's marginEnd shifts it 55dp left. With 100dp widths their centres are 110dp
            // apart, which leaves a 10dp gap with tvReturn on the left.
            marginStart = dip(55)
        })

        add(tvReturn, lParams(dip(100), dip(28), gravity = Gravity.CENTER) {
            topMargin = dip(25)
            marginEnd = dip(55)
        })
    }
    /**
     * Declared last because it attaches the views declared above, so they must already exist.
     */
    override val root: PlayerLayout = PlayerLayout(ctx).apply {
        vodBg.addView(quality, FrameLayout.LayoutParams(dip(30), dip(30)).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            marginStart = dip(118)
        })
        endBns.addView(cloud, LinearLayout.LayoutParams(dip(35), dip(35)).apply {
            topMargin = dip(6)
            bottomMargin = dip(6)
        })
        endBns.addView(chat, LinearLayout.LayoutParams(dip(35), dip(35)).apply {
            topMargin = dip(6)
            bottomMargin = dip(6)
        })
        // The 140dp box gives step room beyond its 70dp minimum, centred vertically 56dp in from
        // the end edge.
        addView(step, FrameLayout.LayoutParams(dip(140), dip(140)).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.END
            marginEnd = dip(56)
        })
        // Added after step, so this full-size panel (-1 is MATCH_PARENT) draws over the other
        // controls when visible.
        addView(ten, FrameLayout.LayoutParams(-1, -1).apply {
            gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
        })
    }

    /**
     * Passing true selects the HD icon, and passing false selects the ic_flu_white icon.
     */
    fun setSteam(high: Boolean) {
        if (high) {
            quality.imageResource = R.drawable.ic_hd_white
        } else {
            quality.imageResource = R.drawable.ic_flu_white
        }
    }

    fun setSteam1(high: Boolean) {
        if (high) {
            quality.imageResource = R.drawable.ic_hd_white
        } else {
            quality.imageResource = R.drawable.ic_flu_white
        }
    }
}
