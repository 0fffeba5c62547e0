package ai.eltano.ui.detail

import kotlinx.coroutines.flow.update

/* Saves a todo through the pending mutation store; on failure the error message goes to the UI state, otherwise the todo is refreshed. */
class SaveTodoCoroutine(
    val todoId: Int,
    val version: Int,
    val requestType: Int,
    val viewModel: DetailViewModel,
) {
    /**
     * A failed save puts the exception message into errorMsg and skips the refresh. The message
     * may be null.
     */
    suspend operator fun invoke() {
        val result = viewModel.pendingMutationStore.bindCardSpeaker(todoId, version, requestType)
        if (result.isFailure) {
            viewModel._uiState.update { state -> state.copy(error = result.exceptionOrNull()?.message) }
        } else {
            viewModel.loadCardDetail(todoId)
        }
    }
}
