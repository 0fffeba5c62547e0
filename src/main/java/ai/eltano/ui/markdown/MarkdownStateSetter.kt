package ai.eltano.ui.markdown

import app.calendar.TaggedDisposer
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
                return TaggedDisposer(state, 1)
            }

            3 -> {
                // Unlike kinds 0 and 1, this kind accepts null.
                val state = target as androidx.compose.runtime.MutableState<BlockState?>
                state.value = arg as BlockState?
            }

            else -> {
                val viewModel = target as DetailViewModel
                // The argument may be null and is passed through as is.
                viewModel.onItemSelected(arg as Int?, null)
            }
        }
        return Unit
    }
}
