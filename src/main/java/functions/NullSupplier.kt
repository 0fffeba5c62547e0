/*
 * A shared zero-argument function that always returns null.
 */
package functions

import kotlin.jvm.internal.Lambda

class NullSupplier : Lambda<Nothing?>(0), () -> Nothing? {
    override fun invoke(): Nothing? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = NullSupplier()
    }
}
