package com.minelia.vss.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.galnenex.vestaadvanced.R

/**
 * An edit field with a clear icon at its end, shown while it has focus and text; a tap on the
 * icon empties the field.
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /** The end drawable the layout gives, else the app's clear icon. */
    private val clearDrawable: Drawable? =
        (compoundDrawablesRelative[2] ?: ContextCompat.getDrawable(context, R.drawable.search_clear))?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                setClearIconVisible(hasFocus() && !s.isNullOrEmpty())
            }
        })
        setClearIconVisible(false)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        setClearIconVisible(focused && !text.isNullOrEmpty())
    }

    private fun setClearIconVisible(visible: Boolean) {
        val drawables = compoundDrawablesRelative
        setCompoundDrawablesRelative(drawables[0], drawables[1], if (visible) clearDrawable else null, drawables[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawablesRelative[2]
        if (icon != null && event.action == MotionEvent.ACTION_UP) {
            // The icon sits at the end: the right edge left to right, the left edge right to left.
            val onIcon = if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                event.x <= paddingLeft + icon.bounds.width()
            } else {
                event.x >= width - paddingEnd - icon.bounds.width()
            }
            if (onIcon) {
                setText("")
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
