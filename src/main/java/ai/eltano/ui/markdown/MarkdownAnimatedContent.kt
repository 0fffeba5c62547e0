package ai.eltano.ui.markdown

import android.content.Context
import com.google.android.gms.internal.measurement.j4_2

class MarkdownAnimatedContent(
    private val context: Context,
    private val markdownState: d5.a1_2<BlockState>,
    private val imageState: d5.a1_2<*>,
) : (m3.e0_2, d5.s_2, Int) -> Unit {
    override fun invoke(animatedScope: m3.e0_2, composer: d5.s_2, p: Int) {
        val it = markdownState.value
        // The handler is stored in the composer and rebuilt only on first composition or when the
        // context changes, so recompositions reuse it.
        val changed = composer.h(context)
        var callback = composer.P()
        if (changed || callback == d5.n_2.a) {
            callback = MarkdownCommandHandler(context, imageState, markdownState, 0)
            composer.m0(callback)
        }
        j4_2.e(it, callback as Function1<*, *>, composer, 0)
    }
}
