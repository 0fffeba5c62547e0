package app.navigation.routes

import app.summary.settings.SummaryPreferenceViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * The start effect of the "summary_preference_edit" route (app.dispatch.MultiBodySuspendLambda case
 * 19): with a cached preference, the editor starts from it (current and original options both set
 * from the cache) in edit mode; without one the state is left as it is.
 */
fun summaryEditStart(viewModel: SummaryPreferenceViewModel): suspend CoroutineScope.() -> Unit = {
    val options = viewModel.repository.getCachedPreference()
    if (options != null) {
        val uiState = viewModel._uiState
        while (true) {
            val current = uiState.value
            if (uiState.compareAndSet(current, current.copy(currentPreference = options, originalPreference = options, isEditing = true))) break
        }
    }
}
