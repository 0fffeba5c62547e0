/*
 * For each new progress value, launches an EffectCoroutine on a captured scope with that progress,
 * the swipe callback and the offset state, then returns without waiting for it.
 */
package ai.eltano.ui.detail

import ai.eltano.ui.component.EffectCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProgressAnimationCoroutine(
    private val scope: CoroutineScope,
    private val onSwipe: () -> Unit,
    private val offsetState: androidx.compose.runtime.MutableFloatState
) : suspend (CoroutineScope, Float) -> Unit {

    // Launches on the captured scope, not on the receiver
    override suspend fun invoke(receiver: CoroutineScope, newProgress: Float) {
        // The receiver is ignored. Each call starts its own coroutine, and nothing here orders
        // several coroutines started in quick succession.
        scope.launch(block = EffectCoroutine(newProgress, onSwipe, offsetState, null, 2))
    }
}
