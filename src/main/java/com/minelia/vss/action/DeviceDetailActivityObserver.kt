/*
 * Wraps a plain function as a LiveData observer that forwards each change to it, with equality and
 * hash code taken from the wrapped function, so two wrappers around one function compare equal.
 */
package com.minelia.vss.action

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class DeviceDetailActivityObserver(private val function: (Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function
    override fun onChanged(t: Any?) {
        function(t)
    }

    override fun equals(other: Any?): Boolean =
        other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()
}
