/*
 * By kind, either fills the padded area with a node whose () -> Unit argument is a remembered
 * FileMeta, or shows a DatePicker without its mode toggle. Kind 0 reads p1 as PaddingValues, while
 * any other kind ignores p1 and treats content as a DatePickerState. Both branches fall back to
 * skipToGroupEnd, and every path returns Unit.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.ui.component

import p3.l_2
import androidx.compose.foundation.layout.fillMaxSize

/**
 * Content lambdas selected by [kind]: a clickable box filling the padded area,
 * and a date picker.
 */
class PaddedLambda(
    val content: Any?,
    val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val endOfStack = content as () -> Unit
                val paddingValues = p1 as androidx.compose.foundation.layout.PaddingValues
                val composer = p2 as androidx.compose.runtime.Composer
                var changed = p3 as Int
                // When bits 1 and 2 are both clear, paddingValues is compared here instead: 4 is
                // added when the instance differs, and 2 when it is the same.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changedInstance(paddingValues)) 4 else 2
                }
                // The body skips only when changed and 0x13 equals 18. For example, changed 16
                // with the same padding becomes 18 and skips, while a new instance gives 20 and
                // runs.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    val modifier = x3.c_2.B(androidx.compose.ui.Modifier.fillMaxSize(), paddingValues)
                    val recomposeScope = composer.changedInstance(endOfStack)
                    var nextSlot = composer.rememberedValue()
                    // The FileMeta action is rebuilt only when composer.f(endOfStack) is true or
                    // the slot holds Composer.Empty; otherwise the stored one is reused.
                    if (recomposeScope || nextSlot === androidx.compose.runtime.Composer.Empty) {
                        nextSlot = FileMeta(endOfStack, 3)
                        composer.updateRememberedValue(nextSlot)
                    }
                    x3.n_2.a(l_2.m(modifier, false, null, nextSlot as () -> Unit, 15), composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val decoration = content as androidx.compose.material3.DatePickerState
                val composer = p2 as androidx.compose.runtime.Composer; val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    composejoin.ComposableCall.call(composer) { androidx.compose.material3.DatePicker(state = decoration, showModeToggle = false) }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
