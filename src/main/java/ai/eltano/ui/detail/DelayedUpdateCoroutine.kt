/*
 * Suspending step that waits, then changes one Compose state, picked by kind: 0 and 1 set a flag
 * false after 300 ms, 2 lowers a positive count, and any other kind clears a non-empty map after 6
 * s.
 */
package ai.eltano.ui.detail

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedUpdateCoroutine(
    val state: MutableState<Any?>,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                delay(300)
                state.value = false
            }

            1 -> {
                delay(300)
                state.value = false
            }

            2 -> {
                // Each call lowers the count once, so 3 becomes 2 after a second; a count of 0 or
                // below returns at once.
                if ((state.value as Number).toInt() > 0) {
                    delay(1000)
                    state.value = (state.value as Number).toInt() - 1
                }
            }

            else -> {
                if ((state.value as Map<*, *>).isNotEmpty()) {
                    delay(6000)
                    state.value = emptyMap<Any?, Any?>()
                }
            }
        }
    }
}
