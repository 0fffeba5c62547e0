package ai.eltano.ui.component

import app.eltano.coroutines.l_2

/**
 * Content lambdas selected by [kind]: a clickable box filling the padded area,
 * and a date picker.
 */
class PaddedLambda(
    val content: Any?,
    val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Kind 0 reads p1 as padding, and the else branch ignores p1. content must match the type the
     * kind casts it to.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val endOfStack = content as () -> Unit
                val paddingValues = p1 as x3.j1_2
                val composer = p2 as d5.s_2
                var changed = p3 as Int
                // When changed and 6 is zero, 4 is merged in if composer.f(paddingValues) is true,
                // and 2 otherwise. This runs before the 0x13 test below.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.f(paddingValues)) 4 else 2
                }
                if (composer.S(changed and 1, (changed and 0x13) != 18)) {
                    val modifier = x3.c_2.B(androidx.compose.foundation.layout.b_2.c, paddingValues)
                    val recomposeScope = composer.f(endOfStack)
                    var nextSlot = composer.P()
                    // The FileMeta action is rebuilt only when composer.f(endOfStack) is true or
                    // the slot holds d5.n_2.a; otherwise the stored one is reused.
                    if (recomposeScope || nextSlot === d5.n_2.a) {
                        nextSlot = FileMeta(endOfStack, 3)
                        composer.m0(nextSlot)
                    }
                    x3.n_2.a(l_2.m(modifier, false, null, nextSlot as () -> Unit, 15), composer, 0)
                } else {
                    composer.V()
                }
            }
            else -> {
                val decoration = content as z4.a2_2
                val composer = p2 as d5.s_2; val changed = p3 as Int
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    z4.z1.b(decoration, null, null, null, null, null, false, null, composer, 0)
                } else {
                    composer.V()
                }
            }
        }
        return Unit
    }
}
