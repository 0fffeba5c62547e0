/*
 * Gives image loads a square target size taken from the display, and resolvers built from equal
 * contexts compare equal.
 */
package app.sizing

import android.content.Context
import coil3.size.Dimension as PixelDimension
import coil3.size.Size as Size2
import coil3.size.SizeResolver

// A SizeResolver whose width and height both equal the larger side of the display.
class ScreenSizeResolver(private val context: Context) : SizeResolver {
    override suspend fun size(): Size2 {
        val metrics = context.resources.displayMetrics
        // A 1080x2400 display yields 2400 on both sides, covering either orientation.
        val dimension = PixelDimension(maxOf(metrics.widthPixels, metrics.heightPixels))
        return Size2(dimension, dimension)
    }

    /**
     * Equal only for resolvers with an equal context, matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is ScreenSizeResolver && context == other.context
    }

    override fun hashCode(): Int {
        return context.hashCode()
    }
}
