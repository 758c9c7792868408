/*
 * Builds the row in code: a black 14sp text view that stretches, then an arrow image at its
 * natural size. Both setText overloads only forward to that text view.
 */
package com.minelia.vss.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.galnenex.vestaadvanced.R

/** A row that opens something: its text at the start and the enter arrow at the end. */
class LineItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val textView = TextView(context).apply {
        textSize = 14f
        setTextColor(Color.BLACK)
        gravity = Gravity.CENTER_VERTICAL
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Width 0 with weight 1 gives the text all the width the wrap-content arrow leaves, so the
        // arrow stays at the end however long the text is.
        addView(textView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(ImageView(context).apply {
            setImageResource(R.drawable.ic_enter)
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    fun setText(@StringRes resId: Int) {
        textView.setText(resId)
    }
}
