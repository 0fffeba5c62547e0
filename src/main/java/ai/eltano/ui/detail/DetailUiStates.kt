@file:JvmName("DetailUiStates")

package ai.eltano.ui.detail

/**
 * Copies of [DetailUiState] for Java callers (the R8 code called the data class's copy$default with the
 * first commit's field order, which the rebuilt state does not keep).
 */

/** The state with [message] as the text the screen toasts next. */
fun withMessage(state: DetailUiState, message: String?): DetailUiState = state.copy(message = message)
