package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quameria.lib.views.TimeRulerView
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.view.TextureContainer
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.colorSL
import splitties.resources.drawable
import splitties.views.backgroundColor
import splitties.views.setCompoundDrawables
import splitties.views.textColor
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.startToEndOf
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToBottomOf
import splitties.views.dsl.constraintlayout.topToTopOf
import splitties.views.dsl.constraintlayout.bottomToBottomOf
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout

/**
 * Builds the playback screen in code with Splitties, top to bottom: the video grid, the play type
 * and rate line, the play controls, the chosen day and type with the close button, the time label
 * and the time ruler, and a bottom bar with screenshot and record. root also holds the fragment
 * area (R.id.desc_fragment) the record list opens in.
 */
class RecordUi(override val ctx: Context) : Ui {

    var container: TextureContainer = TextureContainer(ctx)

    val playType: TextView = textView {
        textSize = 12f
        textColor = Color.BLACK
        setPaddingRelative(dip(18), paddingTop, paddingEnd, paddingBottom)
        backgroundColor = Color.WHITE
        gravity = Gravity.CENTER_VERTICAL
    }
    val playTip: TextView = textView {
        textSize = 12f
        textColor = Color.BLACK
        setPaddingRelative(paddingStart, paddingTop, dip(18), paddingBottom)
        backgroundColor = Color.WHITE
        gravity = Gravity.CENTER_VERTICAL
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

    /** The chosen day and record type; tapping it opens the date and type dialog. */
    val tvCurDate: TextView = textView {
        textSize = 14f
        textColor = Color.BLACK
        gravity = Gravity.CENTER
        setPadding(dip(12), dip(6), dip(12), dip(6))
    }

    /** Closes the selected window's playback. */
    val tvClose: TextView = textView {
        textSize = 12f
        textColor = Color.WHITE
        gravity = Gravity.CENTER
        setText(R.string.record_close)
        ViewExt.corner(this, dp(12))
        backgroundColor = Color.parseColor("#FF5A5A")
        setPadding(dip(12), dip(4), dip(12), dip(4))
    }

    /** The time under the ruler's centre line. */
    val tvTime: TextView = textView {
        textSize = 12f
        textColor = Color.parseColor("#3F8CFF")
        gravity = Gravity.CENTER
    }

    val timeRuler: TimeRulerView = TimeRulerView(ctx).apply {
        backgroundColor = Color.WHITE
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

    /** The normal layout; the video grid leaves it for full screen and comes back with addContainer. */
    val mainContent: ConstraintLayout = constraintLayout {
        addView(container, lParams(0, ViewGroup.LayoutParams.WRAP_CONTENT) {
            startOfParent()
            endOfParent()
            topOfParent()
        })
        addView(playType, lParams(dip(85), dip(25)) {
            startOfParent()
            topToBottomOf(container)
        })
        addView(playTip, lParams(0, dip(25)) {
            startToEndOf(playType)
            endOfParent()
            topToTopOf(playType)
            bottomToBottomOf(playType)
        })
        addView(controls, lParams(0, ViewGroup.LayoutParams.WRAP_CONTENT) {
            startOfParent()
            endOfParent()
            topToBottomOf(playType)
            topMargin = dip(1)
        })
        addView(tvCurDate, lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
            startOfParent()
            topToBottomOf(controls)
            topMargin = dip(12)
        })
        addView(tvClose, lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
            endOfParent()
            marginEnd = dip(12)
            topToTopOf(tvCurDate)
            bottomToBottomOf(tvCurDate)
        })
        addView(tvTime, lParams(0, ViewGroup.LayoutParams.WRAP_CONTENT) {
            startOfParent()
            endOfParent()
            topToBottomOf(tvCurDate)
            topMargin = dip(6)
        })
        addView(timeRuler, lParams(0, dip(60)) {
            startOfParent()
            endOfParent()
            topToBottomOf(tvTime)
            topMargin = dip(4)
        })
        addView(bottomBar, lParams(0, dip(60)) {
            startOfParent()
            endOfParent()
            bottomOfParent()
        })
    }

    /** The record list opens over the screen here (R.id.desc_fragment). */
    override val root: View = frameLayout {
        addView(mainContent, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(androidx.fragment.app.FragmentContainerView(ctx).apply { id = R.id.desc_fragment },
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Re-adds container with the constraints it had when the layout was built. The container must
     * have no parent.
     */
    fun addContainer() {
        mainContent.addView(container, 0, mainContent.lParams(0, ViewGroup.LayoutParams.WRAP_CONTENT) {
            startOfParent()
            endOfParent()
            topOfParent()
        })
    }
}
