/*
 * Wraps a Kotlin function as an androidx Observer that forwards each onChanged value to it, and
 * exposes that function as its delegate so equality and hashing follow the wrapped function.
 */
package app.cardlist

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a function to the Observer interface
 */
class ObserverFunctionAdapter<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * A fresh adapter around the same function equals an existing one.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                function == other.functionDelegate
    }

    override fun hashCode(): Int = function.hashCode()
}
