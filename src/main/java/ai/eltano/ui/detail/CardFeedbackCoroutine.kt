/*
 * Runs one user action for a card on the detail screen through the view model's repositories and
 * writes the outcome into the view model's UI state. submitFeedback picks the action from
 * actionType: 0 regenerates the card, 1 and 2 toggle dislike and like, and any other value updates
 * the card. Like and dislike change the card's feedback type in the state before the request and
 * use the feedbackType field to put the earlier value back if it fails. Cancellation is rethrown
 * so the calling coroutine stops. Other exceptions become error text and are reported to the
 * monitor client.
 */
package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ProcessingScenario
import ai.eltano.service.model.UploadStatus
import ai.eltano.utils.UiUtils
import app.work.WorkTypes
import kotlinx.coroutines.flow.update
import state.SharedState
import kotlin.coroutines.cancellation.CancellationException

/**
 * feedbackType is mutable because likeAction and dislikeAction overwrite it with the card's
 * current type, which they later restore.
 */
class CardFeedbackCoroutine(
    private val actionType: Int,
    private val cardId: Int,
    private val viewModel: CardDetailViewModel,
    // Previous feedback type for like/dislike; the request argument for the other actions
    private var feedbackType: String?,
) {
    /**
     * Any actionType other than 0, 1 or 2, including negative values, goes to updateAction.
     */
    suspend fun submitFeedback() {
        when (actionType) {
            0 -> languageAction()
            1 -> dislikeAction()
            2 -> likeAction()
            else -> updateAction()
        }
    }

    private suspend fun likeAction() {
        val currentState = viewModel.uiStateFlow.value
        val card = currentState.cardItem
        // This replaces the constructor value, so the like request never uses it. If there is no
        // card, both stay null.
        feedbackType = card?.feedbackType
        // Toggle optimistically; the previous type is restored on failure
        val newType = if (feedbackType == "0") null else "0"
        viewModel.uiStateFlow.value = currentState.copy(
            cardItem = card?.copy(feedbackType = newType),
        )
        try {
            val reason = viewModel.getAppContext().getString(R.string.detail_like_reason)
            viewModel.cardRepository.cardFeedback(cardId, 0, reason)
                .onSuccess {
                    // On success the toggled type stays and a thanks message is shown.
                    viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                        isLoading = false,
                        message = viewModel.getAppContext().getString(R.string.detail_feedback_thanks),
                    )
                    SharedState.DEFAULT_KEY.info("卡片点赞成功: ID=$cardId")
                }.onFailure { e ->
                    viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                        isLoading = false,
                        cardItem = viewModel.uiStateFlow.value.cardItem?.copy(feedbackType = feedbackType),
                        error = viewModel.userFacingError(viewModel.getAppContext().getString(R.string.detail_like_failed), e),
                    )
                    SharedState.DEFAULT_KEY.warn("卡片点赞失败: ${e.message}")
                }
        } catch (e: CancellationException) {
            // CancellationException is an Exception, so this catch must come first or cancellation
            // would be shown as a like failure.
            throw e
        } catch (e: Exception) {
            // This path covers exceptions thrown by the call, not a failed Result. It restores the
            // earlier type and also reports the exception.
            viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                isLoading = false,
                cardItem = viewModel.uiStateFlow.value.cardItem?.copy(feedbackType = feedbackType),
                error = "${viewModel.getAppContext().getString(R.string.detail_like_failed)}: ${viewModel.userFacingError("", e)}",
            )
            SharedState.DEFAULT_KEY.error(e, "卡片点赞异常")
            WorkTypes.reportException("action", "feedback_like", viewModel.monitorClient, e, "card.detail")
        }
    }

    private suspend fun dislikeAction() {
        val currentState = viewModel.uiStateFlow.value
        val card = currentState.cardItem
        feedbackType = card?.feedbackType
        // Toggle optimistically; the previous type is restored on failure
        val newType = if (feedbackType == "1") null else "1"
        viewModel.uiStateFlow.value = currentState.copy(
            cardItem = card?.copy(feedbackType = newType),
        )
        try {
            val reason = viewModel.getAppContext().getString(R.string.detail_dislike_reason)
            viewModel.cardRepository.cardFeedback(cardId, 1, reason)
                .onSuccess {
                    viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                        isLoading = false,
                        message = viewModel.getAppContext().getString(R.string.detail_feedback_thanks),
                    )
                    SharedState.DEFAULT_KEY.info("卡片踩成功: ID=$cardId")
                }.onFailure { e ->
                    viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                        isLoading = false,
                        cardItem = viewModel.uiStateFlow.value.cardItem?.copy(feedbackType = feedbackType),
                        error = viewModel.userFacingError(viewModel.getAppContext().getString(R.string.detail_dislike_failed), e),
                    )
                    SharedState.DEFAULT_KEY.warn("卡片踩失败: ${e.message}")
                }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                isLoading = false,
                cardItem = viewModel.uiStateFlow.value.cardItem?.copy(feedbackType = feedbackType),
                error = "${viewModel.getAppContext().getString(R.string.detail_dislike_failed)}: ${viewModel.userFacingError("", e)}",
            )
            SharedState.DEFAULT_KEY.error(e, "卡片踩异常")
            WorkTypes.reportException("action", "feedback_dislike", viewModel.monitorClient, e, "card.detail")
        }
    }

    private suspend fun languageAction() {
        try {
            // Only the quota message depends on this call. A failed Result is ignored and
            // regeneration still goes ahead.
            viewModel.userRepository.getUserInfo()
                .onSuccess { user ->
                    val availableQuota = user.quotaList?.user?.regenerate?.availableQuota?.toInt() ?: 0
                    // Quota left once this regeneration is counted
                    val remaining = availableQuota - 1
                    if (remaining > 0) {
                        viewModel.uiStateFlow.update {
                            it.copy(
                                message = viewModel.getAppContext().getString(R.string.retranscribe_quota_remaining, remaining),
                            )
                        }
                    } else if (remaining == 0) {
                        viewModel.uiStateFlow.update {
                            it.copy(
                                message = viewModel.getAppContext().getString(R.string.retranscribe_quota_exhausted),
                            )
                        }
                    }
                }
            // Both flags are cleared before the new run, so earlier regeneration state does not
            // carry over.
            viewModel.regenerateCompleted = false
            viewModel.regenerateNotified = false
            viewModel.cacheManager.removePendingTodoMutation(cardId)
            val card = viewModel.cardItemFlow.value
            val scenario = ProcessingScenario.RE_TRANSCRIBE
            // The duration is scaled by 1000 into milliseconds. A missing duration counts as
            // 180.0, so the estimate is 180000 ms, and 95.5 would give 95500 ms.
            val audioDurationMs = (card?.audioInfo?.duration ?: 180.0) * 1000
            // The key "card_$cardId" must match the one passed to stopTracking in the catch block.
            viewModel.uploadProgressTracker.startTracking(
                cardId = "card_$cardId",
                scenario = scenario,
                audioDurationMs = audioDurationMs.toLong(),
                initialStatus = DisplayStatus.TRANSCRIBING,
            )
            // message = it.message keeps any quota message set above while the state enters
            // regenerate mode at the ASR step.
            viewModel.uiStateFlow.update {
                it.copy(
                    isLoading = false,
                    message = it.message,
                    error = null,
                    regenerateMode = RegenerateLoadingMode.REGENERATE,
                    regenerateStep = UploadStatus.ASR_PROCESSING,
                )
            }
            // Progress updates go to onRegenerateProgress while the call runs. The result is then
            // passed on to handleRegenerateResult with the TIME quota scenario.
            val result = viewModel.textCardService.createCardWithDefaults(
                cardId,
                UiUtils.newUuidNoDashes(),
                feedbackType,
                null,
                { viewModel.onRegenerateProgress(it) },
            )
            viewModel.handleRegenerateResult(result, cardId, RegenerateQuotaScenario.TIME)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "Failed to change meeting language")
            WorkTypes.reportException("action", "change_language", viewModel.monitorClient, e, "card.detail")
            // Tracking stops, and regenerateMode and regenerateStep are cleared, so the screen
            // leaves its regenerate state and shows the error.
            viewModel.uploadProgressTracker.stopTracking("card_$cardId")
            viewModel.uiStateFlow.update {
                it.copy(
                    error = "${viewModel.getAppContext().getString(R.string.detail_regenerate_failed)}: ${viewModel.userFacingError("", e)}",
                    regenerateMode = null,
                    regenerateStep = null,
                )
            }
        }
    }

    private suspend fun updateAction() {
        // Here feedbackType is the constructor argument, which is never overwritten on this path.
        val result = viewModel.cardEditRepository.updateCard(cardId, feedbackType)
        if (result.isSuccess) {
            viewModel.refreshCard()
        } else {
            // A failure is shown as a message, not an error. The message is null if the exception
            // has no message.
            viewModel.uiStateFlow.update {
                it.copy(message = result.exceptionOrNull()?.message)
            }
        }
    }
}
