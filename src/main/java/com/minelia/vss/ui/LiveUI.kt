/*
 * Builds the live-view screen in code with the Splitties view DSL and exposes each control as a
 * public property, so callers can attach listeners and change state. Property initializers run in
 * declaration order, so every view exists before mainContent places them in the ConstraintLayout
 * that becomes root. From top down the layout stacks the video container with the ten overlay over
 * it, then the playType and playTip row, the control row, a fragment host and a 60dp bottom bar.
 * setLightStatus and setSteam change views held in ZnAppConstants, not views built here.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import com.minelia.vss.constants.ZnAppConstants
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
import splitties.views.dsl.constraintlayout.bottomToBottomOf
import splitties.views.dsl.constraintlayout.bottomToTopOf
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.startToEndOf
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToBottomOf
import splitties.views.dsl.constraintlayout.topToTopOf
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout

/**
 * Constructing an instance builds the whole view tree at once; ctx supplies the dimensions, colors
 * and drawables.
 */
class LiveUI(override val ctx: Context) : Ui {

    /**
     * Declared as var; addContainer adds whichever instance this holds at call time, so a new
     * TextureContainer can be assigned before re-adding.
     */
    var container: TextureContainer = TextureContainer(ctx)

    val playType: TextView = textView {
        textSize = 12f
        textColor = Color.BLACK
        // Only the start padding changes; the other three sides reuse the view's current values,
        // so the label sits 18dp from the start edge.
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
        // Starts unselected, so the play image shows its unselected state until a caller flips
        // isSelected.
        isSelected = false
    }
    val mute: ImageView = imageView {
        setImageResource(R.drawable.select_mute)
    }
    /**
     * Shows "1" until a caller sets another value, on a dark gray badge with 2dp corners.
     */
    val num: TextView = textView {
        text = "1"
        textSize = 12f
        textColor = Color.WHITE
        gravity = Gravity.CENTER
        ViewExt.corner(this, dp(2))
        backgroundColor = Color.parseColor("#333333")
    }
    val numClick: LinearLayout = verticalLayout {
        gravity = Gravity.CENTER
        // num is fixed at 28dp square and centered inside numClick, which takes the weighted slot
        // in the control row.
        addView(
            num,
            LinearLayout.LayoutParams(dip(28), dip(28))
        )
    }
    val enlarge: ImageView = imageView {
        setImageResource(R.drawable.ic_enlarge)
    }

    val mTopHorizontalLayout: LinearLayout = horizontalLayout {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Width 0 with weight 1 for all four children splits the row equally, so a 360dp row gives
        // each 90dp. Gravity -1 is LinearLayout.LayoutParams' unspecified value, which leaves the
        // row's own gravity in effect.
        addView(play, LinearLayout.LayoutParams(0, dip(28)).apply {
            gravity = -1
            weight = 1F
        }).also {
            // Inside the horizontalLayout block the receiver is the row, so this setPadding and
            // the three that follow set the row's own padding to 5dp top and bottom, not the
            // child's.
            setPadding(0, dip(5), 0, dip(5))
        }
        addView(mute, LinearLayout.LayoutParams(0, dip(28)).apply {
            gravity = -1
            weight = 1F
        }).also {
            setPadding(0, dip(5), 0, dip(5))
        }
        addView(numClick, LinearLayout.LayoutParams(0, dip(28)).apply {
            gravity = -1
            weight = 1F
        }).also {
            setPadding(0, dip(5), 0, dip(5))
        }
        addView(enlarge, LinearLayout.LayoutParams(0, dip(28)).apply {
            gravity = -1
            weight = 1F
        }).also { setPadding(0, dip(5), 0, dip(5)) }
    }
    val mFrameContainer: FrameLayout = frameLayout {
        backgroundColor = Color.WHITE
        addView(
            mTopHorizontalLayout,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = -1 }
        )
    }

    /**
     * The view is given the desc_fragment id so that a fragment transaction can name it as its
     * container.
     */
    val space: FragmentContainerView = FragmentContainerView(ctx).apply {
        id = R.id.desc_fragment
    }

    val tvRecord: TextView = textView {
        textSize = 12f
        // colorSL loads a color state list, so the text color follows the view's selected state.
        setTextColor(colorSL(R.color.selector_selected))
        gravity = Gravity.CENTER
        setText(R.string.record)
        setPadding(paddingLeft, dip(8), paddingRight, dip(8))
        backgroundColor = Color.WHITE
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to 28dp
        // square first. A null drawable leaves the label without an icon.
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

    val tvChat: ImageView = imageView {
        setImageResource(R.drawable.ic_record)
        // The fixed 48dp slot it gets in the bottom bar bounds its height there.
        maxHeight = dip(48)
        maxWidth = dip(48)
        contentDescription = null
        setPadding(paddingLeft, dip(1), paddingRight, dip(1))
    }

    val tvCloud: TextView = textView {
        textSize = 12f
        setTextColor(colorSL(R.color.selector_selected))
        gravity = Gravity.CENTER
        setPadding(paddingLeft, dip(8), paddingRight, dip(8))
        setText(R.string.cloud_console)
        backgroundColor = Color.WHITE
        drawable(R.drawable.select_cloud)?.let {
            it.setBounds(0, 0, dip(28), dip(28))
            setCompoundDrawables(top = it)
        }
    }
    val more: TextView = textView {
        textSize = 12f
        setTextColor(colorSL(R.color.selector_selected))
        gravity = Gravity.CENTER
        setPadding(paddingLeft, dip(8), paddingRight, dip(8))
        setText(R.string.live_more)
        backgroundColor = Color.WHITE
        drawable(R.drawable.select_more)?.let {
            it.setBounds(0, 0, dip(28), dip(28))
            setCompoundDrawables(top = it)
        }
    }
    val mhorizontalLayout: LinearLayout = horizontalLayout {
        gravity = Gravity.CENTER
        backgroundColor = Color.WHITE
        // tvChat keeps its wrapped width while the four text items share the rest. With a 360dp
        // bar and tvChat at 48dp, each text item gets (360 − 48) / 4 = 78dp.
        addView(tvScreenshot, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = -1
            weight = 1F
        })
        addView(tvRecord, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = -1
            weight = 1F
        })
        addView(tvChat, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip(48)))
        addView(tvCloud, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = -1
            weight = 1F })
        addView(more, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = -1
            weight = 1F
        })

    }
    /**
     * Its width is fixed at 100dp inside ten, so long text stays on one line and ends in an
     * ellipsis. The background is white at low alpha.
     */
    val restore: TextView = textView {
        textSize = 12f
        textColor = Color.WHITE
        ViewExt.corner(this, dp(14))
        gravity = Gravity.CENTER
        setText(R.string.continue_play)
        setPadding(dip(14), paddingTop, dip(14), paddingBottom)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        backgroundColor = Color.parseColor("#26FFFFFF")
    }
    val tvReturn: TextView = textView {
        textSize = 12f
        textColor = Color.WHITE
        ViewExt.corner(this, dp(14))
        gravity = Gravity.CENTER
        setText(R.string.back)
        setPadding(dip(14), paddingTop, dip(14), paddingBottom)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        backgroundColor = Color.parseColor("#26FFFFFF")
    }
    val ten: FrameLayout = frameLayout {
        backgroundColor = Color.DKGRAY
        setPadding(dip(18), paddingTop, dip(18), paddingBottom)
        // Starts GONE and takes no space until a caller shows it over the video area.
        visibility = View.GONE
        addView(textView {
            setText(R.string.ten_min_tip)
            textColor = Color.WHITE
            textSize = 14f
            gravity = Gravity.CENTER_HORIZONTAL
        }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
            // In a FrameLayout, centered gravity still applies margins as offsets: the tip moves
            // 25dp above center and the two buttons 25dp below.
            bottomMargin = dip(25)
        })
        addView(restore, FrameLayout.LayoutParams(dip(100), dip(28)).apply {
            gravity = Gravity.CENTER
            topMargin = dip(25)
            // marginStart pushes restore 55dp toward the end and marginEnd pushes tvReturn 55dp
            // toward the start. Their centers sit 110dp apart, which leaves a 10dp gap between the
            // two 100dp buttons.
            marginStart = dip(55)
        })
        addView(tvReturn, FrameLayout.LayoutParams(dip(100), dip(28)).apply {
            gravity = Gravity.CENTER
            topMargin = dip(25)
            marginEnd = dip(55)
        })
    }

    private val mainContent: ConstraintLayout = constraintLayout {
        // Width 0 between start and end of parent means full width; the height follows the
        // container's content.
        addView(container, lParams(0, ViewGroup.LayoutParams.WRAP_CONTENT) {
            startOfParent()
            endOfParent()
            topOfParent()
        })
        // A size of 0 by 0 with all four edges tied to container makes ten cover exactly the video
        // area.
        addView(ten, lParams(0, 0) {
            startOfParent()
            endOfParent()
            topToTopOf(container)
            bottomToBottomOf(container)
        })
        addView(playType, lParams(dip(85), dip(25)) {
            startOfParent()
            topToBottomOf(container)
        })
        // Stretches from playType's end to the parent end and shares playType's top and bottom, so
        // both form one 25dp row.
        addView(playTip, lParams(0, dip(25)) {
            startToEndOf(playType)
            endOfParent()
            topToTopOf(playType)
            bottomToBottomOf(playType)
        })
        addView(mFrameContainer, lParams(0, ViewGroup.LayoutParams.WRAP_CONTENT) {
            startOfParent()
            endOfParent()
            // The control row starts 1dp below the playType row.
            topToBottomOf(playType, dip(1))
        })
        // The 60dp bottom bar is pinned to the parent's bottom, independent of the views above.
        addView(mhorizontalLayout, lParams(0, dip(60)) {
            startOfParent()
            endOfParent()
            bottomOfParent()
        })
        // Height 0 between two anchors makes the fragment host take whatever height is left
        // between 18dp below the control row and 6dp above the bottom bar.
        addView(space, lParams(0, 0) {
            startOfParent()
            endOfParent()
            topToBottomOf(mFrameContainer, dip(18))
            bottomToTopOf(mhorizontalLayout, dip(6))
        })
    }

    override val root: View = mainContent

    /**
     * Re-adds container with the same constraints mainContent gave it. ViewGroup.addView throws if
     * the view already has a parent, so the current container must be detached first or replaced
     * by a new instance.
     */
    fun addContainer() {
        mainContent.addView(container, mainContent.lParams(0, ViewGroup.LayoutParams.WRAP_CONTENT) {
            startOfParent()
            endOfParent()
            topOfParent()
        })
    }

    /**
     * lightType 1 targets the alarm lamp view and 3 the normal light view; any other type does
     * nothing. Only status 2 selects the view, every other status clears the selection, and a null
     * view is skipped.
     */
    fun setLightStatus(lightType: Int, status: Int) {
        when (lightType) {
            1 -> ZnAppConstants.tvAlarmlamp?.isSelected = status == 2
            3 -> ZnAppConstants.tvNormalLight?.isSelected = status == 2
        }
    }

    /**
     * Each branch bounds its icon to 24dp square before setCompoundDrawables. If the drawable or
     * tvQuality is null, nothing changes.
     */
    fun setSteam(high: Boolean) {
        if (high) {
            ctx.drawable(R.drawable.ic_hd)?.let {
                it.setBounds(0, 0, ctx.dip(24), ctx.dip(24))
                ZnAppConstants.tvQuality?.let { tv ->
                    tv.setTextColor(Color.BLACK)
                    tv.setCompoundDrawables(top = it)
                }
            }
        } else {
            // With high false, windowSpan 1 gives ic_flu with black text. Any other span, for
            // example 2, gives ic_flu_false with the 969696 gray text.
            if (ZnAppConstants.windowSpan == 1) {
                ctx.drawable(R.drawable.ic_flu)?.let {
                    it.setBounds(0, 0, ctx.dip(24), ctx.dip(24))
                    ZnAppConstants.tvQuality?.let { tv ->
                        tv.setTextColor(Color.BLACK)
                        tv.setCompoundDrawables(top = it)
                    }
                }
            } else {
                ctx.drawable(R.drawable.ic_flu_false)?.let {
                    it.setBounds(0, 0, ctx.dip(24), ctx.dip(24))
                    ZnAppConstants.tvQuality?.let { tv ->
                        tv.setTextColor(ctx.resources.getColor(R.color.color_969696))
                        tv.setCompoundDrawables(top = it)
                    }
                }
            }
        }
    }
}
