/* Stand-in for splitties resources and init (not served here): resource look-ups on a context. */
@file:Suppress("unused")

package splitties.resources

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import splitties.views.dsl.core.Ui

fun Context.color(id: Int): Int = ContextCompat.getColor(this, id)
fun View.color(id: Int): Int = context.color(id)
fun Ui.color(id: Int): Int = ctx.color(id)
fun Fragment.color(id: Int): Int = requireContext().color(id)
fun Context.colorSL(id: Int): ColorStateList = ContextCompat.getColorStateList(this, id)!!
fun View.colorSL(id: Int): ColorStateList = context.colorSL(id)
fun Ui.colorSL(id: Int): ColorStateList = ctx.colorSL(id)
fun Context.drawable(id: Int): Drawable? = ContextCompat.getDrawable(this, id)
fun View.drawable(id: Int): Drawable? = context.drawable(id)
fun Ui.drawable(id: Int): Drawable? = ctx.drawable(id)
fun Fragment.drawable(id: Int): Drawable? = requireContext().drawable(id)
fun Context.str(id: Int): String = getString(id)
fun View.str(id: Int): String = context.getString(id)
fun Ui.str(id: Int): String = ctx.getString(id)
fun Fragment.str(id: Int): String = getString(id)
