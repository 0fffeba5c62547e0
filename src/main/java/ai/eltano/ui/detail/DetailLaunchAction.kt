/*
 * Wraps a coroutine launch as a no-argument function: each call starts a DelayedUpdateCoroutine on
 * the scope for the shared state, passing 0 when mode is 0 and 1 otherwise.
 */
package ai.eltano.ui.detail

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DetailLaunchAction(
    private val scope: CoroutineScope,
    private val flow: MutableState<Any?>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> scope.launch {
                DelayedUpdateCoroutine(flow, 0).invoke(this)
            }
            else -> scope.launch {
                DelayedUpdateCoroutine(flow, 1).invoke(this)
            }
        }
    }
}
