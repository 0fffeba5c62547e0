/*
 * Runs one of six card-detail actions, chosen by caseIndex, as a suspend call into a repository or
 * card service reached through the DetailViewModel, and writes the outcome back into the view
 * model's uiStateFlow. The delete and both regenerate actions catch ordinary exceptions, log them,
 * report them through trackException and turn them into an error string, while
 * CancellationException is rethrown so the coroutine still ends as cancelled. Both regenerate
 * actions start progress tracking under the task id "card_<cardId>" before calling the service,
 * and stop it only in their catch block. The two speaker actions reload speaker state on success,
 * or put the failure's message into message.
 */
package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ProcessingScenario
import ai.eltano.service.model.UploadStatus
import ai.eltano.utils.UiUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import state.SharedState
import telemetry.trackException

/**
 * 卡片详情页的协程动作，按 caseIndex 分派。
 */
internal class DetailActionCoroutine(private var viewModel: DetailViewModel, private var cardId: Int, private var caseIndex: Int) {
  /**
   * Any caseIndex other than 0 to 4, negatives included, falls through to saveSelfSpeaker.
   */
  internal suspend fun run() = when (caseIndex) {
        0 -> deleteCard()
        1 -> deleteSpeaker()
        2 -> refreshSpeakers()
        3 -> regenerateCard()
        4 -> regenerateSummary()
        else -> saveSelfSpeaker()
    }
  /**
   * Sets isLoading before the repository call and clears it on every path: success, failed Result,
   * cancellation or thrown exception.
   */
  private suspend fun deleteCard() {
    val _flow = viewModel.uiStateFlow
    try {
            _flow.value = _flow.value.copy(isLoading = true)
            val _result = viewModel.cardRepository.deleteCard(cardId)
            if (_result.isSuccess) {
                _flow.value = _flow.value.copy(isLoading = false, message = viewModel.appContext.getString(R.string.detail_delete_success), cardDeleted = true)
                SharedState.logger.i("Card deleted successfully: $cardId")
            }
            // A Result is either success or failure, so exactly one of this block and the one
            // above updates the state.
            val _error = _result.exceptionOrNull()
            if (_error != null) {
                val _reason = viewModel.userFacingError(viewModel.appContext.getString(R.string.detail_delete_failed), _error)
                _flow.value = _flow.value.copy(isLoading = false, error = _reason)
                SharedState.logger.w("Failed to delete card: $_reason")
            }
        } catch (e: CancellationException) {
            // Clearing the spinner before rethrowing keeps a cancelled delete from leaving
            // isLoading stuck at true.
            _flow.value = _flow.value.copy(isLoading = false)
            throw e
        } catch (e: Exception) {
            SharedState.logger.e(e, "Failed to delete card")
            trackException(stage = "action", action = "delete", monitorClient = viewModel.monitorClient,
                error = e, feature = "card.detail")
            // The text reads "<failed text>: <userFacingError("", e)>", whereas the failed-Result
            // branch passes the failed text into userFacingError as its first argument.
            _flow.value = _flow.value.copy(
                isLoading = false,
                error = "${viewModel.appContext.getString(R.string.detail_delete_failed)}: ${viewModel.userFacingError("", e)}"
            )
        }
  }
  /**
   * cardId is passed as the speaker argument. On failure only message changes, and it becomes null
   * when the error has no message.
   */
  private suspend fun deleteSpeaker() {
    val _flow = viewModel.uiStateFlow
    val _result = viewModel.repository.deleteSpeaker(cardId)
        if (_result.isSuccess) {
            viewModel.loadSpeakerState()
        } else {
            val _error = _result.exceptionOrNull()
            _flow.update { it.copy(message = _error?.message) }
        }
  }
  private suspend fun refreshSpeakers() {
    val _flow = viewModel.uiStateFlow
    // The refresh runs first so that viewModel.speakers holds the new list when the selection is
    // rebuilt below.
    viewModel.repository.refreshSpeakerList()
        val _speakerState = _flow.value.speakerFlowState
        val _selection = _speakerState as? DetailSpeakerSelection
        // The selection is rebuilt only when it is for the speaker label equal to cardId;
        // otherwise uiState is left untouched.
        if (_selection != null && _selection.detectedSpeakerLabel == cardId) {
            val _latest = viewModel.currentCard ?: _flow.value.cardItem
            // An already chosen speaker id wins, and the id is resolved from the card only when
            // none was chosen.
            val _selectedSpeakerId = _selection.selectedSpeakerId
                ?: viewModel.resolveSpeakerId(_latest, cardId, null)
            val _resolvedName = viewModel.resolveSpeakerName(
                _latest, cardId, _selectedSpeakerId, viewModel.speakers.value
            )
            _flow.update {
                it.copy(
                    speakerFlowState = DetailSpeakerSelection(
                        detectedSpeakerLabel = _selection.detectedSpeakerLabel,
                        selectedSpeakerId = _selectedSpeakerId,
                        inputName = _resolvedName,
                        speakers = viewModel.speakers.value,
                        isRefreshing = false
                    )
                )
            }
        }
  }
  private suspend fun regenerateCard() {
    val _flow = viewModel.uiStateFlow
    try {
            // Both view-model flags are reset to false before the new run starts.
            viewModel.asrProcessingNotified = false
            viewModel.isRegenerating = false

            viewModel.cardProcessingTracker.markIdle(cardId)

            // 开始追踪处理进度（卡片无音频时长时按 180 秒估算）
            val _currentCard = viewModel.cardItemFlow.value
            // The duration is turned from seconds into milliseconds, so 42.5 s gives 42500 ms.
            // With no card or no duration, 180.0 s gives 180000 ms.
            viewModel.uploadProgressTracker.startTracking(
                taskId = "card_$cardId",
                scenario = ProcessingScenario.RE_TRANSCRIBE,
                recordingTimeMs = ((_currentCard?.audioInfo?.duration ?: 180.0) * 1000).toLong(),
                initialStatus = DisplayStatus.TRANSCRIBING
            )

            // Clears any old message and error and shows the full regenerate mode, starting at the
            // ASR step.
            _flow.value = _flow.value.copy(
                isLoading = false,
                message = null,
                error = null,
                regenerateMode = RegenerateLoadingMode.REGENERATE,
                regenerateStep = UploadStatus.ASR_PROCESSING
            )
            // Each call gets a fresh request id.
            val _reqId = UiUtils.newUuidNoDashes()
            val _result = viewModel.cardService.createCard(
                cardId, _reqId,
                callback = DetailActionLambda2(viewModel, 12)
            )
            // Handling of the returned result, success state included, is left to
            // onRegenerateResult with the TIME quota scenario.
            viewModel.onRegenerateResult(_result, cardId, RegenerateQuotaScenario.TIME)
        } catch (e: CancellationException) {
            // Cancellation is rethrown without touching uiState or the tracker, unlike in
            // deleteCard.
            throw e
        } catch (e: Exception) {
            SharedState.logger.e(e, "Failed to regenerate card")
            trackException(stage = "action", action = "regenerate_card", monitorClient = viewModel.monitorClient,
                error = e, feature = "card.detail")

            // Uses the same task id as startTracking, so the progress started above stops on
            // failure.
            viewModel.uploadProgressTracker.stopTracking("card_$cardId")

            // Clears regenerateMode and regenerateStep so the regenerate loading display ends
            // along with the tracking.
            _flow.update {
                it.copy(
                    isLoading = false,
                    regenerateMode = null,
                    regenerateStep = null,
                    error = "${viewModel.appContext.getString(R.string.detail_regenerate_failed)}: ${viewModel.userFacingError("", e)}"
                )
            }
        }
  }
  /**
   * Follows the same steps as regenerateCard, but leaves asrProcessingNotified and isRegenerating
   * as they are. It tracks RE_SUMMARIZE starting at SUMMARIZING, calls queryCards with true and
   * uses the AGENTIC quota scenario.
   */
  private suspend fun regenerateSummary() {
    val _flow = viewModel.uiStateFlow
    try {
            viewModel.cardProcessingTracker.markIdle(cardId)

            // 开始追踪处理进度（卡片无音频时长时按 180 秒估算）
            val _currentCard = viewModel.cardItemFlow.value
            viewModel.uploadProgressTracker.startTracking(
                taskId = "card_$cardId",
                scenario = ProcessingScenario.RE_SUMMARIZE,
                recordingTimeMs = ((_currentCard?.audioInfo?.duration ?: 180.0) * 1000).toLong(),
                initialStatus = DisplayStatus.SUMMARIZING
            )

            // The summary-only mode starts directly at the LLM step.
            _flow.value = _flow.value.copy(
                isLoading = false,
                message = null,
                error = null,
                regenerateMode = RegenerateLoadingMode.SUMMARY_ONLY,
                regenerateStep = UploadStatus.LLM_PROCESSING
            )
            val _reqId = UiUtils.newUuidNoDashes()
            val _result = viewModel.cardService.queryCards(
                cardId, true, _reqId,
                callback = DetailActionLambda2(viewModel, 13)
            )
            viewModel.onRegenerateResult(_result, cardId, RegenerateQuotaScenario.AGENTIC)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            SharedState.logger.e(e, "Failed to regenerate summary")
            trackException(stage = "action", action = "regenerate_summary", monitorClient = viewModel.monitorClient,
                error = e, feature = "card.detail")
            viewModel.uploadProgressTracker.stopTracking("card_$cardId")
            _flow.value = _flow.value.copy(
                isLoading = false,
                regenerateMode = null,
                regenerateStep = null,
                error = "${viewModel.appContext.getString(R.string.detail_regenerate_failed)}: ${viewModel.userFacingError("", e)}"
            )
        }
  }
  /**
   * Works like deleteSpeaker but saves instead: cardId goes to the repository, speaker state is
   * reloaded on success, and the error message lands in message on failure.
   */
  private suspend fun saveSelfSpeaker() {
    val _flow = viewModel.uiStateFlow
    val _result = viewModel.repository.saveSelfSpeaker(cardId)
        if (_result.isSuccess) {
            viewModel.loadSpeakerState()
        } else {
            val _error = _result.exceptionOrNull()
            _flow.update { it.copy(message = _error?.message) }
        }
  }
}
