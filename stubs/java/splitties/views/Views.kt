/* Stand-in for splitties views (not served here): view property helpers this app calls. */
@file:Suppress("unused")

package splitties.views

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

var View.backgroundColor: Int
    @Deprecated("write only", level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException()
    set(value) = setBackgroundColor(value)

var View.padding: Int
    @Deprecated("write only", level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException()
    set(value) = setPadding(value, value, value, value)

var View.horizontalPadding: Int
    @Deprecated("write only", level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException()
    set(value) = setPadding(value, paddingTop, value, paddingBottom)

var View.verticalPadding: Int
    @Deprecated("write only", level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException()
    set(value) = setPadding(paddingLeft, value, paddingRight, value)

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var ImageView.imageResource: Int
    @Deprecated("write only", level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException()
    set(value) = setImageResource(value)

/**
 * The block here is handed the clicked view, unlike splitties, whose onClick handler takes no
 * argument.
 */
inline fun View.onClick(crossinline block: (View) -> Unit) = setOnClickListener { block(it) }

/** Sets the given compound drawables; [intrinsicBounds] uses each drawable's own size. */
fun TextView.setCompoundDrawables(
    start: Drawable? = null,
    top: Drawable? = null,
    end: Drawable? = null,
    bottom: Drawable? = null,
    intrinsicBounds: Boolean = false
) {
    if (intrinsicBounds) setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    else setCompoundDrawablesRelative(start, top, end, bottom)
}
