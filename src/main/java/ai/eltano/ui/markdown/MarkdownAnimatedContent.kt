/*
 * Supplies the content lambda of an animated-visibility block. Each composition it reads the
 * current BlockState and passes it, with a remembered MarkdownCommandHandler of kind 0, to j4_2.e.
 */
package ai.eltano.ui.markdown

import android.content.Context
import com.google.android.gms.internal.measurement.j4_2

class MarkdownAnimatedContent(
    private val context: Context,
    private val markdownState: androidx.compose.runtime.MutableState<BlockState>,
    private val imageState: androidx.compose.runtime.MutableState<*>,
) : (androidx.compose.animation.AnimatedVisibilityScope, androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(animatedScope: androidx.compose.animation.AnimatedVisibilityScope, composer: androidx.compose.runtime.Composer, p: Int) {
        val it = markdownState.value
        // This is a hand-written remember keyed on the Context. The handler is rebuilt only on
        // first composition or when the Context changes. It holds the MutableState objects rather
        // than their values, so later state changes reach it without a rebuild.
        val changed = composer.changed(context)
        var callback = composer.rememberedValue()
        if (changed || callback == androidx.compose.runtime.Composer.Empty) {
            callback = MarkdownCommandHandler(context, imageState, markdownState, 0)
            composer.updateRememberedValue(callback)
        }
        j4_2.e(it, callback as Function1<*, *>, composer, 0)
    }
}
