/*
 * Runs one suspend action chosen by an integer kind, taking its inputs from three untyped slots
 * that each branch casts to the types it needs. The caller must fill payload, extra and sourceFlow
 * with the types the chosen branch expects, or the casts in run throw. Branches 0 through 8 and
 * the else branch act on view models, Compose state, download or upload queues and animations.
 * Every path returns Unit except kind 6, which returns the count produced by the recording
 * manager.
 */
package app.navigation.routes

import ai.eltano.R
import ai.eltano.service.model.UploadTaskType
import ai.eltano.ui.scribe.ScribeFirmwareViewModel
import ai.eltano.utils.DownloadState2
import ai.eltano.utils.MainServiceController
import ai.eltano.utils.SubmissionIntent
import ai.eltano.utils.UiUtils
import ai.eltano.websocket.model.CreateCardQueue
import android.content.Context
import app.cardlist.ApkUpdateViewModel
import app.cardlist.AsrTokenInfo
import app.cardlist.CardCreationViewModel
import app.cardlist.CardListViewModel
import app.cardlist.DetailBody
import app.cardlist.RecordingViewModel
import app.cardlist.SpeechTokenViewModel
import app.onboarding2.OnboardingCallback
import app.onboarding2.OnboardingViewModel
import app.onboarding2.TranscribeError
import app.onboarding2.TranscribeIdle
import app.pairing.ui.ColorScheme
import app.scribe.ui.CombinedFlow
import app.scribe.ui.ScribeConnectionViewModel
import app.state.FloatStateHolder
import app.state.createSpec
import d5.IntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import state.SharedState

/**
 * Suspend task whose body is selected by [kind]; [payload], [extra] and [sourceFlow]
 * carry the objects that body works on.
 */
class CoroutineTask(
    val payload: Any?,
    val extra: Any?,
    val sourceFlow: Any?,
    val kind: Int
) {
    /**
     * The casts to concrete classes throw ClassCastException on a mismatched slot. The casts to
     * MutableState with a type argument check only the MutableState part, because the element type
     * is erased.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun run(): Any? {
        // Any kind outside 0 to 8, including negative values, falls into the else branch, which
        // queues a text card.
        when (kind) {
            0 -> {
                val viewModel = payload as ScribeFirmwareViewModel
                val connectionViewModel = extra as ScribeConnectionViewModel
                val currentScribe = sourceFlow as androidx.compose.runtime.MutableState<Boolean>
                val currentIsScribeActive = currentScribe.value
                // Kind 0 acts only when the flag is true. It clears the check result, waits 2
                // seconds, and then asks the connection view model to reconnect to the last
                // device.
                if (currentIsScribeActive) {
                    viewModel.setCheckPassed(false)
                    kotlinx.coroutines.delay(2000L)
                    connectionViewModel.autoConnectLastDevice()
                }
            }

            1 -> {
                val viewModel = payload as ApkUpdateViewModel
                val apkUrl = extra as String
                val apkVersion = sourceFlow as String
                // The download is started before the state flow is awaited, so the first matching
                // state belongs to this download request.
                viewModel.downloadManager.startDownload(apkUrl, apkVersion)
                // Suspends until the download state flow yields its next matching state
                val finalState = CombinedFlow(viewModel.downloadManager.state, 4).first() as DownloadState2
                val delegate = finalState.localFilePath
                // A null local path is treated as a failed download and is only logged. No install
                // is attempted.
                if (delegate != null) {
                    viewModel.installApk(delegate)
                } else {
                    SharedState.w("APK download failed")
                }
            }

            2 -> {
                val viewModel = sourceFlow as SpeechTokenViewModel
                val language = extra as String
                SharedState.d("请求 ASR Token，language=$language")
                // The token is requested with 3600, and the local expiry is set 3,600,000 ms (one
                // hour) after the response arrives. For example, a response at t=1,000 gives an
                // expiry of 3,601,000.
                viewModel.asrRepository.getAsrToken(language, 3600).onSuccess { asrResult ->
                    SharedState.i("ASR Token 获取成功: serviceId=${asrResult.serviceId}")
                    val info = AsrTokenInfo(
                        asrResult.accessToken,
                        asrResult.accessKey,
                        asrResult.serviceId,
                        System.currentTimeMillis() + 3600000L
                    )
                    // The whole token state is replaced with a DetailBody wrapping the new info
                    // before refreshToken receives the raw result.
                    viewModel.mutableTokenState.update { DetailBody(info) }
                    viewModel.refreshToken(asrResult)
                }.onFailure { error ->
                    SharedState.w("ASR Token 获取失败: ${error.message}")
                }
            }

            3 -> {
                val viewModel = sourceFlow as CardListViewModel
                val currentState = viewModel.state
                val currentSelectedIds = viewModel.mutableSelectedCards
                // With no selected card, kind 3 returns at once and changes nothing.
                val currentCard = currentSelectedIds.value ?: return Unit
                val cardId = currentCard.id
                // The card is removed from the local list before the server call. The returned
                // value is kept so applyCardRemoval can put the list back if the delete fails. A
                // null result means the id was not found, and the selection is cleared.
                val currentAllCards = viewModel.removeCardLocally(cardId)
                if (currentAllCards == null) {
                    SharedState.e("CardListVM Card to delete not found: $cardId")
                    currentSelectedIds.value = null
                    return Unit
                }
                try {
                    val deleteResult = viewModel.cardRepository.deleteCard(cardId)
                    deleteResult.onSuccess {
                        viewModel.mutableState.value = viewModel.getErrorMessage(R.string.detail_delete_success)
                        viewModel.reloadAllCards()
                    }.onFailure { error ->
                        viewModel.applyCardRemoval(currentAllCards)
                        currentState.value = viewModel.getErrorMessage(R.string.common_delete_failed)
                        SharedState.e(error, "CardListVM delete failed: ${currentCard.id}")
                    }
                } catch (e: Exception) {
                    viewModel.applyCardRemoval(currentAllCards)
                    currentState.value = viewModel.getErrorMessage(R.string.common_delete_failed)
                    SharedState.e(e, "CardListVM delete exception: ${currentCard.id}")
                    viewModel.monitorClient.captureException(e, "card.list", mapOf("action" to "delete", "cardId" to currentCard.id.toString()))
                } finally {
                    // The selection is cleared whether the delete succeeded, failed or threw.
                    currentSelectedIds.value = null
                }
            }

            4 -> {
                val viewModel = payload as CardCreationViewModel
                val cardListViewModel = extra as CardListViewModel
                val showSuccessState = sourceFlow as androidx.compose.runtime.MutableState<Boolean>
                // Kind 4 suspends for as long as cardCreated emits. For each title it shows the
                // success flag for 3 seconds and reloads all cards, so emissions are handled one
                // after another.
                viewModel.cardCreated.collect { title ->
                    showSuccessState.value = true
                    cardListViewModel.reloadAllCards()
                    kotlinx.coroutines.delay(3000L)
                    showSuccessState.value = false
                }
            }

            5 -> {
                val listState = payload as ColorScheme
                val prevItemCount = extra as IntState
                val itemsState = sourceFlow as androidx.compose.runtime.MutableState<List<*>>
                val currentItems = itemsState.value
                // Kind 5 clamps a stale count to the last index. With 5 items and a count of 5,
                // the count becomes 4 and the list scrolls to index 4. An empty list, or a count
                // below the size, leaves both untouched.
                if (currentItems.isNotEmpty() && prevItemCount.value >= currentItems.size) {
                    prevItemCount.value = currentItems.size - 1
                    listState.scrollToIndex(prevItemCount.value)
                }
            }

            6 -> {
                val viewModel = extra as RecordingViewModel
                val context = sourceFlow as Context
                val cachedUploadCount = viewModel.recordingManager.recoverOrphanScribeCaches()
                viewModel.backfillRecordCache(context)
                // The recovered cache count is returned only after the record cache backfill has
                // run.
                return cachedUploadCount
            }

            7 -> {
                val context = payload as Context
                val scaleAnim = extra as FloatStateHolder
                val alphaAnim = sourceFlow as FloatStateHolder
                // Kind 7 vibrates, scales up to 1.1 over 200 ms, then back to 1.0 over 100 ms. It
                // then holds for 5 seconds before fading alpha to 0 over 300 ms. The calls run in
                // this order.
                UiUtils.vibrate(context, 6)
                scaleAnim.animateTo(1.1f, createSpec(200, 6, null))
                scaleAnim.animateTo(1.0f, createSpec(100, 6, null))
                kotlinx.coroutines.delay(5000L)
                alphaAnim.animateTo(0.0f, createSpec(300, 6, null))
            }

            8 -> {
                val viewModel = payload as OnboardingViewModel
                val text = extra as String
                val onComplete = sourceFlow as OnboardingCallback
                // Queue onboarding recording to normal upload queue
                try {
                    val file = viewModel.pendingRecordingFile
                    val duration = viewModel.pendingRecordingDuration
                    // If the file is null or the duration is zero or less, nothing is queued, yet
                    // the flow still reaches the idle state and the callback below. Only a file
                    // that is present but missing on disk returns early with an error.
                    if (file != null && file.exists() && duration > 0L) {
                        val now = System.currentTimeMillis()
                        // The card is back-dated to when recording began. For example, now=10,000
                        // and duration=3,000 give createdAt=7,000.
                        val creedAt = now - duration
                        val audioPath = file.absolutePath
                        // Blank transcription text is replaced by "..." so the queued card always
                        // carries some extracted text.
                        val extractedText = if (text.isNullOrBlank()) "..." else text
                        val uploadQueue = CreateCardQueue(
                            audioPath = audioPath,
                            createdAt = creedAt,
                            duration = duration,
                            extractedText = extractedText,
                            uploadType = UploadTaskType.CREATE_CARD_LONG_PRESS,
                            deviceSource = "app",
                            submissionIntent = SubmissionIntent.ASSET,
                        )
                        viewModel.uploadQueueManager.enqueue(uploadQueue)
                        // Queue processing is started right after enqueueing so the recording is
                        // picked up without waiting for another trigger.
                        MainServiceController.Companion.getInstance().startQueueProcessing()
                        SharedState.d("Onboarding recording queued: ${file.absolutePath}")
                    } else if (file != null && !file.exists()) {
                        SharedState.w("Onboarding recording file missing: ${file.absolutePath}")
                        viewModel.mutableTranscriptionState.value = TranscribeError("Recording file lost. Please try again.")
                        return Unit
                    }
                } catch (e: Exception) {
                    SharedState.e(e, "Failed to queue onboarding recording")
                    viewModel.mutableTranscriptionState.value = TranscribeError("Failed to create card. Please try again.")
                    return Unit
                }
                // This is reached after a queued or skipped recording. It drops the pending
                // recording, returns to idle, and waits 1.7 seconds before handing control back
                // through onComplete.
                viewModel.discardPendingRecording(false)
                viewModel.mutableTranscriptionState.value = TranscribeIdle
                kotlinx.coroutines.delay(1700L)
                onComplete.invoke()
            }

            else -> {
                val text = payload as String
                val viewModel = extra as OnboardingViewModel
                val onComplete = sourceFlow as OnboardingCallback
                // Unlike kind 8, a failure here is only logged and reported. The code still goes
                // on to reset state and invoke the callback.
                try {
                    val textQueue = CreateCardQueue(
                        extractedText = text,
                        uploadType = UploadTaskType.CREATE_CARD_DIALOG,
                        deviceSource = "app",
                    )
                    viewModel.uploadQueueManager.enqueue(textQueue)
                    MainServiceController.Companion.getInstance().startQueueProcessing()
                    SharedState.d("Onboarding text card queued: $text")
                } catch (e: Exception) {
                    SharedState.e(e, "Failed to queue onboarding text card")
                    viewModel.monitorClient.captureException(e, "onboarding", mapOf("action" to "send_text_card"))
                }
                viewModel.discardPendingRecording(false)
                viewModel.mutableTranscriptionState.value = TranscribeIdle
                kotlinx.coroutines.delay(1700L)
                onComplete.invoke()
            }
        }
        return Unit
    }
}
