package ai.eltano.ui.detail

import ai.eltano.server.model.CardItem
import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.service.ActiveIdTracker
import ai.eltano.service.UploadProgressTracker
import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ProcessingScenario
import ai.eltano.ui.main.CardCategory
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.support.CardSpeakerActions
import card.CardService
import kotlinx.coroutines.launch

/**
 * The more menu's category change: closes the menu and moves the card as the first commit's
 * CardActionListener kind 3 does (an idea becomes a todo, a todo an idea, anything else a todo) through
 * updateCardCategoryFlow (the card websocket's update_category; "Moved to ..." or the error). Without a
 * card it only closes the menu.
 */
class DetailCategoryAction(
    private val viewModel: DetailViewModel,
    private val uiState: State<DetailUiState>,
    private val expandedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expandedState.value = false
        val card = uiState.value.cardItem ?: return
        viewModel.viewModelScope.launch { updateCardCategoryFlow(viewModel, card.id, categoryAfterChange(card)) }
    }
}

/** The category the menu's change moves [card] to (CardActionListener kind 3): IDEA -> TODO, TODO -> IDEA, else TODO. */
fun categoryAfterChange(card: CardItem): Int = when (card.category?.id) {
    CardCategory.IDEA.id -> CardCategory.TODO.id
    CardCategory.TODO.id -> CardCategory.IDEA.id
    else -> CardCategory.TODO.id
}

/**
 * The leading icon of the like / dislike items (DetailDropdownMenuContent: kinds 0 and 2 beside "Like",
 * 1 and 3 beside "Dislike"; their onClick, which that file calls DetailMenuAction, is CardItemClickAction): the thumbs up, drawn selected when the card's feedback is "0" (liked), or
 * the thumbs down, selected when it is "1" (disliked), as CardFeedbackCoroutine stores them.
 */
@Composable
fun DetailFeedbackIcon(feedbackType: String?, kind: Int) {
    val icon = if (kind == 0 || kind == 2) feedbackThumbsUpIcon(feedbackType) else feedbackThumbsDownIcon(feedbackType)
    icon()
}

// Members the first commit's CardFeedbackCoroutine / CardUpdateContinuation call on the view model under
// other names.

/** The application context the view model was built with. */
fun DetailViewModel.getAppContext(): Context = appContext

/** The card websocket service (CardUpdateContinuation calls the same request on webSocketManager). */
val DetailViewModel.textCardService: CardService
    get() = webSocketManager

/**
 * Flags reset before a new regeneration starts. They are the view model's once-per-phase refresh flags
 * (onProcessingStatus): cleared, the new run's "asr_processing" / "llm_processing" progress reloads the card again.
 */
var DetailViewModel.regenerateNotified: Boolean
    get() = asrProcessingNotified
    set(value) { asrProcessingNotified = value }

var DetailViewModel.regenerateCompleted: Boolean
    get() = llmProcessingNotified
    set(value) { llmProcessingNotified = value }

// DetailActionCoroutine resets asrProcessingNotified and isRegenerating together: isRegenerating is the other one.
var DetailViewModel.isRegenerating: Boolean
    get() = llmProcessingNotified
    set(value) { llmProcessingNotified = value }

var DetailViewModel.regenerateResultHandled: Boolean
    get() = asrProcessingNotified
    set(value) { asrProcessingNotified = value }

/** A regeneration's progress status from the websocket ("asr_processing", "llm_processing"). */
fun DetailViewModel.onRegenerateProgress(status: String) = onUploadStatusChanged(status)

/** The regeneration's result: success message and reload, or the quota / error state. */
fun DetailViewModel.onRegenerateResult(result: Result<Any>, cardId: Int, scenario: RegenerateQuotaScenario) =
    handleRegenerateResult(result, cardId, scenario)

/** Reloads the speaker list and the card (after a speaker merge). */
suspend fun DetailViewModel.reloadSpeakers() = refreshSpeakersForDialog()

/** Forgets that [cardId] is being processed (its loading state) before a new request starts. */
fun ActiveIdTracker.clearLoadingState(cardId: Int) = removeOngoing(cardId)

/** startTracking under the callers' argument names: the task id is "card_<id>", the duration in ms. */
fun UploadProgressTracker.startTracking(
    cardId: String,
    scenario: ProcessingScenario,
    audioDurationMs: Long,
    initialStatus: DisplayStatus,
) = startTracking(taskId = cardId, scenario = scenario, recordingTimeMs = audioDurationMs, initialStatus = initialStatus)

/**
 * Regenerates card [cardId] over the card websocket with the request's defaults (no summary image, no
 * source media): [language] is the new meeting language, [speakersNumber] the new number of speakers
 * (either may be null); [onProgress] gets each progress status.
 */
suspend fun CardService.createCardWithDefaults(
    cardId: Int,
    mediaId: String,
    language: String?,
    speakersNumber: Int?,
    onProgress: ((String) -> Unit)?,
): Result<CardItem> = updateCard(cardId, false, mediaId, null, language, speakersNumber, onProgress)

/**
 * The speaker actions store: CardFeedbackCoroutine's last kind ("a plain card update": the call, then a
 * reload on success or the failure's message) has the shape of CardUpdateContinuation's speaker merge on
 * the same store, and its (id, text) call is the store's one (Int, String) action, the speaker rename.
 */
val DetailViewModel.cardEditRepository: CardSpeakerActions
    get() = pendingMutationStore

/** Renames speaker [speakerId] to [newName]; without a name nothing is sent and the result is a failure. */
suspend fun CardSpeakerActions.updateCard(speakerId: Int, newName: String?): Result<Unit> =
    if (newName == null) Result.failure(IllegalArgumentException("No speaker name")) else updateSpeaker(speakerId, newName)

/** Reloads the shown card from the server (its transcript carries the speakers' names). */
fun DetailViewModel.refreshCard() {
    val id = currentCard?.id ?: uiState.value.cardItem?.id ?: return
    refreshCard(id, null, null)
}

// Members the first commit's DetailActionCoroutine calls on the view model under other names.

/** The speaker actions (delete, "this is me", the speaker list reload). */
val DetailViewModel.repository: CardSpeakerActions
    get() = pendingMutationStore

suspend fun CardSpeakerActions.refreshSpeakerList() = refreshSpeakers()

/** Reloads the speaker list and the card after a speaker change, rebuilding an open speaker choice. */
suspend fun DetailViewModel.loadSpeakerState() = refreshSpeakersForDialog()

fun DetailViewModel.resolveSpeakerId(card: CardItem?, label: Int, speakerId: Int?): Int? =
    DetailViewModel.resolveSpeakerId(card, label, speakerId)

fun DetailViewModel.resolveSpeakerName(card: CardItem?, label: Int, speakerId: Int?, speakers: List<SpeakerListItem>): String =
    DetailViewModel.resolveSpeakerName(card, label, speakerId, speakers)

/** Marks [cardId] as no longer processing before a new request starts. */
fun ActiveIdTracker.markIdle(cardId: Int) = removeOngoing(cardId)

/** The card websocket service. */
val DetailViewModel.cardService: CardService
    get() = webSocketManager

/** Regenerates card [cardId] over the card websocket (no new language or speaker count); [callback] gets each progress status. */
suspend fun CardService.createCard(cardId: Int, mediaId: String, callback: ((String) -> Unit)?): Result<CardItem> =
    createCardWithDefaults(cardId, mediaId, null, null, callback)

/** Regenerates card [cardId]'s summary over the card websocket (regenerate_summary); [callback] gets each progress status. */
suspend fun CardService.queryCards(cardId: Int, isGenerateSummaryImage: Boolean, mediaId: String, callback: ((String) -> Unit)?): Result<CardItem> =
    processCardSelection(cardId, isGenerateSummaryImage, mediaId, callback)
