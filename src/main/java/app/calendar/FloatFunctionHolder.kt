/*
 * Adapts a no-argument function that returns a Number into a FloatProvider. Equality and hashing
 * follow the wrapped function, so holders of the same function compare equal.
 */
package app.calendar

class FloatFunctionHolder(val function: Function0<*>) : FloatProvider,
    kotlin.jvm.internal.FunctionAdapter {

    /**
     * A result that is not a Number throws ClassCastException.
     */
    override fun invoke(): Float = (function.invoke() as Number).toFloat()

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other !is FloatProvider || other !is kotlin.jvm.internal.FunctionAdapter) return false
        return function.equals(other.functionDelegate)
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
