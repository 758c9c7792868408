/* Stand-in for splitties views-dsl-constraintlayout (not served here): real ConstraintLayout params. */
@file:Suppress("unused")

package splitties.views.dsl.constraintlayout

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import splitties.views.dsl.core.NO_THEME
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent

inline fun Context.constraintLayout(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: ConstraintLayout.() -> Unit = {}) = view(::ConstraintLayout, id, theme, initView)
inline fun Ui.constraintLayout(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: ConstraintLayout.() -> Unit = {}) = ctx.constraintLayout(id, theme, initView)

/**
 * Width and height default to wrap content here, while the splitties version defaults both to
 * match constraints. A call that names no size therefore gets a different size from the one the
 * library would give.
 */
inline fun ConstraintLayout.lParams(
    width: Int = wrapContent,
    height: Int = wrapContent,
    initParams: ConstraintLayout.LayoutParams.() -> Unit = {}
) = ConstraintLayout.LayoutParams(width, height).apply(initParams).apply { validate() }

fun ConstraintLayout.LayoutParams.startOfParent() { startToStart = PARENT_ID }
fun ConstraintLayout.LayoutParams.endOfParent() { endToEnd = PARENT_ID }
fun ConstraintLayout.LayoutParams.topOfParent() { topToTop = PARENT_ID }
fun ConstraintLayout.LayoutParams.bottomOfParent() { bottomToBottom = PARENT_ID }
fun ConstraintLayout.LayoutParams.topToTopOf(view: View) { topToTop = view.existingId() }
fun ConstraintLayout.LayoutParams.topToBottomOf(view: View) { topToBottom = view.existingId() }
fun ConstraintLayout.LayoutParams.bottomToBottomOf(view: View) { bottomToBottom = view.existingId() }
fun ConstraintLayout.LayoutParams.bottomToTopOf(view: View) { bottomToTop = view.existingId() }
fun ConstraintLayout.LayoutParams.startToEndOf(view: View) { startToEnd = view.existingId() }

/** Constraints need ids: a view without one gets a generated id. */
fun View.existingId(): Int {
    if (id == View.NO_ID) id = View.generateViewId()
    return id
}

// slice B (live view): the forms that also set the margin on the constrained side.
fun ConstraintLayout.LayoutParams.topToBottomOf(view: View, margin: Int) { topToBottomOf(view); topMargin = margin }
fun ConstraintLayout.LayoutParams.bottomToTopOf(view: View, margin: Int) { bottomToTopOf(view); bottomMargin = margin }
