/*
 * Builds the event detail screen with the Splitties view DSL: a toolbar, a cover image with an
 * error text centred over it, a description text, and a bottom bar of five labelled icon buttons.
 * Each view is a public property, so a caller can set the image, texts, enabled states and click
 * listeners after construction. The property initializers create the views, and root then places
 * them in one vertical stack. Sizes are given in dp and turned into pixels by multiplying by the
 * display density.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import com.minelia.vss.view.TopView
import com.galnenex.vestaadvanced.R
import splitties.resources.colorSL
import splitties.resources.drawable
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.setCompoundDrawables

class EventDescUi(override val ctx: Context) : Ui {
    /**
     * The toolbar's id is cleared with View.NO_ID before it is added to the layout, and its title
     * is the event detail string.
     */
    val toolbar = TopView(ctx).apply {
        setId(View.NO_ID)
        setTitle(context.resources.getString(R.string.event_detail))
    }
    /**
     * The no_data drawable is shown until a caller sets another image; FIT_XY stretches the image
     * to fill the 190 dp frame, so aspect ratio is not kept.
     */
    val ivCover = imageView {
        setImageResource(R.drawable.no_data)
        scaleType  = ImageView.ScaleType.FIT_XY
    }
    val tvDesc = textView {
        textSize = 14f
        setTextColor(Color.BLACK)
        // Adds 8 dp of extra spacing between lines, which is 16 px at density 2, on top of the
        // normal line height (multiplier 1).
        setLineSpacing(8f * resources.displayMetrics.density, 1f)
    }
    /**
     * This view has no text until a caller sets it; it sits centred on top of the cover image
     * because it is added to the frame after ivCover.
     */
    val tvErrorInfo = textView {
        textSize = 14f
        setTextColor(ctx.resources.getColor(R.color.color_4980FF_70))
    }
    val frameLayout: FrameLayout = frameLayout {
        addView(ivCover, lParams(width = matchParent, height = matchParent))
        addView(tvErrorInfo, lParams{
            gravity = Gravity.CENTER
        })
    }

    val bnPrevious = ctx.textView {
        textSize = 12f
        // The colour state list lets the label change colour when the caller enables or disables
        // the button, for example at the first or last event.
        setTextColor(ctx.colorSL(R.color.selector_enable))
        setText(R.string.previous)
        gravity = Gravity.CENTER
        ctx.drawable(R.drawable.select_previous)?.let {
            // The bounds are set by hand because compound drawables are drawn at the bounds they
            // carry: 24 dp square, which is 48 by 48 px at density 2. The same sizing is used for
            // all five buttons.
            it.setBounds(0, 0, (24f * resources.displayMetrics.density).toInt(), (24f * resources.displayMetrics.density).toInt())
            setCompoundDrawables(top = it)
        }
    }
    val bnNext = ctx.textView {
        textSize = 12f
        setTextColor(ctx.colorSL(R.color.selector_enable))
        setText(R.string.next)
        gravity = Gravity.CENTER
        ctx.drawable(R.drawable.select_next)?.let {
            it.setBounds(0, 0, (24f * resources.displayMetrics.density).toInt(), (24f * resources.displayMetrics.density).toInt())
            setCompoundDrawables(top = it)
        }
    }
    val bnPreview = ctx.textView {
        textSize = 12f
        // Unlike previous, next and delete, this button uses a fixed black text colour, so its
        // label looks the same when disabled.
        setTextColor(Color.BLACK)
        setText(R.string.push_preview)
        gravity = Gravity.CENTER
        ctx.drawable(R.drawable.ic_preview_channel)?.let {
            it.setBounds(0, 0, (24f * resources.displayMetrics.density).toInt(), (24f * resources.displayMetrics.density).toInt())
            setCompoundDrawables(top = it)
        }
    }
    val bnPlayback = ctx.textView {
        textSize = 12f
        setTextColor(Color.BLACK)
        setText(R.string.push_recording)
        gravity = Gravity.CENTER
        ctx.drawable(R.drawable.ic_playback_channel)?.let {
            it.setBounds(0, 0, (24f * resources.displayMetrics.density).toInt(), (24f * resources.displayMetrics.density).toInt())
            setCompoundDrawables(top = it)
        }
    }
    val bnDelete = ctx.textView {
        textSize = 12f
        setTextColor(ctx.colorSL(R.color.selector_enable))
        setText(R.string.delete)
        gravity = Gravity.CENTER
        ctx.drawable(R.drawable.select_delete)?.let {
            it.setBounds(0, 0, (24f * resources.displayMetrics.density).toInt(), (24f * resources.displayMetrics.density).toInt())
            setCompoundDrawables(top = it)
        }
    }
    override val root: View = verticalLayout {
        addView(toolbar, lParams(width = matchParent, height = wrapContent){
            bottomMargin = (10f * resources.displayMetrics.density).toInt()
        })
        addView(frameLayout, lParams(width = matchParent, height = (190f * resources.displayMetrics.density).toInt()) {
            horizontalMargin = (18f * resources.displayMetrics.density).toInt()
        })
        addView(tvDesc, lParams(width = wrapContent, height = wrapContent){
            topMargin = (10f * resources.displayMetrics.density).toInt()
            horizontalMargin = (18f * resources.displayMetrics.density).toInt()
        })
        // This zero-size spacer with weight 1 takes up all the leftover height, which pushes the
        // button bar to the bottom of the screen.
        addView(space(), lParams(width = 0, height = 0) {
            weight = 1f
        })
        addView(GridLayout(ctx).apply {
            // Only the top and bottom padding change, to 8 dp; the grid's current left and right
            // padding are passed back unchanged.
            setPadding(paddingLeft, (8f * resources.displayMetrics.density).toInt(), paddingRight, (8f * resources.displayMetrics.density).toInt())
            rowCount = 1
            columnCount = 5
            setBackgroundColor(Color.WHITE)
            orientation = GridLayout.HORIZONTAL
            // Every button takes column weight 1f in the single row, so the five buttons split the
            // bar's width equally, each getting one fifth.
            addView(bnPrevious,GridLayout.LayoutParams(GridLayout.spec(0, 1f),GridLayout.spec(0, 1f)))
            addView(bnNext,GridLayout.LayoutParams(GridLayout.spec(0, 1f),GridLayout.spec(1, 1f)))
            addView(bnPreview,GridLayout.LayoutParams(GridLayout.spec(0, 1f),GridLayout.spec(2, 1f)))
            addView(bnPlayback,GridLayout.LayoutParams(GridLayout.spec(0, 1f),GridLayout.spec(3, 1f)))
            addView(bnDelete,GridLayout.LayoutParams(GridLayout.spec(0, 1f),GridLayout.spec(4, 1f)))
        }, lParams(width = matchParent, height = (64f * resources.displayMetrics.density).toInt()) {
            gravity = Gravity.BOTTOM
            weight = 0f
        })
    }
}
