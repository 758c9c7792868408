/*
 * Stand-in for splitties views-dsl (not served here): builds real Android views and layout
 * params. Only the members this app calls, written from its callers.
 */
@file:Suppress("unused")

package splitties.views.dsl.core

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Space
import android.widget.TextView

interface Ui {
    val ctx: Context
    val root: View
}

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT
const val NO_THEME: Int = 0

fun Context.wrapCtxIfNeeded(theme: Int): Context =
    if (theme == NO_THEME) this else ContextThemeWrapper(this, theme)

/**
 * No Kotlin contract is declared here. Splitties marks initView as called exactly once, in place,
 * but this stub does not, so a val first assigned inside initView does not count as initialized
 * after the call.
 */
inline fun <V : View> Context.view(
    createView: (Context) -> V,
    id: Int = View.NO_ID,
    theme: Int = NO_THEME,
    initView: V.() -> Unit = {}
): V = createView(wrapCtxIfNeeded(theme)).also { it.id = id }.apply(initView)

inline fun <V : View> Ui.view(
    createView: (Context) -> V, id: Int = View.NO_ID, theme: Int = NO_THEME, initView: V.() -> Unit = {}
): V = ctx.view(createView, id, theme, initView)

inline fun <V : View> View.view(
    createView: (Context) -> V, id: Int = View.NO_ID, theme: Int = NO_THEME, initView: V.() -> Unit = {}
): V = context.view(createView, id, theme, initView)

/**
 * This factory builds every class by reflection through its public constructor that takes only a
 * Context. The splitties factory also accepts added instantiators, and this one has no way to
 * register them.
 */
class ViewFactory {
    operator fun <V : View> invoke(clazz: Class<out V>, context: Context): V =
        clazz.getConstructor(Context::class.java).newInstance(context)
}

private val factory = ViewFactory()
val Context.viewFactory: ViewFactory get() = factory

inline fun Context.frameLayout(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: FrameLayout.() -> Unit = {}) = view(::FrameLayout, id, theme, initView)
inline fun Ui.frameLayout(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: FrameLayout.() -> Unit = {}) = ctx.frameLayout(id, theme, initView)
inline fun View.frameLayout(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: FrameLayout.() -> Unit = {}) = context.frameLayout(id, theme, initView)
inline fun Context.textView(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: TextView.() -> Unit = {}) = view(::TextView, id, theme, initView)
inline fun Ui.textView(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: TextView.() -> Unit = {}) = ctx.textView(id, theme, initView)
inline fun View.textView(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: TextView.() -> Unit = {}) = context.textView(id, theme, initView)
inline fun Context.imageView(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: ImageView.() -> Unit = {}) = view(::ImageView, id, theme, initView)
inline fun Ui.imageView(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: ImageView.() -> Unit = {}) = ctx.imageView(id, theme, initView)
inline fun View.imageView(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: ImageView.() -> Unit = {}) = context.imageView(id, theme, initView)
inline fun Context.editText(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: EditText.() -> Unit = {}) = view(::EditText, id, theme, initView)
inline fun Ui.editText(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: EditText.() -> Unit = {}) = ctx.editText(id, theme, initView)
inline fun Context.radioButton(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: RadioButton.() -> Unit = {}) = view(::RadioButton, id, theme, initView)
inline fun Ui.radioButton(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: RadioButton.() -> Unit = {}) = ctx.radioButton(id, theme, initView)
inline fun Context.space(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: Space.() -> Unit = {}) = view(::Space, id, theme, initView)
inline fun Ui.space(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: Space.() -> Unit = {}) = ctx.space(id, theme, initView)
inline fun View.space(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: Space.() -> Unit = {}) = context.space(id, theme, initView)

inline fun Context.verticalLayout(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: LinearLayout.() -> Unit = {}) =
    view(::LinearLayout, id, theme) { orientation = LinearLayout.VERTICAL; initView() }
inline fun Ui.verticalLayout(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: LinearLayout.() -> Unit = {}) = ctx.verticalLayout(id, theme, initView)
inline fun View.verticalLayout(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: LinearLayout.() -> Unit = {}) = context.verticalLayout(id, theme, initView)
inline fun Context.horizontalLayout(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: LinearLayout.() -> Unit = {}) =
    view(::LinearLayout, id, theme) { orientation = LinearLayout.HORIZONTAL; initView() }
inline fun Ui.horizontalLayout(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: LinearLayout.() -> Unit = {}) = ctx.horizontalLayout(id, theme, initView)
inline fun View.horizontalLayout(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: LinearLayout.() -> Unit = {}) = context.horizontalLayout(id, theme, initView)

fun <V : View> ViewGroup.add(view: V, lp: ViewGroup.LayoutParams): V = view.also { addView(it, lp) }

inline fun LinearLayout.lParams(
    width: Int = wrapContent,
    height: Int = wrapContent,
    gravity: Int = -1,
    weight: Float = 0f,
    initParams: LinearLayout.LayoutParams.() -> Unit = {}
) = LinearLayout.LayoutParams(width, height, weight).also { it.gravity = gravity }.apply(initParams)

inline fun FrameLayout.lParams(
    width: Int = wrapContent,
    height: Int = wrapContent,
    gravity: Int = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY,
    initParams: FrameLayout.LayoutParams.() -> Unit = {}
) = FrameLayout.LayoutParams(width, height).also { it.gravity = gravity }.apply(initParams)

var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    @Deprecated("write only", level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException()
    set(value) {
        leftMargin = value
        rightMargin = value
    }

// The reified form, `view<Space>()` or `view<ImageView> { … }`, that makes a view of the named class.
inline fun <reified V : View> Context.view(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: V.() -> Unit = {}): V =
    view({ viewFactory(V::class.java, it) }, id, theme, initView)
inline fun <reified V : View> Ui.view(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: V.() -> Unit = {}): V =
    ctx.view(id, theme, initView)
inline fun <reified V : View> View.view(id: Int = View.NO_ID, theme: Int = NO_THEME, initView: V.() -> Unit = {}): V =
    context.view(id, theme, initView)
