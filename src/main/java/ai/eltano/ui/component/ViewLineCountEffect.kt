/*
 * Reads an integer from the view through e8.v_2.a and stores it in state, using 0 when any link in
 * the chain is null. Modes 0 and 2 use a.l().b, while mode 1 prefers a.g(1).b and falls back to
 * a.l().b. The returned object differs by mode: a CreateTextCardContinuation with 1 or 2, or an
 * r2_2.
 */
package ai.eltano.ui.component

import android.view.View
import androidx.compose.runtime.MutableIntState
import d5.j0_2
import kotlin.jvm.functions.Function1
import app.cardlist.r2_2

class ViewLineCountEffect(
    @JvmField val view: View,
    @JvmField val state: MutableIntState,
    @JvmField val mode: Int,
) : Function1<j0_2, Any> {

    override fun invoke(disposable: j0_2): Any {
        val lineCount: Int
        return when (mode) {
            0 -> {
                // e8.a0_2.a is read and its value discarded before each lookup.
                e8.a0_2.a
                val insets = e8.v_2.a(view)
                val count: Int = insets?.a?.l()?.b ?: 0
                state.intValue = count
                CreateTextCardContinuation(1)
            }
            1 -> {
                e8.a0_2.a
                val insets = e8.v_2.a(view)

                val line2 = insets?.a?.g(1)
                lineCount = if (insets != null && line2 != null) {
                    line2.b
                } else {
                    insets?.a?.l()?.b ?: 0
                }
                state.intValue = lineCount
                CreateTextCardContinuation(2)
            }
            else -> {
                e8.a0_2.a
                val insets = e8.v_2.a(view)
                val count: Int = insets?.a?.l()?.b ?: 0
                state.intValue = count
                r2_2()
            }
        }
    }
}
