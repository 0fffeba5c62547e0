/*
 * Suspending helpers carry out card-detail edits for CardDetailViewModel: re-transcribing with a
 * new speaker count, merging a speaker and changing a card's category. Each one reports its
 * progress and outcome by copying new fields into the view model's uiStateFlow. Two of them
 * rethrow coroutine cancellation but turn any other exception into a logged, reported error
 * message on that state.
 */
package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.server.model.CardItem
import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ProcessingScenario
import ai.eltano.utils.UiUtils
import app.work.WorkTypes
import kotlinx.coroutines.flow.update
import state.SharedState
import java.util.concurrent.CancellationException

/**
 * Clears the regenerate flags and the card's loading state, then tracks progress under card_<id>
 * using the audio duration in milliseconds, truncated: 42.5 s gives 42500, and a missing card or
 * duration falls back to 180 s, 180000. The UI then enters REGENERATE mode at the ASR step.
 */
internal suspend fun changeSpeakerCount(viewModel: CardDetailViewModel, cardId: Int, speakerCount: Int) {
        try {
            viewModel.isRegenerating = false
            viewModel.regenerateResultHandled = false
            viewModel.cardProcessingTracker.clearLoadingState(cardId)

            // Start tracking re-transcription progress
            val currentCard = viewModel.cardItemFlow.value as CardItem?
            viewModel.uploadProgressTracker.startTracking(
                cardId = "card_$cardId",
                scenario = ProcessingScenario.RE_TRANSCRIBE,
                audioDurationMs = ((currentCard?.audioInfo?.duration ?: 180.0) * 1000).toLong(),
                initialStatus = DisplayStatus.TRANSCRIBING
            )
            viewModel.uiStateFlow.update { state ->
                state.copy(
                    message = null,
                    error = null,
                    regenerateMode = RegenerateLoadingMode.REGENERATE,
                    regenerateStep = ai.eltano.service.model.UploadStatus.ASR_PROCESSING
                )
            }

            // Each call gets a fresh dash-less UUID, and every progress update is forwarded to
            // onRegenerateProgress while the request runs.
            val result = viewModel.webSocketManager.createCardWithDefaults(
                cardId,
                UiUtils.newUuidNoDashes(),
                null,
                speakerCount,
                { viewModel.onRegenerateProgress(it) }
            )
            viewModel.onRegenerateResult(result, cardId, RegenerateQuotaScenario.AGENTIC)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled coroutine stops instead of showing a
            // regenerate failure.
            throw e
        } catch (e: Exception) {
            SharedState.error(e, "Failed to change speaker count")
            WorkTypes.reportException("action", "change_speaker_count", viewModel.monitorClient, e, "card.detail")
            // The key matches the card_<id> string passed to startTracking above.
            viewModel.uploadProgressTracker.stopTracking("card_$cardId")
            // Clearing regenerateMode and regenerateStep undoes the state set before the request;
            // the error joins the regenerate-failed string, a colon and userFacingError with an
            // empty prefix.
            viewModel.uiStateFlow.update {
                it.copy(
                    error = "${viewModel.appContext.getString(R.string.detail_regenerate_failed)}: ${viewModel.userFacingError("", e)}",
                    regenerateMode = null,
                    regenerateStep = null
                )
            }
        }
}

/**
 * On failure the exception's message, possibly null, replaces message; otherwise the speaker list
 * is reloaded. Exceptions thrown by either call are not caught here.
 */
internal suspend fun loadSpeakerState(viewModel: CardDetailViewModel, cardId: Int, speakerId: Int) {
        val pendingResult = viewModel.pendingMutationStore.mergeSpeaker(cardId, speakerId)
        if (pendingResult.isFailure) {
            viewModel.uiStateFlow.update {
                it.copy(message = pendingResult.exceptionOrNull()?.message)
            }
        } else {
            viewModel.reloadSpeakers()
        }
}

/**
 * Sends the change under a new request id while isLoading is true; on failure it sets an error and
 * returns, and on success it patches the cached card and shows a confirmation.
 */
internal suspend fun updateCardCategoryFlow(viewModel: CardDetailViewModel, cardId: Int, categoryId: Int) {
    try {
        // Update UI state to show loading
        viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
            isLoading = true
        )

        val requestId = UiUtils.newUuidNoDashes()
        val result = viewModel.cardRepository.updateCardCategory(
            cardId = cardId,
            categoryId = categoryId,
            requestId
        )
        if (result.isFailure) {
            val error = result.exceptionOrNull()
            val errorMessage = if (error != null) {
                viewModel.userFacingError(viewModel.appContext.getString(R.string.detail_category_update_failed), error)
            } else {
                viewModel.appContext.getString(R.string.detail_category_update_failed)
            }
            viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                isLoading = false,
                error = errorMessage
            )
            SharedState.warn("Failed to update category: $errorMessage")
            return
        }
                // Apply the new category to the cached card
                val updatedCard = viewModel.currentCard?.let {
                    // Only the category id changes; a card without a category keeps a null
                    // category, and a null currentCard leaves updatedCard null, which is also
                    // written to cardItem below.
                    it.copy(category = it.category?.copy(id = categoryId))
                }
                viewModel.currentCard = updatedCard
                updatedCard?.let { viewModel.calendarRefreshSignal.emitOptimisticUpdate(it) }
                // Example: categoryId 1 shows detail_todo, 2 shows detail_listener, 3 shows
                // detail_note, and any other id shows detail_other.
                val categoryName = when (categoryId) {
                    1 -> viewModel.appContext.getString(R.string.detail_todo)
                    2 -> viewModel.appContext.getString(R.string.detail_listener)
                    3 -> viewModel.appContext.getString(R.string.detail_note)
                    else -> viewModel.appContext.getString(R.string.detail_other)
                }
                // Update UI state to show success
                viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                    isLoading = false,
                    cardItem = updatedCard,
                    message = viewModel.appContext.getString(R.string.detail_category_updated, categoryName)
                )
                SharedState.info("Category updated successfully for card $cardId to $categoryId")
    } catch (e: CancellationException) {
        // Rethrow cancellation so it propagates and is never shown as a failed category update.
        throw e
    } catch (e: Exception) {
        // Unexpected exceptions are logged, reported under update_category and shown with the
        // generic failure string rather than the exception text.
        SharedState.error(e, "Exception while updating category for card $cardId")
        WorkTypes.reportException("action", "update_category", viewModel.monitorClient, e, "card.detail")
        // Update UI state to show error
        viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
            isLoading = false,
            error = viewModel.appContext.getString(R.string.detail_category_update_failed)
        )
    }
}
