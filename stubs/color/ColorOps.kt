// color.colorOf(argb) -> androidx.compose.ui.graphics.Color(argb) as a packed long; color.ColorOps: the dialog
// button colours of the minified build (confirm: black, cancel: gray), packed.
package color

import androidx.compose.ui.graphics.Color

fun colorOf(argb: Long): Long = Color(argb).value.toLong()

object ColorOps {
    @JvmField val confirmColor: Long = Color.Black.value.toLong()
    @JvmField val cancelColor: Long = Color.Gray.value.toLong()

    /** The summary preference pages' top bar container (SummaryHeaderLambda): transparent over the page background. */
    @JvmField val DEFAULT: Long = Color.Transparent.value.toLong()

    /**
     * The regenerate-summary dialog's button labels (app.obvilia.ActionLambdas kinds 1 and 2, the first commit's
     * SummaryScreenKt.primaryButtonContent / secondaryButtonContent): [accent] on the dark primary button (its
     * container is the title colour, black), [neutral] on the light F5F5F5 one.
     */
    @JvmField val accent: Long = Color.White.value.toLong()
    @JvmField val neutral: Long = Color.Black.value.toLong()

    /** The list loading dots (ActionLambdas kinds 27 / 28): the placeholder grey, 40 % black (theme palette slot l). */
    @JvmField val subtle: Long = Color(0x66000000).value.toLong()
}
