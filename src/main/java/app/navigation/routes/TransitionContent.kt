/*
 * TransitionContent is a three-argument composable lambda with two roles chosen by kind. Kind 0
 * takes padding values and passes their string form to SharedState.DEFAULT_KEY. It then wraps a
 * new kind 1 instance, with the same state and label, through l_2.c and c2_2.a. Kind 1 takes a
 * SharedTransitionScope and caches a LambdaDispatcher(8, state, scope) in the composer. It then
 * passes state, label and that action to c_2.b. Each branch merges change bits for its first
 * argument and calls skipToGroupEnd when shouldExecute returns false.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.navigation.routes

import app.navigation.LambdaDispatcher
import state.SharedState
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3
import l5.l_2
import m3.c2_2
import androidx.compose.animation.SharedTransitionScope
import q2.c_2
import androidx.navigation.NavController
import androidx.compose.foundation.layout.PaddingValues
/**
 * Any kind other than 0 takes the scope branch, so p0 must then be a SharedTransitionScope or the
 * cast throws ClassCastException.
 */
internal class TransitionContent(
    private val state: NavController,
    private val label: String,
    private val kind: Int
) : Function3<Any?, Any?, Any?, Any?> {

    // kind 0 receives the inner padding and wraps a kind 1 instance, which receives the shared transition scope
    override fun invoke(p0: Any?, p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> {
                val innerContent = p0 as PaddingValues
                val composer = p1 as Composer
                val bits = p2 as Int
                // When bits 1-2 (mask 6) are clear, the change state for innerContent is computed:
                // bits 0 becomes 4 if changedInstance reports a change, otherwise 2, while bits 6
                // is kept as is.
                val merged = if ((bits and 6) == 0) {
                    bits or if (composer.changedInstance(innerContent)) 4 else 2
                } else {
                    bits
                }
                // The first argument is false only when the 0x13 mask yields 18. For example,
                // merged 18 gives false, while merged 20 or 19 gives true.
                if (!composer.shouldExecute((merged and 0x13) != 18, merged and 1)) {
                    composer.skipToGroupEnd()
                } else {
                    SharedState.DEFAULT_KEY.e(innerContent.toString())
                    // Each execution builds a fresh kind 1 instance that carries state and label
                    // unchanged.
                    val inject = TransitionContent(
                        state = state,
                        label = label,
                        kind = 1
                    )
                    val slot = l_2.c(886993816, inject, composer)
                    c2_2.a(null, slot, composer, 48)
                }
                Unit
            }
            else -> {
                val scope = p0 as SharedTransitionScope
                val composer = p1 as Composer
                val bits = p2 as Int
                // This applies the same merge as the padding branch, but tests the scope: bits 0
                // becomes 4 or 2.
                val merged = if ((bits and 6) == 0) {
                    bits or if (composer.changedInstance(scope)) 4 else 2
                } else {
                    bits
                }
                if (!composer.shouldExecute((merged and 0x13) != 18, merged and 1)) {
                    composer.skipToGroupEnd()
                } else {
                    // The cached action is rebuilt when composer.h reports state changed, when bit
                    // 4 of merged is set for the scope, or when the slot still holds Composer.Empty.
                    val changed = composer.changed(state) or ((merged and 0xe) == 4)
                    var cached = composer.rememberedValue()
                    if (changed || cached == Composer.Empty) {
                        cached = LambdaDispatcher(8, state, scope)
                        composer.updateRememberedValue(cached)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val action = cached as Function1<Any?, Unit>
                    c_2.b(
                        state,
                        label,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        action,
                        composer,
                        0,
                        1020
                    )
                }
                // Both branches yield Unit, because the Function3 here is typed to return Any?.
                Unit
            }
        }
    }
}
