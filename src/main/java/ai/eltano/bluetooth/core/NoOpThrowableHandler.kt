/*
 * Swallows any Throwable: kind is stored, but every branch does nothing, so ZERO, ONE and TWO all
 * behave alike.
 */
package ai.eltano.bluetooth.core

/**
 * No-op throwable handlers.
 */
class NoOpThrowableHandler(val kind: Int) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        when (kind) {
            0 -> Unit
            1 -> Unit
            else -> Unit
        }
    }

    companion object {
        val ZERO: NoOpThrowableHandler = NoOpThrowableHandler(0)
        val ONE: NoOpThrowableHandler = NoOpThrowableHandler(1)
        val TWO: NoOpThrowableHandler = NoOpThrowableHandler(2)
    }
}
