/*
 * Renders one page of the card detail pager. Page zero shows the card itself, and every later page
 * shows a discussion message. For page zero it combines three sources: the upload queue from
 * UploadViewModel, live task progress from DetailViewModel, and the card's own processingStatus.
 * From these it derives a ProcessingScenario, an error type and a DisplayStatus, builds the step
 * rows, and picks exactly one content composable by a fixed priority. For later pages the page
 * number is shifted by one into discussMessages, and the last page may instead show streaming text
 * taken from discussHint.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.server.model.CardItem
import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ErrorType
import ai.eltano.service.model.ProcessingScenario
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.ui.component.CardAudioPlayerBar
import ai.eltano.ui.detail.components.CardDetailContent
import ai.eltano.ui.detail.components.CardNoticeConfig
import ai.eltano.ui.detail.components.ProcessingStep
import ai.eltano.ui.detail.components.StepState
import ai.eltano.ui.discuss.DiscussEntry
import ai.eltano.ui.main.CardCategory
import ai.eltano.websocket.model.CreateCardQueue
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import chat.DiscussAnswerCard
import app.cardlist.DiscussViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import player.AudioPlayerUiState
import app.mapping.ProgressResult
import status.toDisplayStatus
import app.cardlist.CardListViewModel
import viewmodel.SwipeToDismissState
import app.cardlist.UploadViewModel

/**
 * Besides reading detailUiState, this page writes to contentTouchBlocked and
 * isTransformOverlayOpen (on transform) and to isParentSelected (on showing the parent), so
 * callers observing those states react to actions taken here.
 */
@Composable
fun PagerScope.DetailPagerPage(
    page: Int,
    card: CardItem,
    uploadViewModel: UploadViewModel,
    detailViewModel: DetailViewModel,
    cardListViewModel: CardListViewModel,
    onClose: () -> Unit,
    playbackController: AudioPlayerController,
    allowSwipeDismiss: Boolean,
    swipeState: SwipeToDismissState,
    localDensity: androidx.compose.animation.SharedTransitionScope,
    discussPageState: DiscussPageState,
    discussMessages: List<DiscussEntry>,
    discussViewModel: DiscussViewModel,
    parentCard: CardItem,
    scope: CoroutineScope,
    isParentProcessing: Boolean,
    contentTouchBlocked: MutableState<Boolean>,
    detailUiState: MutableState<DetailUiState>,
    progressMap: State<Map<String, ProgressResult>>,
    isTransformOverlayOpen: MutableState<Boolean>,
    playbackState: AudioPlayerUiState,
    isPlayerBarHidden: State<Boolean>,
    navController: androidx.navigation.NavController,
    isParentSelected: MutableState<Boolean>,
    discussHint: MutableState<String>
) {
    ts.c_2.a.c("page = $page")
    if (page == 0) {
        // Keying on both audio URLs recreates the whole subtree when either URL changes, so
        // remembered values and LaunchedEffects below restart for the new audio instead of
        // carrying over from the old one.
        key(card.audioInfo?.url, card.audioInfo?.originalUrl) {
            val isListenerCard = card.category?.id == CardCategory.LISTENER.id

            val processingOperation = card.processingStatus?.operation
            // Any other non-null operation string does not count here, though a non-null
            // processingStatus still enables the time estimate further down.
            val isProcessing = detailUiState.value.regenerateLoadingMode != null ||
                    processingOperation == "regenerate_card" ||
                    processingOperation == "regenerate_summary" ||
                    processingOperation == "update_language"

            // Collected as state, so every change to the upload queue recomposes this page and
            // recomputes all derived status below.
            val uploadTasks by uploadViewModel.uploadQueue.collectAsState()

            // Only CreateCardQueue entries are matched, comparing against the string form of the
            // card id; if several entries match, the first one in queue order is used.
            val activeQueueItem = uploadTasks
                .filterIsInstance<CreateCardQueue>()
                .firstOrNull { it.cardId == card.id.toString() }

            // An active upload still counts as pending while the card has no usable content yet
            val isAwaitingUpload = if (activeQueueItem == null || activeQueueItem.status == UploadStatus.COMPLETED || activeQueueItem.status == UploadStatus.FAILED) {
                // A finished or failed queue entry never counts as awaiting, so a failed upload
                // reaches the step view only through its error type.
                false
            } else if (card.processingStatus == null && card.isQuotaNotEnough != true && card.isEmptyContent != true) {
                // Example: an active upload with no processingStatus and blank summary, blank
                // transcription and no transcriptionJson gives true; any one of the three being
                // present gives false.
                val textInfo = card.textInfo
                val hasSummaryContent = !textInfo?.summary.isNullOrBlank() ||
                        !textInfo?.transcription.isNullOrBlank() ||
                        textInfo?.transcriptionJson != null
                !hasSummaryContent
            } else {
                // With an active queue entry, a server-side processingStatus or a quota or
                // empty-content flag keeps the card counted as awaiting.
                true
            }

            val progressData by detailViewModel.taskProgress.collectAsState()
            // A queue entry whose own id has no progress record also falls through to the
            // card-based key.
            val hardwareProgress = activeQueueItem?.id?.let { progressData[it] }
                ?: progressData["card_${card.id}"]  // 尝试使用 "card_{cardId}" 格式

            // Order matters: the summary-only local mode and the regenerate_summary operation are
            // checked before the generic isProcessing case, which would otherwise classify them as
            // RE_TRANSCRIBE. That leaves regenerate_card and update_language mapping to
            // RE_TRANSCRIBE.
            val scenario = when {
                detailUiState.value.regenerateLoadingMode == RegenerateLoadingMode.SUMMARY_ONLY -> {
                    ProcessingScenario.RE_SUMMARIZE
                }
                card.processingStatus?.operation == "regenerate_summary" -> {
                    ProcessingScenario.RE_SUMMARIZE
                }
                isProcessing -> {
                    ProcessingScenario.RE_TRANSCRIBE
                }
                activeQueueItem?.uploadType == UploadTaskType.CREATE_CARD_TOGETHER || activeQueueItem?.source == "scribe" -> {
                    ProcessingScenario.HARDWARE
                }
                else -> {
                    // With no distinguishing queue entry, the audio source decides; a null source
                    // is not "scribe" and so yields SOFTWARE.
                    if (card.audioInfo?.source != "scribe") ProcessingScenario.SOFTWARE else ProcessingScenario.HARDWARE
                }
            }

            // The takeIf keeps this null when progress exists but carries no error, letting the
            // queue fallback run. Example: a FAILED entry with TIMEOUT gives NETWORK_TIMEOUT, a
            // FAILED entry with no reason gives SERVER_ERROR, and WAITING_NETWORK gives
            // NETWORK_WAITING.
            val currentStatus = hardwareProgress?.errorType.takeIf { hardwareProgress != null && it != null }
                ?: activeQueueItem?.let { queue ->
                    when (queue.status) {
                        UploadStatus.WAITING_NETWORK -> ErrorType.NETWORK_WAITING
                        UploadStatus.FAILED -> when (queue.lastFailureReason) {
                            UploadFailureReason.BLUETOOTH -> ErrorType.BT_DISCONNECTED
                            UploadFailureReason.TIMEOUT -> ErrorType.NETWORK_TIMEOUT
                            else -> ErrorType.SERVER_ERROR
                        }
                        else -> null
                    }
                }

            // Falls back in tiers: live progress first, then the queue status through
            // toDisplayStatus, then the rules below only when that mapping returns null, and
            // finally a default chosen by scenario.
            val displayStatus = hardwareProgress?.displayStatus.takeIf { hardwareProgress != null && it != null }
                ?: activeQueueItem?.let { queue ->
                    queue.status.toDisplayStatus() ?: when {
                        queue.status == UploadStatus.WAITING_NETWORK -> DisplayStatus.UPLOADING
                        queue.status == UploadStatus.FAILED && queue.lastFailureReason == UploadFailureReason.BLUETOOTH -> DisplayStatus.TRANSFERRING
                        queue.status == UploadStatus.FAILED && scenario == ProcessingScenario.RE_SUMMARIZE -> DisplayStatus.SUMMARIZING
                        queue.status == UploadStatus.FAILED && scenario == ProcessingScenario.RE_TRANSCRIBE -> DisplayStatus.TRANSCRIBING
                        queue.status == UploadStatus.FAILED &&
                            (queue.uploadType == UploadTaskType.CREATE_CARD_TOGETHER || queue.source == "scribe") &&
                            queue.recordingFilePath.isNullOrBlank() -> DisplayStatus.TRANSFERRING
                        else -> DisplayStatus.UPLOADING
                    }
                } ?: when (scenario) {
                    ProcessingScenario.RE_SUMMARIZE -> DisplayStatus.SUMMARIZING
                    ProcessingScenario.RE_TRANSCRIBE -> DisplayStatus.TRANSCRIBING
                    ProcessingScenario.HARDWARE -> DisplayStatus.PENDING
                    ProcessingScenario.SOFTWARE -> DisplayStatus.TRANSCRIBING
                }

            // stagePercent is taken as 0 to 100 and scaled to a fraction: 45 becomes 0.45, and a
            // missing value gives 0.
            val progress = (hardwareProgress?.stagePercent ?: 0) / 100f
            val isPending = displayStatus == DisplayStatus.PENDING

            val hasUrl = (card.audioInfo?.url)?.isNotBlank() == true
            val hasOriginalUrl = (card.audioInfo?.originalUrl)?.isNotBlank() == true

            // Playback needs a non-blank url or originalUrl, and is blocked while the card is
            // being re-summarized or re-transcribed or while the status is PENDING or
            // TRANSFERRING.
            val canPlayAudio = (hasUrl || hasOriginalUrl) &&
                    scenario != ProcessingScenario.RE_SUMMARIZE &&
                    scenario != ProcessingScenario.RE_TRANSCRIBE &&
                    displayStatus != DisplayStatus.PENDING &&
                    displayStatus != DisplayStatus.TRANSFERRING

            // Without live progress, estimate it from the recording length (3 minutes if unknown)
            val processingEstimate = if (hardwareProgress == null && currentStatus == null) {
                // The estimate is built only for a queue entry that is still live, or, when no
                // queue entry exists, for processing reported locally or by the server.
                val isQueueActive = activeQueueItem != null && activeQueueItem.status != UploadStatus.COMPLETED && activeQueueItem.status != UploadStatus.FAILED
                val isServerProcessing = activeQueueItem == null && (isProcessing || card.processingStatus != null)

                if (isQueueActive || isServerProcessing) {
                    // Uses the same key scheme as the progress lookup above, so the estimate is
                    // tied to the id that live progress would arrive under.
                    val overrideKey = activeQueueItem?.id ?: "card_${card.id}"
                    // A positive recordingTime wins; otherwise the duration in seconds is
                    // converted to milliseconds, so 90.5 becomes 90500, and a missing duration
                    // becomes 180000.
                    val rawDurationMs = activeQueueItem?.recordingTime?.takeIf { it > 0L }
                        ?: ((card.audioInfo?.duration ?: 180.0) * 1000).toLong()

                    ProcessingEstimate(overrideKey, scenario, rawDurationMs, displayStatus)
                } else {
                    null
                }
            } else {
                null
            }

            val displayState = ProcessingDisplayState(
                scenario,
                displayStatus,
                currentStatus,
                progress,
                isPending,
                canPlayAudio,
                processingEstimate
            )

            // Runs again whenever processingEstimate changes, including to or from null, and
            // passes the displayState captured at that launch.
            LaunchedEffect(processingEstimate) {
                detailViewModel.trackProcessingEstimate(displayState)
            }

            // Step state comes from comparing enum ordinals, which relies on the DisplayStatus
            // order following the pipeline. Example: for stages UPLOADING, TRANSCRIBING,
            // SUMMARIZING with displayStatus TRANSCRIBING, the steps become COMPLETED,
            // IN_PROGRESS, PENDING.
            val steps = scenario.stages.map { stepStatus ->
                val isStepCompleted = stepStatus.ordinal < displayStatus.ordinal
                val isStepInProgress = stepStatus == displayStatus

                val stepState = when {
                    isStepCompleted -> StepState.COMPLETED
                    isStepInProgress -> StepState.IN_PROGRESS
                    else -> StepState.PENDING
                }

                ProcessingStep(
                    status = stepStatus,
                    activeTextResId = when (stepStatus) {
                        DisplayStatus.UPLOADING -> R.string.step_upload
                        DisplayStatus.TRANSFERRING -> R.string.step_transfer
                        DisplayStatus.TRANSCRIBING -> R.string.step_transcribe
                        DisplayStatus.SUMMARIZING -> R.string.step_summarize
                        else -> R.string.step_upload
                    },
                    completedTextResId = when (stepStatus) {
                        DisplayStatus.UPLOADING -> R.string.step_upload_complete
                        DisplayStatus.TRANSFERRING -> R.string.step_transfer_complete
                        DisplayStatus.TRANSCRIBING -> R.string.step_transcribe_complete
                        DisplayStatus.SUMMARIZING -> R.string.step_summarize_complete
                        else -> R.string.step_upload_complete
                    },
                    inProgressTextResId = when (stepStatus) {
                        DisplayStatus.UPLOADING -> R.string.step_uploading
                        DisplayStatus.TRANSFERRING -> R.string.step_transferring
                        DisplayStatus.TRANSCRIBING -> R.string.step_transcribing
                        DisplayStatus.SUMMARIZING -> R.string.step_summarizing
                        else -> R.string.step_uploading
                    },
                    descriptionResId = when (stepStatus) {
                        DisplayStatus.TRANSFERRING -> R.string.step_transfer_hint
                        DisplayStatus.UPLOADING -> R.string.step_upload_hint
                        DisplayStatus.TRANSCRIBING, DisplayStatus.SUMMARIZING -> R.string.listen_together_process_description
                        else -> null
                    },
                    state = stepState
                )
            }
            // Any error type, including one derived from a FAILED queue entry, routes the page to
            // the step view ahead of the failed and notice views.
            val shouldShowSteps = isProcessing || isAwaitingUpload || displayState.errorType != null

            val needsRefresh = detailViewModel.needsRefresh.collectAsState()
            // The constant true key adds nothing; the effect restarts only when needsRefresh
            // flips, and refreshes only on the true edge.
            LaunchedEffect(needsRefresh.value, true) {
                if (needsRefresh.value) {
                    detailViewModel.refreshCard(card)
                }
            }

            // The card as composed on this page is passed as the previous value alongside the
            // updated one.
            val onCardChanged = { updatedCard: CardItem ->
                detailViewModel.onCardChanged(cardListViewModel, card, updatedCard)
            }

            val noticeConfig = CardNoticeConfig(
                true,
                detailUiState.value.isProcessingFailed,
                (Double.MAX_VALUE / 60).toInt()
            )

            val onDeleteCard = {
                detailViewModel.deleteCard()
                onClose()
            }
            val onOpenSubscription = {
                detailViewModel.openSubscription()
            }
            val onRetryProcessing = {
                detailViewModel.retryProcessing(card)
            }

            // The two action sets differ only in the boolean flag; the expanded one goes to the
            // detail content, the collapsed one to the failed view.
            val expandedMenuActions = CardMenuActions(detailViewModel, playbackState, playbackController, true, swipeState, detailUiState)
            val collapsedMenuActions = CardMenuActions(detailViewModel, playbackState, playbackController, false, swipeState, detailUiState)

            // The first matching branch wins: loading, then processing steps, then processing
            // failure, quota, empty content, and finally full detail.
            when {
                detailUiState.value.isLoadingCard -> {
                    CardLoadingContent(
                        card,
                        detailUiState.value.isLoadFailed == true,
                        detailUiState.value.loadError,
                        onCardChanged,
                        Modifier.fillMaxSize()
                    )
                }
                shouldShowSteps -> {
                    CardProcessingContent(
                        card,
                        steps,
                        displayState,
                        onCardChanged,
                        playbackController,
                        Modifier.fillMaxSize()
                    )
                }
                // Reached only when no steps are shown, so a failure that also reports an error
                // type is shown as steps.
                detailUiState.value.isProcessingFailed -> {
                    CardFailedContent(
                        card,
                        noticeConfig,
                        playbackController,
                        detailViewModel,
                        collapsedMenuActions,
                        onDeleteCard,
                        onOpenSubscription,
                        onRetryProcessing,
                        onCardChanged,
                        Modifier.fillMaxSize()
                    )
                }
                card.isQuotaNotEnough == true -> {
                    CardNoticeContent(
                        card,
                        noticeConfig,
                        onDeleteCard,
                        onOpenSubscription,
                        onRetryProcessing,
                        onCardChanged,
                        playbackController,
                        modifier = Modifier.fillMaxSize()
                    )
                }
                card.isEmptyContent == true -> {
                    // Empty content uses the default notice config and no-op delete, subscription
                    // and retry callbacks, so those actions do nothing from this view.
                    CardNoticeContent(
                        card,
                        CardNoticeConfig.Default,
                        {},
                        {},
                        {},
                        onCardChanged,
                        playbackController,
                        true,
                        Modifier.fillMaxSize()
                    )
                }
                else -> {
                    val regenerateLoadingMode = detailUiState.value.regenerateLoadingMode
                    val uploadStatus = detailUiState.value.uploadStatus
                    val playerBarHidden = isPlayerBarHidden.value
                    // Null removes the player bar entirely; when it is built, the visibility
                    // argument passed to it is therefore always true.
                    val bottomBar: (@Composable () -> Unit)? = if (playerBarHidden) {
                        null
                    } else {
                        {
                            CardAudioPlayerBar(
                                playbackController,
                                !playerBarHidden,
                                card,
                                this@DetailPagerPage,
                                navController,
                                swipeState
                            )
                        }
                    }
                    // Remembered without keys, so it is created once per key block above; it
                    // captures the MutableState itself, so writes always reach the current holder.
                    val onShowParent = remember { { isParentSelected.value = true } }

                    CardDetailContent(
                        card,
                        Modifier.fillMaxSize(),
                        { cardId, title -> detailViewModel.updateTitle(cardId, title) },
                        { cardId, summary -> detailViewModel.updateSummary(cardId, summary) },
                        { cardId, transcription -> detailViewModel.updateTranscription(cardId, transcription) },
                        { cardId, speaker -> detailViewModel.renameSpeaker(cardId, speaker) },
                        { cardId, category -> detailViewModel.changeCategory(cardListViewModel, cardId, category) },
                        allowSwipeDismiss,
                        detailViewModel,
                        swipeState,
                        onShowParent,
                        expandedMenuActions,
                        localDensity,
                        null,
                        regenerateLoadingMode,
                        uploadStatus,
                        { cardId, folder -> cardListViewModel.moveToFolder(cardId, folder) },
                        bottomBar
                    )
                }
            }
        }
    } else {
        // 确定该消息在原始列表中的索引
        val messageIndex = page - 1
        // The last page is the answer slot. Example: with pageCount 4 and two saved messages,
        // pages 1 and 2 show messages 0 and 1, and page 3 has no entry and shows the streaming
        // hint.
        val isAnswerPage = page == discussPageState.pageCount - 1

        // 尝试根据页码索引获取对应的消息
        val currentEntry = discussMessages.getOrNull(messageIndex)

        // A saved entry always wins, even on the answer page; streaming hint text is used only
        // when no entry exists there.
        val messageText = when {
            currentEntry != null -> currentEntry.text
            isAnswerPage && discussPageState.isStreaming -> discussHint.value
            else -> ""
        }

        // An empty text, including a saved entry whose text is empty, skips the answer card and
        // falls through to the placeholders.
        if (messageText.isNotEmpty()) {
            // isSaved follows only whether an entry exists, and entryId is null for streamed hint
            // text that has no entry yet.
            DiscussAnswerCard(
                messageText,
                discussViewModel,
                parentCard.id.toString(),
                isStreaming = isAnswerPage && currentEntry == null && discussPageState.isStreaming,
                entryId = currentEntry?.id,
                isSaved = currentEntry != null,
                onTransform = { target ->
                    scope.launch {
                        cardListViewModel.transformCard(target, isParentProcessing, detailUiState.value, progressMap.value)
                    }
                    contentTouchBlocked.value = false
                    isTransformOverlayOpen.value = true
                },
                onRetry = {
                    discussViewModel.retry(currentEntry)
                }
            )
        } else if (isAnswerPage && discussPageState.isAwaitingAnswer) {
            // On the answer page, while an answer is still awaited, this shows a blank page rather
            // than the empty hint.
            Box(Modifier.fillMaxSize())
        } else {
            // Covers a non-answer page with no message, and the answer page when nothing is
            // streaming or awaited.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.discuss_empty_hint),
                    color = Color.Gray
                )
            }
        }
    }
}
