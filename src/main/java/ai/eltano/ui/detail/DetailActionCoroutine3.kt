/*
 * Runs one of two detail-screen actions as a suspend call, chosen by the mode given at
 * construction. Both paths replace the view model's UI state flow with edited copies and log
 * through SharedState.DEFAULT_KEY. The repeat-delete path sends one combined insert-and-delete
 * request to the card repository, then reports the result into the UI state and the monitor
 * client. The local ASR path checks language support and model readiness before handing off to the
 * view model's runLocalAsr. It sets the view model's localAsrRunning flag at the start and clears
 * it on each early return.
 */
package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.request.CardTaskReq
import ai.eltano.server.model.request.DeleteCardTaskItem
import ai.eltano.ui.language.SpeakLanguageEnum
import app.asr.AsrModelManager
import com.google.android.gms.internal.measurement.j4_2
import language.getSpeakLanguageCode
import state.SharedState
import kotlin.coroutines.cancellation.CancellationException

class DetailActionCoroutine3(
    private val mode: Int, // 0=deleteOnlyThisRepeat, 1=startLocalAsr
    private val viewModel: DetailViewModel,
    private val cardId: Int,
    private val cardItem: CardItem?
) {
    /**
     * Only 0 selects the delete path; every other value, such as 1 or 7, falls through to
     * startLocalAsr.
     */
    suspend operator fun invoke() = when (mode) {
        0 -> deleteOnlyThisRepeat()
        else -> startLocalAsr()
    }

    /**
     * Delete only this repeat occurrence:
     * - Create the next occurrence card
     * - Delete the current card
     * Both are sent in a single card task request.
     */
    private suspend fun deleteOnlyThisRepeat() {
        val monitorClient = viewModel.monitorClient
        val uiState = viewModel.uiStateFlow
        try {
            val nextCard = j4_2.q(cardItem)
            // On a null result, control goes to DetailActionCoroutine with mode 0 and returns, so
            // no combined request is sent and this method sets no UI state itself.
            if (nextCard == null) {
                // Fallback: if the next occurrence can't be computed, do a plain delete
                SharedState.DEFAULT_KEY.warn(
                    "DetailVM deleteOnlyThisRepeat: 推算下次失败，降级为普通删除 cardId=$cardId"
                )
                DetailActionCoroutine(viewModel, cardId, 0).run()
                return
            }
            val deleteItem = DeleteCardTaskItem(cardId = cardId)
            // Each list holds exactly one entry: the computed card to insert and the current
            // cardId to delete.
            val combinedRequest = CardTaskReq(
                contentToInsert = listOf(nextCard),
                contentToDelete = listOf(deleteItem)
            )
            // On success the state gains deleteSuccess and a localized message. On failure the
            // error shown comes from userFacingError, with the generic delete-failed text passed
            // along with the failure.
            viewModel.cardRepository.cardTask(combinedRequest).fold(
                onSuccess = {
                    uiState.value = uiState.value.copy(
                        deleteSuccess = true,
                        successMessage = viewModel.appContext.getString(R.string.detail_delete_success)
                    )
                    SharedState.DEFAULT_KEY.info(
                        "DetailVM deleteOnlyThisRepeat 成功 cardId=$cardId"
                    )
                },
                onFailure = {
                    val genericMessage = viewModel.appContext.getString(R.string.detail_delete_failed)
                    uiState.value = uiState.value.copy(errorMessage = viewModel.userFacingError(genericMessage, it))
                    SharedState.DEFAULT_KEY.error(
                        it,
                        "DetailVM deleteOnlyThisRepeat 失败 cardId=$cardId"
                    )
                    monitorClient.captureException(
                        it,
                        "todo.delete_repeat_only",
                        mapOf("cardId" to cardId.toString())
                    )
                }
            )
        } catch (e: CancellationException) {
            // Rethrowing lets coroutine cancellation propagate instead of being logged, reported
            // and shown as a delete failure by the generic catch below.
            throw e
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "DetailVM deleteOnlyThisRepeat 异常 cardId=$cardId")
            monitorClient.captureException(
                e,
                "todo.delete_repeat_only",
                mapOf("cardId" to cardId.toString())
            )
            // Unlike the onFailure branch, a thrown exception shows only the generic failure text
            // and does not go through userFacingError.
            uiState.value = uiState.value.copy(
                errorMessage = viewModel.appContext.getString(R.string.detail_delete_failed)
            )
        }
    }

    /**
     * 本地语音识别：离线 ASR
     */
    private suspend fun startLocalAsr() {
        val uiState = viewModel.uiStateFlow
        val localAsrEngine = viewModel.localAsrEngine
        // Set before any check. Both early returns below reset it, while the normal path leaves it
        // set when calling runLocalAsr.
        viewModel.localAsrRunning = true
            val languageCode = getSpeakLanguageCode()

            SharedState.DEFAULT_KEY.info(
                "Local ASR start: cardId=$cardId lang=$languageCode"
            )

            if (!localAsrEngine.isLanguageSupported(languageCode)) {
                // The shown name falls back in order: the localized resource string, then the
                // enum's displayName, then the raw code itself when fromCode finds no match.
                val displayName = SpeakLanguageEnum.Companion.fromCode(languageCode)?.let { lang ->
                    lang.displayNameResId?.let { viewModel.appContext.getString(it) }
                        ?: lang.displayName
                } ?: languageCode
                uiState.value = uiState.value.copy(
                    showLocalAsrLanguageNotSupported = true,
                    localAsrLanguageName = displayName,
                    localAsrSupportedLanguages = AsrModelManager.supportedLanguages
                )
                viewModel.localAsrRunning = false
                return
            }

            if (!localAsrEngine.isModelReady()) {
                // Clearing errorMessage keeps a stale error from showing alongside the model
                // reminder.
                uiState.value = uiState.value.copy(
                    errorMessage = null,
                    showLocalAsrModelReminder = true,
                    localAsrModelReminderMessage = null
                )
                viewModel.localAsrRunning = false
                return
            }

            // This is reached only after both checks pass, so isAsrRunning and isLocalAsr are set
            // just before runLocalAsr starts.
            uiState.value = uiState.value.copy(errorMessage = null, isAsrRunning = true, isLocalAsr = true)

            viewModel.runLocalAsr(cardId, cardItem, languageCode)
    }
}
