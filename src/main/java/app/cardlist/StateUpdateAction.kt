/*
 * A no-argument callback that lowers flagState; actionType 1 also starts a reset and refresh of
 * every list, while any other type clears errorMessage instead.
 */
package app.cardlist

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class StateUpdateAction(
    private val viewModel: CardListViewModel,
    private val flagState: MutableState<Boolean>,
    private val actionType: Int
) : () -> Unit {
    override fun invoke() {
        when (actionType) {
            0 -> {
                viewModel.errorMessage.value = null
                flagState.value = false
            }
            1 -> {
                // Launched in viewModelScope, so the flag is lowered at once without waiting for
                // the refresh to finish.
                viewModel.viewModelScope.launch {
                    viewModel.resetAndRefreshAll()
                }
                flagState.value = false
            }
            else -> {
                viewModel.errorMessage.value = null
                flagState.value = false
            }
        }
    }
}
