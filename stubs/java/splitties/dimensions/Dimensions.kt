/*
 * Stand-in for the splitties libraries (views DSL, dimensions, resources, init, systemservices),
 * which no registry reachable here serves. Only the members this app calls, written from its
 * callers: they build real Android views and layout params.
 */
@file:Suppress("unused", "NOTHING_TO_INLINE")

package splitties.dimensions

import android.content.Context
import android.view.View
import splitties.views.dsl.core.Ui

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Float): Float = value * resources.displayMetrics.density
fun View.dip(value: Int): Int = context.dip(value)
fun View.dip(value: Float): Float = context.dip(value)
fun Ui.dip(value: Int): Int = ctx.dip(value)
fun Ui.dip(value: Float): Float = ctx.dip(value)
fun Context.dp(value: Int): Int = dip(value)
fun Context.dp(value: Float): Float = dip(value)
fun View.dp(value: Int): Int = context.dip(value)
fun View.dp(value: Float): Float = context.dip(value)
fun Ui.dp(value: Int): Int = ctx.dip(value)
fun Ui.dp(value: Float): Float = ctx.dip(value)
