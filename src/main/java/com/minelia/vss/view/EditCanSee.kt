package com.minelia.vss.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * A text field with an eye at its end: a tap on the eye shows or hides the text. The open eye is
 * shown while the text can be read, the closed eye while it is hidden.
 */
class EditCanSee @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatEditText(context, attrs) {

    private var seeDrawable: Drawable? = null
    private var hideDrawable: Drawable? = null

    /** [see] is shown while the text is readable, [hide] while it is masked. */
    fun setSeeDrawable(see: Drawable?, hide: Drawable?) {
        seeDrawable = see
        hideDrawable = hide
        showEye()
    }

    private fun isHidden(): Boolean = transformationMethod is PasswordTransformationMethod

    private fun showEye() {
        val eye = if (isHidden()) hideDrawable else seeDrawable
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], eye, compoundDrawables[3])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val eye = compoundDrawables[2]
        if (event.action == MotionEvent.ACTION_UP && eye != null &&
            event.x >= width - paddingRight - eye.bounds.width()
        ) {
            transformationMethod = if (isHidden()) null else PasswordTransformationMethod.getInstance()
            setSelection(text?.length ?: 0)
            showEye()
            return true
        }
        return super.onTouchEvent(event)
    }
}
