package ui.style

import androidx.compose.ui.graphics.Color

/**
 * The default bar colour of [BarGutter]: the text colour it is given, at a quarter of its alpha.
 */
class DefaultBarColor : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(color: Any?): Any? = (color as Color).copy(alpha = 0.25f)

    companion object {
        @JvmField
        val INSTANCE = DefaultBarColor()
    }
}
