/*
 * Extensions on CardDetailViewModel that launch coroutines in viewModelScope, so the work stops
 * when the ViewModel is cleared. loadDetail starts three independent coroutines: user info,
 * summary preference and card detail. They run concurrently with no ordering between them, and
 * each writes only its own state.
 */
package ai.eltano.ui.detail

import ai.eltano.utils.UserSession
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Not awaited, so this returns before the work finishes.
 */
internal fun CardDetailViewModel.runBackgroundWork() {
    viewModelScope.launch {
        // The work switches to Dispatchers.IO itself.
        backgroundWork.execute()
    }
}

internal fun CardDetailViewModel.refreshUserInfo() {
    viewModelScope.launch {
        // The result is discarded here, unlike in loadDetail, which saves it to UserSession.
        userRepository.getUserInfo()
    }
}

internal fun CardDetailViewModel.loadDetail() {
    viewModelScope.launch {
        // Only a successful fetch is saved. A failure is logged and leaves the loading state
        // alone.
        userRepository.getUserInfo().map { userInfo ->
            UserSession.saveLogin(userInfo)
        }.onFailure { error ->
            DraftLogger.w(error, "Failed to refresh user info on card detail open")
        }
    }

    viewModelScope.launch {
        summaryPreferenceRepository.getPreference()
            .onSuccess { preference ->
                summaryPreferenceRepository.cachePreference(preference)
                // True only if all three fields are set. With structure and style set but
                // detailLevel null, this gives false.
                syncEnabledFlow.value = preference.structure != null &&
                    preference.style != null &&
                    preference.detailLevel != null
            }
            .onFailure {
                // Caching null on failure means an earlier cached preference is not reused.
                summaryPreferenceRepository.cachePreference(null)
                syncEnabledFlow.value = false
            }
    }

    // On failure isLoading is cleared and the card flows are untouched.
    viewModelScope.launch {
        cardRepository.getCardDetail(cardId).onSuccess { card ->
            val hydratedCard = cacheManager.applyPendingTodo(card)
            cardItemFlow.value = hydratedCard
            currentCard = hydratedCard
            uiStateFlow.update {
                it.copy(isLoading = false, cardItem = hydratedCard)
            }
            cacheManager.recordRecentAccess(hydratedCard)
        }.onFailure { error ->
            DraftLogger.e(error, "Failed to load card $cardId")
            uiStateFlow.update {
                it.copy(isLoading = false)
            }
        }
    }
}
