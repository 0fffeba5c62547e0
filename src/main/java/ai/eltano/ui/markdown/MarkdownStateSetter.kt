package ai.eltano.ui.markdown

import androidx.compose.runtime.DisposableEffectResult
import ai.eltano.ui.detail.DetailViewModel

/**
 * kind picks the action; kinds 0 and 1 behave the same.
 */
class MarkdownStateSetter(
    private val target: Any,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any {
        when (kind) {
            0 -> {
                val state = target as androidx.compose.runtime.MutableState<BlockState>
                state.value = arg as BlockState
            }

            1 -> {
                val state = target as androidx.compose.runtime.MutableState<BlockState>
                state.value = arg as BlockState
            }

            2 -> {
                val state = target as androidx.compose.runtime.MutableState<BlockState>
                // Only this kind returns something other than Unit.
                // Clears the state when the effect leaves the composition.
                return object : DisposableEffectResult {
                    override fun dispose() {
                        (state as androidx.compose.runtime.MutableState<BlockState?>).value = null
                    }
                }
            }

            3 -> {
                // Unlike kinds 0 and 1, this kind accepts null.
                val state = target as androidx.compose.runtime.MutableState<BlockState?>
                state.value = arg as BlockState?
            }

            else -> {
                val viewModel = target as DetailViewModel
                // A tapped speaker tag opens the speaker sheet for its label; a null label does nothing.
                (arg as Int?)?.let { viewModel.openSpeakerDialog(it, null) }
            }
        }
        return Unit
    }
}
