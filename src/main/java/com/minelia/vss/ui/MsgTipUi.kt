/*
 * Builds a confirmation prompt: a centered message over a 50dp bar of Cancel and Sure buttons,
 * split by 1dp lines in the line color. Kotlin assigns the properties in declaration order, so the
 * three TextViews must exist before tree adds them, and tree must exist before root wraps it.
 * Callers show root, then use setContent for the message and callCancel and callConfirm for the
 * two buttons.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.backgroundColor
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent

class MsgTipUi(override val ctx: Context) : Ui {


    private val tvContent: TextView =
        textView {
            id = View.NO_ID
            setTextColor(Color.BLACK)

            textSize = 14f
            // The first argument adds 1.5 pixels between lines, and a multiplier of 1 leaves the
            // normal line height unchanged.
            setLineSpacing(1.5f, 1f)
            // Order matters here: this call sets 18dp side padding, and the next call reads those
            // values back while adding 30dp top and bottom, giving 18/30/18/30 in total.
            setPadding(dip(18), paddingTop, dip(18), paddingBottom)
            setPadding(paddingLeft, dip(30), paddingRight, dip(30))
            gravity = Gravity.CENTER_HORIZONTAL
        }

    private val tvCancel: TextView =
        textView {
            id = View.NO_ID
            setTextColor(Color.BLACK)
            textSize = 14f
            setText(R.string.cancel)
            gravity = Gravity.CENTER
        }

    private val tvSure: TextView =
        textView {
            id = View.NO_ID
            setTextColor(Color.BLACK)
            textSize = 14f
            setText(R.string.sure)
            gravity = Gravity.CENTER
        }

    val tree: LinearLayout =
        ctx.view(::LinearLayout) {
            id = View.NO_ID
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.drawable.ic_window_tip)

            add(
                tvContent, lParams(width = matchParent, height = wrapContent, gravity = Gravity.CENTER_HORIZONTAL, weight = 0f)
            )

            // A 1dp-high FrameLayout with the line color works as a horizontal divider between the
            // message and the button bar.
            add(ctx.view(::FrameLayout){
                id = View.NO_ID
                backgroundColor = ctx.color(R.color.line)
            }, lParams(width = matchParent, height = dip(1)))
            add(ctx.view(::LinearLayout) {
                id = View.NO_ID
                add(
                    tvCancel, lParams(width = 0, height = matchParent, weight = 1f)
                )
                // A 1dp-wide divider between the buttons; both buttons have zero width and weight
                // 1, so they split the remaining width equally.
                add(ctx.view(::FrameLayout) {
                    id = View.NO_ID
                    backgroundColor = ctx.color(R.color.line)
                }, lParams(width = dip(1), height = matchParent))
                add(
                    tvSure, lParams(width = 0, height = matchParent, weight = 1f)
                )

            }, lParams(width = matchParent, height = dip(50)))
        }

    override val root: View =
        ctx.view(::LinearLayout) {
            id = View.NO_ID
            orientation = LinearLayout.VERTICAL
            // The 60dp side padding on the outer layout narrows the visible prompt, so it sits
            // inset from both edges of whatever holds root.
            setPadding(dip(60), paddingTop, dip(60), paddingBottom)
            add(tree,lParams(width = matchParent, height = matchParent))
        }

    /**
     * setOnClickListener replaces any earlier listener, so calling this again keeps only the last
     * block.
     */
    fun callCancel(block: View.OnClickListener){
        tvCancel.setOnClickListener(block)
    }
    fun callConfirm(block: View.OnClickListener){
        tvSure.setOnClickListener(block)
    }
    fun setContent(content:String){
        tvContent.text=content
    }
}
