package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.view.TextureFrameLayout
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.colorSL
import splitties.resources.drawable
import splitties.views.backgroundColor
import splitties.views.setCompoundDrawables
import splitties.views.textColor
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout

/**
 * The clip player screen, top to bottom: the video frame, the clip's progress (played time,
 * seekbar, length), the play controls and a bottom bar with screenshot and record. The frame
 * leaves mainContent for full screen and comes back with addContainer.
 */
class RecordPlayUi(override val ctx: Context) : Ui {

    val frame: TextureFrameLayout = TextureFrameLayout(ctx)

    private var player: IVideoView2? = null
    private var renderView: View? = null

    val tvCurrent: TextView = textView {
        id = R.id.record_play_current
        textSize = 12f
        textColor = Color.BLACK
        text = "00:00:00"
    }
    val seekbar: SeekBar = SeekBar(ctx).apply { id = R.id.record_play_seekbar }
    val tvDuration: TextView = textView {
        id = R.id.record_play_duration
        textSize = 12f
        textColor = Color.BLACK
        text = "00:00:00"
    }
    private val progress: LinearLayout = horizontalLayout {
        gravity = Gravity.CENTER_VERTICAL
        backgroundColor = Color.WHITE
        setPadding(dip(12), dip(4), dip(12), dip(4))
        addView(tvCurrent, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(seekbar, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply { weight = 1F })
        addView(tvDuration, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    val play: ImageView = imageView {
        setImageResource(R.drawable.select_play)
        isSelected = false
    }
    val mute: ImageView = imageView {
        setImageResource(R.drawable.select_mute)
    }

    /** The play speed, "1.0" at first. */
    val num: TextView = textView {
        text = "1.0"
        textSize = 12f
        textColor = Color.WHITE
        gravity = Gravity.CENTER
        ViewExt.corner(this, dp(2))
        backgroundColor = Color.parseColor("#333333")
    }
    val enlarge: ImageView = imageView {
        setImageResource(R.drawable.ic_enlarge)
    }

    private val controls: LinearLayout = horizontalLayout {
        backgroundColor = Color.WHITE
        setPadding(0, dip(5), 0, dip(5))
        listOf<View>(play, mute, verticalLayout {
            gravity = Gravity.CENTER
            addView(num, LinearLayout.LayoutParams(dip(32), dip(28)))
        }, enlarge).forEach {
            addView(it, LinearLayout.LayoutParams(0, dip(28)).apply { weight = 1F })
        }
    }

    val tvRecord: TextView = textView {
        textSize = 12f
        setTextColor(colorSL(R.color.selector_selected))
        gravity = Gravity.CENTER
        setText(R.string.record)
        setPadding(paddingLeft, dip(8), paddingRight, dip(8))
        backgroundColor = Color.WHITE
        drawable(R.drawable.select_video)?.let {
            it.setBounds(0, 0, dip(28), dip(28))
            setCompoundDrawables(top = it)
        }
    }
    val tvScreenshot: TextView = textView {
        textSize = 12f
        setTextColor(colorSL(R.color.selector_pressed))
        gravity = Gravity.CENTER
        setPadding(paddingLeft, dip(8), paddingRight, dip(8))
        setText(R.string.screenshot)
        backgroundColor = Color.WHITE
        drawable(R.drawable.select_screenshot)?.let {
            it.setBounds(0, 0, dip(28), dip(28))
            setCompoundDrawables(top = it)
        }
    }
    private val bottomBar: LinearLayout = horizontalLayout {
        gravity = Gravity.CENTER
        backgroundColor = Color.WHITE
        addView(tvScreenshot, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply { weight = 1F })
        addView(tvRecord, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply { weight = 1F })
    }

    /** The frame is 16:9 across the screen's width. */
    private val frameHeight: Int
        get() = ctx.resources.displayMetrics.widthPixels * 9 / 16

    val mainContent: LinearLayout = verticalLayout {
        addView(frame, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, frameHeight))
        addView(progress, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(controls, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dip(1)
        })
        addView(View(ctx), LinearLayout.LayoutParams(0, 0).apply { weight = 1F })
        addView(bottomBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(60)))
    }

    override val root: View = frameLayout {
        addView(mainContent, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Puts the frame back on top of mainContent; the frame must have no parent. */
    fun addContainer() {
        mainContent.addView(frame, 0, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, frameHeight))
    }

    /**
     * Shows player's picture in the frame, under its loading and error overlays, and lets the
     * frame follow the player's state, records and screenshots in place of the previous player.
     */
    fun setPlayer(player: IVideoView2) {
        this.player?.let {
            it.removeOnStateChangeListener(frame)
            it.removeOnRecordStateListener(frame)
            it.removeOnScreenshotListener(frame)
        }
        renderView?.let { frame.removeView(it) }
        val view = player.renderView
        (view.parent as? ViewGroup)?.removeView(view)
        frame.addView(view, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        player.addOnStateChangeListener(frame)
        player.addOnRecordStateListener(frame)
        player.addOnScreenshotListener(frame)
        renderView = view
        this.player = player
    }
}
