package ai.eltano.ui.detail

import ai.eltano.ui.component.CardActionCoroutine

import ai.eltano.R
import ai.eltano.asr.local.LocalAsrResult
import ai.eltano.cache.PendingTodoMutation
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.CardRepository
import ai.eltano.repository.SpeakerRepository
import ai.eltano.repository.SummaryPreferenceRepository
import ai.eltano.repository.UserRepository
import ai.eltano.server.model.BusinessException
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.SubTaskItem
import ai.eltano.server.model.TextInfo
import ai.eltano.server.model.TranscriptionJson
import ai.eltano.server.model.request.TextInfoReq
import ai.eltano.server.model.request.TodoInfoUpdateReq
import ai.eltano.server.model.request.UpdateCardReq
import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.server.model.response.TranscriptionSentenceInfo
import ai.eltano.server.model.response.UpdateCardRes
import ai.eltano.service.ActiveIdTracker
import ai.eltano.service.CardUpdateBus
import ai.eltano.service.UploadProgressTracker
import ai.eltano.service.model.UploadStatus
import ai.eltano.ui.markdown.MarkdownEditorWebView
import ai.eltano.utils.LocaleHelper
import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.DocumentsContract
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.squareup.moshi.Moshi
import app.support.CardSpeakerActions
import java.io.File
import java.io.FileInputStream
import java.net.URLDecoder
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.asr.AsrException
import app.asr.DownloadFailed
import app.asr.TranscriptionCancelled
import app.asr.TranscriptionException
import app.asr.LocalAsrManager
import app.asr.LocalAsrStore
import app.language.getSpeakLanguageCode
import okhttp3.OkHttpClient
import okhttp3.Request
import app.cache.CacheManager
import timber.log.Timber
import card.CardService

/**
 * appContext must be the Application object itself, because the superclass call casts it and any
 * other Context fails with a ClassCastException.
 */
class DetailViewModel internal constructor(
    val appContext: Context,
    savedStateHandle: SavedStateHandle,
    val cardRepository: CardRepository,
    val userRepository: UserRepository,
    val webSocketManager: CardService,
    moshi: Moshi,
    val okHttpClient: OkHttpClient,
    val localAsrEngine: LocalAsrManager,
    internal val localAsrCache: LocalAsrStore,
    internal val cardProcessingTracker: ActiveIdTracker,
    val uploadProgressTracker: UploadProgressTracker,
    val summaryPreferenceRepository: SummaryPreferenceRepository,
    val cacheManager: CacheManager,
    val pendingMutationStore: CardSpeakerActions,
    val monitorClient: MonitorClient,
    val calendarRefreshSignal: CardUpdateBus,
) : AndroidViewModel(appContext as Application) {
    /**
     * Read once from the saved state; -1 when no "id" was passed, which makes init skip both the
     * cache read and the server load.
     */
    private val cardId: Int = (savedStateHandle.get<Int>("id") ?: -1)
    /**
     * Set only from the init cache hit and by updateTitle, and updateTitle writes it only when it
     * already holds the same card.
     */
    private val _cardItemFlow = MutableStateFlow<CardItem?>(null)
    val cardItemFlow: StateFlow<CardItem?> = _cardItemFlow.asStateFlow()
    private val _syncEnabledState = MutableStateFlow(false)
    val syncEnabledState: StateFlow<Boolean> = _syncEnabledState.asStateFlow()

    /**
     * The same instance is exposed as uiState, selectedCard's source and uiStateFlow, so a write
     * through any one of them reaches every reader.
     */
    val _uiState = MutableStateFlow(DetailUiState())
    val uiState: StateFlow<DetailUiState> = _uiState.asStateFlow()
    /** The card the card_detail route shows: uiState's card, null until it is loaded. */
    val selectedCard: StateFlow<CardItem?> = _uiState.map { it.cardItem }.stateIn(viewModelScope, SharingStarted.Eagerly, _uiState.value.cardItem)
    @JvmField val uiStateFlow: MutableStateFlow<DetailUiState> = _uiState
    @JvmField val uploadStatusFlow = MutableStateFlow<DetailActionState>(DetailSingleton.INSTANCE)
    val uploadProgress = uploadProgressTracker.progress

    var retryCount: Int = 0
    /**
     * Each updateMarkdown call cancels the previous job, and that cancel is what makes the 300 ms
     * delay a debounce.
     */
    private var markdownSaveJob: Job? = null
    private var pendingMarkdown: String? = null
    internal var summaryText: String? = null
    private var titleSaveJob: Job? = null

    // The last title / summary PATCHed to card/{id} (SuspendTaskCoroutine kind 2, saveCardText).
    var lastSavedText: String? = null
    var lastSavedMarkdown: String? = null
    internal var titleText: String? = null
    private var mutationFlushJob: Job? = null
    /**
     * One counter serves both enqueueTodoUpdate and savePendingTodoMutation, so a queued patch
     * version and a cached mutation version come from the same rising sequence and can be compared
     * to spot newer edits.
     */
    private var localMutationSeq: Long = 0L
    /**
     * Once set, onProcessingStatus no longer refreshes the card for that status, which gives at
     * most one reload per status while the flag stays true.
     */
    var asrProcessingNotified = false
    var llmProcessingNotified = false
    /**
     * Guards against two local transcriptions at once; each exit path of runLocalAsr and
     * runLocalAsrWithLanguage clears it again.
     */
    private var isLocalAsrActive = false
    private var statusJob: Job? = null
    private var localAsrJob: Job? = null
    /**
     * The working copy: edits land here first, and loadCardDetail keeps its fields other than
     * text, update time and speakers when the server copy arrives.
     */
    var currentCard: CardItem? = null

    /**
     * With a valid id, a cached card with sentences is shown at once with isLoading false; a
     * cached card without sentences, or no cache entry, leaves the default state in place until
     * loadCardDetail finishes.
     */
    init {
        if (cardId > 0) {
            val cached = cacheManager.loadCardDetail(cardId)
            val sentencesEmpty = cached?.textInfo?.transcriptionJson?.sentences.isNullOrEmpty()
            // Show the cached card right away when it already has a transcript
            if (cached != null && !sentencesEmpty) {
                val merged = cacheManager.applyPendingTodo(cached)
                _cardItemFlow.value = merged
                currentCard = merged
                _uiState.update { it.copy(isLoading = false, cardItem = merged) }
            }
            // The card load and the speaker refresh run in separate coroutines, so a slow speaker
            // request does not hold back the card.
            viewModelScope.launch {
                loadCardDetail(cardId)
            }
            viewModelScope.launch {
                pendingMutationStore.refreshSpeakers()
            }
        }
        // Runs for any card id, including -1.
        refreshSummaryPreference()
    }

    /**
     * Cleared in onCleared.
     */
    private val cachedStates = LinkedHashMap<Any, Any>()

    /**
     * One web view per ViewModel, built with the application context on the first read of
     * markdownWebView.
     */
    private val markdownViewLazy = lazy {
        MarkdownEditorWebView(appContext)
    }

    private val _markdownDraft = MutableStateFlow<String?>(null)
    val markdownDraft = _markdownDraft.asStateFlow()
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    private val sectionStates = LinkedHashMap<Any, Any>()

    /**
     * CONFLATED keeps at most one waiting signal: many trySend calls made while a sync runs
     * collapse into one more sync, which then picks up everything queued meanwhile.
     */
    private val todoSyncChannel = Channel<Unit>(Channel.CONFLATED)
    private val pendingUpdates = mutableMapOf<Int, PendingPatch>()
    private val pendingVersions = mutableMapOf<Int, Long>()

    /**
     * Casts the store's repository to SpeakerRepository, so another repository type fails with a
     * ClassCastException.
     */
    val speakers: StateFlow<List<SpeakerListItem>>
        get() = (pendingMutationStore.speakerRepository as SpeakerRepository).speakers

    val markdownWebView: MarkdownEditorWebView
        get() = markdownViewLazy.value

    /** The shared editor web view that the summary pages render the card's markdown in (CardItemContent). */
    fun markdownRenderer(): MarkdownEditorWebView = markdownWebView

    private val _currentPage = MutableStateFlow(0)
    /** The page of the card's pager on screen (summary / transcript, as CardItemContent.renderCardPages lists them). */
    val currentPage: StateFlow<Int> = _currentPage.asStateFlow()

    /** The card's pager settled on [page] (CardItemContent.renderCardPages). */
    fun onPageChanged(page: Int) {
        _currentPage.value = page
    }

    /** Which card each markdown web view shows (set after setMarkdown, read by the init effect). */
    @JvmField val webViewCardIds: MutableMap<MarkdownEditorWebView, Int> = HashMap()

    /**
     * Every user-facing string in this class is read through this context.
     */
    fun localizedContext(): Context = LocaleHelper.localizedContext(appContext)

    /**
     * Lowercases the message and looks for network words: "Connection reset by peer" contains
     * "connection" and yields the localized network_error text, while "Quota exceeded" matches
     * nothing and is returned unchanged. A null message goes straight to network_error.
     */
    fun userFacingError(prefix: String, e: Throwable): String {
        val message = e.message?.lowercase(Locale.ROOT)
            ?: return localizedContext().getString(R.string.network_error)
        return if (
            listOf(
                "connection",
                "network",
                "timeout",
                "socket",
                "reset",
                "broken pipe",
                "end of stream",
                "stream closed",
                "unreachable",
                "no route",
            ).none { message.contains(it) }
        ) {
            e.message ?: prefix
        } else {
            localizedContext().getString(R.string.network_error)
        }
    }

    fun refreshSummaryPreference() {
        val cachedPreference = summaryPreferenceRepository.getCachedPreference()
        // True only when structure, style and detail level are all cached (the repository keeps
        // no preference flow to follow).
        _syncEnabledState.value = cachedPreference != null && cachedPreference.structure != null &&
            cachedPreference.style != null && cachedPreference.detailLevel != null
    }

    fun onCardSelected(cardItem: CardItem) {
        // Both ids are checked, so after reset() clears currentCard a reselect of the same card
        // loads again.
        if (currentCard?.id == cardItem.id && _uiState.value.cardItem?.id == cardItem.id) {
            Timber.d("DetailViewModel: \u76f8\u540c\u5361\u7247\uff0c\u8df3\u8fc7\u91cd\u7f6e - ${cardItem.id}")
            return
        }
        val localCard = applyLocalTranscript(cardItem)
        currentCard = localCard
        // summaryText falls back to the title, then to "", so it is never null after a selection.
        summaryText = localCard.textInfo?.summary ?: localCard.title ?: ""
        titleText = localCard.title ?: ""
        _uiState.value = _uiState.value.copy(
            isLoading = false,
            cardItem = localCard,
            showQuotaBanner = shouldShowQuotaBanner(cardItem),
        )
        startTodoSyncLoop()
        Timber.d("DetailViewModel initialized with card: ${cardItem.id}")
    }

    /**
     * Only cards short of quota qualify. Example: quota short, no local result, summary "Notes",
     * blank transcription and no sentences gives true; the same card with a transcription gives
     * false.
     */
    fun shouldShowQuotaBanner(card: CardItem): Boolean {
        if (card.isQuotaNotEnough != true) return false
        if (card.isLocalTranscript == true) return true
        if (localAsrCache.readResult(card.id) != null) return true
        val textInfo = card.textInfo
        val summaryBlank = textInfo?.summary.isNullOrBlank()
        val transcriptionBlank = textInfo?.transcription.isNullOrBlank()
        val sentencesEmpty = textInfo?.transcriptionJson?.sentences.isNullOrEmpty()
        return !summaryBlank && transcriptionBlank && sentencesEmpty
    }

    /**
     * Fills only a card whose summary, transcription and sentences are all empty and for which the
     * local store holds a result; any other card comes back unchanged.
     */
    fun applyLocalTranscript(cardItem: CardItem): CardItem {
        val textInfo = cardItem.textInfo
        val summaryBlank = textInfo?.summary.isNullOrBlank()
        val transcriptionBlank = textInfo?.transcription.isNullOrBlank()
        val sentencesEmpty = textInfo?.transcriptionJson?.sentences.isNullOrEmpty()
        if (!summaryBlank || !transcriptionBlank || !sentencesEmpty) return cardItem
        val cached = localAsrCache.readResult(cardItem.id) ?: return cardItem
        Timber.d(
            "Apply local ASR: cardId=${cardItem.id}, segments=${cached.segments.size}, textLen=${cached.fullText.length}",
        )
        // Each segment's end is start plus duration: a segment starting at 1.5 with duration 2.0
        // ends at 3.5.
        val sentences = cached.segments.map { segment ->
            TranscriptionSentenceInfo(
                segment.text,
                segment.start,
                segment.start + segment.duration,
            )
        }
        val transcription = TranscriptionJson(sentences)
        // A blank full text becomes null for the first TextInfo field, while the raw text still
        // fills the second.
        val fullText = cached.fullText.takeIf { it.isNotBlank() }
        return cardItem.copy(
            textInfo = TextInfo(fullText, cached.fullText, transcription),
            isQuotaNotEnough = false,
            processingStatus = null,
        )
    }

    suspend fun loadCardDetail(cardId: Int) {
        cardRepository.getCardDetail(cardId).onSuccess { fetched ->
            var card = applyLocalTranscript(cacheManager.applyPendingTodo(fetched))
            summaryText = card.textInfo?.summary ?: card.title ?: ""
            val existing = currentCard
            if (existing != null) {
                card = existing.copy(
                    textInfo = card.textInfo,
                    updatedTime = card.updatedTime,
                    speakerList = card.speakerList,
                )
            }
            currentCard = card
            cacheManager.recordRecentAccess(card)
            _uiState.update { it.copy(cardItem = currentCard) }
        }
    }

    /**
     * Unlike loadCardDetail, this replaces currentCard with the fetched card as a whole.
     */
    fun refreshCard(cardId: Int, onSuccess: (() -> Unit)?, onFailure: (() -> Unit)?) {
        viewModelScope.launch {
            val result = cardRepository.getCardDetail(cardId)
            result.onSuccess { card ->
                currentCard = applyLocalTranscript(cacheManager.applyPendingTodo(card))
                _uiState.update { it.copy(cardItem = currentCard) }
                onSuccess?.invoke()
            }
            result.onFailure { onFailure?.invoke() }
        }
    }

    fun shareCard(
        cardId: Int,
        includeSummary: Boolean,
        includeTranscript: Boolean,
        includeTodo: Boolean,
        includeAudio: Boolean,
    ) {
        viewModelScope.launch {
            // The share menu's three flags and the image flag go to the share request; its link
            // lands in uploadStatusFlow, which ShareActionEffect copies or shares. The callers
            // (ShareActionHandler, ShareActionCallback) pass ShareMenu's (summary, notes, transcript)
            // and the card's has-images flag; createCardShare takes CardShareReq's order (audio,
            // image, summary, transcription), so notes is the recording.
            createCardShare(includeTranscript, includeAudio, includeSummary, includeTodo, cardId)
            // The plain text is built only when currentCard is still the card that was shared.
            val card = currentCard ?: return@launch
            if (card.id != cardId) return@launch
            val content = buildPlainText(card)
            _uiState.update { it.copy(shareContent = content) }
        }
    }

    fun reloadCard(cardId: Int) {
        viewModelScope.launch {
            loadCardDetail(cardId)
        }
    }

    fun retryProcessing(cardId: Int) {
        viewModelScope.launch {
            refreshCard(cardId, null, null)
        }
    }

    /**
     * Reuses the local-ASR download, so audio already fetched for transcription is not fetched
     * again; the progress lambda is empty, and a null file ends the export without a message.
     */
    fun exportAudio(cardId: Int) {
        viewModelScope.launch {
            val card = currentCard ?: _uiState.value.cardItem ?: return@launch
            val audioUrl = card.audioInfo?.url ?: return@launch
            val audioFile = try {
                downloadAudioForLocalAsr(cardId, audioUrl) { }
            } catch (e: java.io.IOException) {
                Timber.w(e, "Audio export download failed: cardId=$cardId")
                _uiState.update { it.copy(error = userFacingError("", e)) }
                return@launch
            } ?: return@launch
            openDownloadsFolder(audioFile)
        }
    }

    /** Downloads the recording at [url] into [target] for the audio export (ExportAudioToFileLambda); null when the server gives no file. */
    suspend fun downloadYtAudio(url: String, target: File): File? = withContext(Dispatchers.IO) {
        // A non-success response or an empty body returns null without creating the target;
        // network or file errors propagate to the caller.
        okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body
            if (!response.isSuccessful || body == null) return@use null
            target.parentFile?.mkdirs()
            body.byteStream().use { input -> target.outputStream().use { output -> input.copyTo(output) } }
            target
        }
    }

    fun clearShareContent() {
        _uiState.update { it.copy(shareContent = null) }
    }

    /**
     * Returns every speaker flag and the flow state to idle, so the next open starts clean.
     */
    fun dismissSpeakerDialog() {
        _uiState.update {
            it.copy(
                showSpeakerSelectSheet = false,
                isSpeakerSaving = false,
                isSpeakerMerging = false,
                selectedSentenceLabel = null,
                speakerError = null,
                speakerFlowState = SpeakerFlowIdle,
            )
        }
    }

    /** The speaker sheet's delete (DetailActionLambda2 kind 1): the speaker goes from the list, the choice is rebuilt. */
    suspend fun deleteSpeaker(speakerId: Int) {
        runSpeakerAction { pendingMutationStore.deleteSpeaker(speakerId) }
    }

    /** The speaker sheet's "this is me" on the own speaker (DetailActionLambda2 kind 2): saved as the user's speaker. */
    suspend fun saveSelfSpeaker(speakerId: Int) {
        runSpeakerAction { pendingMutationStore.saveSelfSpeaker(speakerId) }
    }

    /** The rename sheet's confirm: [speaker] gets [newName]. */
    suspend fun renameSpeaker(speaker: SpeakerListItem, newName: String) {
        runSpeakerAction { pendingMutationStore.updateSpeaker(speaker.id, newName) }
    }

    /** The merge sheet's confirm: [source] is merged into [target]. */
    suspend fun mergeSpeakers(source: SpeakerListItem, target: SpeakerListItem) {
        // Set here and cleared again inside runSpeakerAction, on failure and at its end.
        _uiState.update { it.copy(isSpeakerMerging = true) }
        runSpeakerAction { pendingMutationStore.mergeSpeaker(source.id, target.id) }
    }

    /** Closes the rename / merge sheet; the speaker choice it came from shows again. */
    fun closeSpeakerEditSheets() {
        _uiState.update { it.copy(showSpeakerEditSheet = false, showSpeakerMergeSheet = false, editingSpeaker = null) }
        viewModelScope.launch {
            refreshSpeakersForDialog()
        }
    }

    /** Runs a speaker change, closes the rename / merge sheet and rebuilds the choice; a failure is shown as the speaker error. */
    private suspend fun runSpeakerAction(action: suspend () -> Result<Unit>) {
        _uiState.update { it.copy(isSpeakerSaving = true, speakerError = null) }
        val result = action()
        _uiState.update { it.copy(showSpeakerEditSheet = false, showSpeakerMergeSheet = false, editingSpeaker = null) }
        result.onFailure { e ->
            Timber.w(e, "Speaker change failed")
            _uiState.update {
                it.copy(isSpeakerSaving = false, isSpeakerMerging = false, speakerError = userFacingError(e.message ?: "", e), error = userFacingError(e.message ?: "", e))
            }
        }
        // Runs on success and failure alike, so the list and the card's speakers are reloaded
        // either way.
        refreshSpeakersForDialog()
        // refreshSpeakersForDialog clears speakerError, so this last update writes the failure
        // text back; after success the value left by the refresh is kept.
        _uiState.update { it.copy(isSpeakerSaving = false, isSpeakerMerging = false, speakerError = result.exceptionOrNull()?.let { e -> userFacingError(e.message ?: "", e) } ?: it.speakerError) }
    }

    /** A local transcription of the shown card is running (the progress callbacks only report while it is). */
    val isLocalTranscribing: Boolean
        get() = _uiState.value.isLocalTranscribing

    /** The card's processing status from the server ("asr_processing", "llm_processing"), as the status socket reports it. */
    fun onUploadStatusChanged(status: String) {
        onProcessingStatus(status)
    }

    /**
     * The sheet opens at once with the speakers already loaded (last argument true); the launched
     * refresh then rebuilds the selection with fresh data and false.
     */
    fun openSpeakerDialog(label: Int, speakerId: Int?) {
        val resolvedId = resolveSpeakerId(currentCard ?: _uiState.value.cardItem, label, speakerId)
        val name = resolveSpeakerName(currentCard ?: _uiState.value.cardItem, label, resolvedId, speakers.value)
        _uiState.update {
            it.copy(
                showSpeakerSelectSheet = true,
                selectedSentenceLabel = label,
                speakerFlowState = DetailSpeakerSelection(label, resolvedId, name, speakers.value, true),
            )
        }
        viewModelScope.launch {
            refreshSpeakersForDialog()
        }
    }

    /**
     * Reloads the speaker list and then the card, so names changed by a rename or merge show up;
     * with no selected label the sheet is closed instead of rebuilt.
     */
    suspend fun refreshSpeakersForDialog() {
        val selectedLabel = _uiState.value.selectedSentenceLabel
        val targetCardId = currentCard?.id ?: _uiState.value.cardItem?.id ?: cardId.takeIf { it > 0 }
        pendingMutationStore.refreshSpeakers()
        if (targetCardId != null) {
            loadCardDetail(targetCardId)
        }
        if (selectedLabel == null) {
            dismissSpeakerDialog()
            return
        }
        val card = currentCard ?: _uiState.value.cardItem
        // The explicit id is null here, so the id is read again from the reloaded card's speakers
        // or sentences.
        val speakerId = resolveSpeakerId(card, selectedLabel, null)
        val name = resolveSpeakerName(card, selectedLabel, speakerId, speakers.value)
        _uiState.update {
            it.copy(
                showSpeakerSelectSheet = true,
                isSpeakerSaving = false,
                speakerError = null,
                speakerFlowState = DetailSpeakerSelection(selectedLabel, speakerId, name, speakers.value, false),
            )
        }
    }

    /**
     * Sentences become blank-line-separated paragraphs prefixed with their speaker's name.
     * Example: label 0 named "Host" and text "Hi<period_mark>" gives "Host: Hi"; only the tags are
     * removed, not the text between them.
     */
    private fun buildPlainText(card: CardItem): String {
        val sentences = card.textInfo?.transcriptionJson?.sentences
        if (!sentences.isNullOrEmpty()) {
            val speakerNames = LinkedHashMap<Int, String>()
            card.speakerList?.forEach { info ->
                val label = info.detectedSpeakerLabel
                val name = info.name
                // Unnamed or blank-named speakers are left out, so their sentences print without a
                // prefix.
                if (label != null && name != null && !name.isBlank()) {
                    speakerNames[label] = name
                }
            }
            val markupTags = Regex("</?(?:img_mark|period_mark)>")
            return sentences.joinToString("\n\n") { sentence ->
                val text = markupTags.replace(sentence.text.orEmpty(), "")
                val speaker = sentence.detectedSpeakerLabel?.let { speakerNames[it] }
                if (speaker != null) "$speaker: $text" else text
            }
        }
        // Without sentences, the plain transcription is used, then the summary, then the title,
        // then "".
        card.textInfo?.transcription?.let { return it }
        return card.textInfo?.summary ?: card.title ?: ""
    }

    /**
     * Keeps one file per card under the cache directory's local_asr_audio folder, always named
     * with .m4a whatever the audio format.
     */
    suspend fun downloadAudioForLocalAsr(cardId: Int, url: String?, onProgress: (Float) -> Unit): File? {
        val directory = File(appContext.cacheDir, "local_asr_audio")
        if (!directory.exists()) {
            directory.mkdirs()
        }
        val target = File(directory, "card_$cardId.m4a")
        // A non-empty file already on disk is returned even when url is null, so a card that was
        // downloaded once needs no network.
        if (target.exists() && target.length() > 0L) {
            return target
        }
        if (url != null && !url.isBlank()) {
            Timber.d("Local ASR download start: cardId=$cardId url=$url")
            onProgress(0f)
            return withContext(Dispatchers.IO) {
                okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) return@use null
                    // contentLength is -1 when unknown, and then no progress beyond the initial 0
                    // is reported.
                    val total = body.contentLength()
                    try {
                        body.byteStream().use { input ->
                            target.outputStream().use { output ->
                                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                                var copied = 0L
                                while (true) {
                                    val read = input.read(buffer)
                                    if (read < 0) break
                                    output.write(buffer, 0, read)
                                    copied += read
                                    // Progress is the copied fraction: 512 KiB copied of 2 MiB
                                    // gives 0.25.
                                    if (total > 0) onProgress(copied.toFloat() / total)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // The partial file is deleted before rethrowing, because a non-empty
                        // leftover would be taken as a finished download on the next call.
                        target.delete()
                        throw e
                    }
                    target
                }
            }
        }
        // A null or blank url with no cached file gives null, which callers report as missing
        // audio.
        return null
    }

    /**
     * Uses the card in uiState at call time; the active flag and the transcribing state are set
     * inside the coroutine before the download starts.
     */
    fun startLocalAsr(cardId: Int) {
        if (isLocalAsrActive) return
        val card = _uiState.value.cardItem ?: return
        viewModelScope.launch {
            isLocalAsrActive = true
            _uiState.update { it.copy(isLocalTranscribing = true, transcriptionError = null) }
            runLocalAsr(cardId, card, null)
        }
    }

    /** Names the detail callbacks (DetailCardAction, DetailStateListener, ...) use for members above. */
    var localAsrRunning: Boolean
        get() = isLocalAsrActive
        set(value) { isLocalAsrActive = value }
    fun startLocalAsrTask(cardId: Int, onSuccess: (() -> Unit)?, onFailure: (() -> Unit)?) = refreshCard(cardId, onSuccess, onFailure)
    fun setTodoCompleted(cardId: Int, completed: Boolean) = toggleTodoCompleted(cardId, completed)
    fun updateSubTasks(cardId: Int, children: List<SubTaskItem>) = updateTodoChildren(cardId, children)
    fun loadCard(cardId: Int) = reloadCard(cardId)
    /**
     * The argument order differs from runLocalAsr: the card comes first here.
     */
    suspend fun processCard(card: CardItem, cardId: Int) = runLocalAsr(cardId, card, null)

    /** Members that the detail's coroutine bodies (CardActionCoroutine) call. */
    fun context(): Context = appContext

    /** A synced local transcript's card is shown again: the local transcription is over. */
    fun finishLocalTranscribeLoading() {
        isLocalAsrActive = false
        resetLocalAsrProgress()
    }

    /** A local transcript that could not be saved to the card: the card is no longer processing. */
    fun clearProcessingFlag(card: CardItem) = handleCard(card)

    fun updateTodo(todoId: Int, request: TodoInfoUpdateReq) = enqueueTodoUpdate(todoId, request)

    /**
     * On-device transcription of the shown card (the detail's offline transcription choice): the speaking
     * language's support and the model are checked first (CardActionCoroutine kind 1).
     */
    fun startOfflineTranscription() {
        val card = _uiState.value.cardItem ?: return
        if (isLocalAsrActive) return
        viewModelScope.launch(block = CardActionCoroutine(this, card.id, getSpeakLanguageCode(), card, 1))
    }

    /**
     * The model download dialog's confirm: the shown card is transcribed on the device; its language's model is
     * downloaded first (AsrModelManager.resolveModel).
     */
    fun confirmModelDownload() {
        // The language chosen in the download dialog; when it is null, runLocalAsr falls back to
        // getSpeakLanguageCode.
        val card = _uiState.value.cardItem ?: return
        val language = _uiState.value.pendingLocalUpdateLanguage
        isLocalAsrActive = true
        _uiState.update { it.copy(showModelDownloadConfirm = false, isLocalTranscribing = true, transcriptionError = null) }
        viewModelScope.launch { runLocalAsr(card.id, card, language) }
    }

    /**
     * After the speech language changed (DetailActionLambda2): transcribes the shown card again on
     * the device in the saved language, unless a local transcription is already running.
     */
    fun reTranscribeTodo(cardId: Int) {
        if (isLocalAsrActive) return
        val card = _uiState.value.cardItem ?: return
        viewModelScope.launch {
            isLocalAsrActive = true
            _uiState.update { it.copy(isLocalTranscribing = true, transcriptionError = null) }
            // Unlike runLocalAsr, this path stores and shows the new transcript but does not
            // launch the coroutine that saves it to the card on the server.
            runLocalAsrWithLanguage(cardId, card, null)
        }
    }

    /**
     * The failure callback after a local transcript was synced (DetailCardAction kind 4, handed to
     * startLocalAsrTask): the card is no longer processing, and the shown card's local-ASR progress
     * is cleared.
     */
    fun handleCard(card: CardItem) {
        // The ongoing mark is removed for any card, but progress is reset only when that card is
        // the one on screen.
        cardProcessingTracker.removeOngoing(card.id)
        if (_uiState.value.cardItem?.id == card.id) resetLocalAsrProgress()
    }

    private suspend fun runLocalAsrWithLanguage(cardId: Int, cardItem: CardItem, language: String?) {
        // An empty url falls back to originalUrl; when both are missing or empty the download
        // returns null unless a cached file exists.
        val audioUrl = cardItem.audioInfo?.url?.takeIf { it.isNotEmpty() }
            ?: cardItem.audioInfo?.originalUrl?.takeIf { it.isNotEmpty() }
        val audioFile = try {
            downloadAudioForLocalAsr(cardId, audioUrl) { progress ->
                _uiState.update { it.copy(audioDownloadProgress = progress) }
            }
        } catch (e: java.io.IOException) {
            Timber.w(e, "Local ASR audio download failed (update language): cardId=$cardId")
            _uiState.update {
                it.copy(
                    isLocalTranscribing = false,
                    localAsrPhase = null,
                    audioDownloadProgress = null,
                    transcriptionError = DownloadFailed(e),
                )
            }
            isLocalAsrActive = false
            return
        }
        _uiState.update { it.copy(audioDownloadProgress = null) }
        if (audioFile == null) {
            _uiState.update {
                it.copy(
                    isLocalTranscribing = false,
                    localAsrPhase = null,
                    audioDownloadProgress = null,
                    transcriptionError = AsrException(IllegalStateException("No audio available for cardId=$cardId")),
                )
            }
            isLocalAsrActive = false
            return
        }
        // The callbacks set localModelReady when the model is usable, scale the engine's 0 to 100
        // percent into 0 to 1 (40 becomes 0.4) with its phase, and append each segment's text to
        // the partial transcript.
        val result = localAsrEngine.transcribe(
            cardId,
            audioFile,
            language ?: getSpeakLanguageCode(),
            { _uiState.update { it.copy(localModelReady = true) } },
            { percent, phase -> _uiState.update { it.copy(modelDownloadProgress = percent / 100f, localAsrPhase = phase) } },
            { segment -> _uiState.update { it.copy(localAsrPartialText = (it.localAsrPartialText ?: "") + segment.text) } },
        )
        result.onSuccess { asrResult: LocalAsrResult ->
            localAsrCache.writeResult(asrResult)
            summaryText = asrResult.fullText
            // Built from the card captured at the start, so a card that gained a summary or
            // transcript in the meantime comes back without the local text.
            val updated = applyLocalTranscript(cardItem).copy(isQuotaNotEnough = false, processingStatus = null)
            viewModelScope.launch {
                applyUpdatedCard(updated)
            }
        }
        result.exceptionOrNull()?.let { e ->
            Timber.e(e, "Local update language failed: cardId=$cardId")
            // A cancel the user asked for clears progress without showing an error.
            if (e is TranscriptionCancelled && e.isUserInitiated) {
                _uiState.update {
                    it.copy(
                        isLocalTranscribing = false,
                        localAsrPhase = null,
                        localAsrPartialText = null,
                        localTranscribeProgress = 0f,
                    )
                }
            } else {
                // A TranscriptionException is kept as it is; another Exception is wrapped in
                // AsrException, and a Throwable that is not an Exception is first wrapped in
                // RuntimeException.
                val error = e as? TranscriptionException ?: AsrException(e as? Exception ?: RuntimeException(e))
                _uiState.update {
                    it.copy(
                        isLocalTranscribing = false,
                        localAsrPhase = null,
                        localAsrPartialText = null,
                        localTranscribeProgress = 0f,
                        transcriptionError = error,
                    )
                }
            }
        }
        isLocalAsrActive = false
    }

    /**
     * Same steps as runLocalAsrWithLanguage, plus the server save on success; the caller sets
     * isLocalAsrActive, and each exit here clears it.
     */
    suspend fun runLocalAsr(cardId: Int, cardItem: CardItem, language: String?) {
        val audioUrl = cardItem.audioInfo?.url?.takeIf { it.isNotEmpty() }
            ?: cardItem.audioInfo?.originalUrl?.takeIf { it.isNotEmpty() }
        val audioFile = try {
            downloadAudioForLocalAsr(cardId, audioUrl) { progress ->
                _uiState.update { it.copy(audioDownloadProgress = progress) }
            }
        } catch (e: java.io.IOException) {
            Timber.w(e, "Local ASR audio download failed: cardId=$cardId")
            _uiState.update {
                it.copy(
                    isLocalTranscribing = false,
                    localAsrPhase = null,
                    audioDownloadProgress = null,
                    transcriptionError = DownloadFailed(e),
                )
            }
            isLocalAsrActive = false
            return
        }
        _uiState.update { it.copy(audioDownloadProgress = null) }
        if (audioFile == null) {
            Timber.w("Local ASR audio missing: cardId=$cardId")
            _uiState.update {
                it.copy(
                    isLocalTranscribing = false,
                    localAsrPhase = null,
                    audioDownloadProgress = null,
                    transcriptionError = AsrException(IllegalStateException("No audio available for cardId=$cardId")),
                )
            }
            isLocalAsrActive = false
            return
        }
        val result = localAsrEngine.transcribe(
            cardId,
            audioFile,
            language ?: getSpeakLanguageCode(),
            { _uiState.update { it.copy(localModelReady = true) } },
            { percent, phase -> _uiState.update { it.copy(modelDownloadProgress = percent / 100f, localAsrPhase = phase) } },
            { segment -> _uiState.update { it.copy(localAsrPartialText = (it.localAsrPartialText ?: "") + segment.text) } },
        )
        result.onSuccess { asrResult: LocalAsrResult ->
            localAsrCache.writeResult(asrResult)
            val text = asrResult.fullText
            Timber.d("Local ASR success: cardId=$cardId textLen=${text.length}")
            summaryText = text
            val updated = applyLocalTranscript(cardItem).copy(isQuotaNotEnough = false, processingStatus = null)
            viewModelScope.launch {
                applyUpdatedCard(updated)
            }
            // The transcript is saved to the card on the server (CardActionCoroutine kind 2).
            viewModelScope.launch(block = CardActionCoroutine(asrResult, this, cardId, cardItem, 2))
        }
        result.exceptionOrNull()?.let { e ->
            Timber.e(e, "Local ASR failed: cardId=$cardId")
            if (e is TranscriptionCancelled && e.isUserInitiated) {
                _uiState.value = _uiState.value.copy(
                    isLocalTranscribing = false,
                    localAsrPhase = null,
                    localAsrPartialText = null,
                    localTranscribeProgress = 0f,
                )
            } else {
                val error = e as? TranscriptionException ?: AsrException(e as? Exception ?: RuntimeException(e))
                _uiState.value = _uiState.value.copy(
                    isLocalTranscribing = false,
                    localAsrPhase = null,
                    localAsrPartialText = null,
                    localTranscribeProgress = 0f,
                    transcriptionError = error,
                )
            }
        }
        isLocalAsrActive = false
    }

    /**
     * Leaves transcriptionError and the card untouched, so an error already shown stays visible.
     */
    private fun resetLocalAsrProgress() {
        _uiState.update {
            it.copy(
                isLocalTranscribing = false,
                localAsrPhase = null,
                localAsrPartialText = null,
                localTranscribeProgress = 0f,
                audioDownloadProgress = null,
            )
        }
    }

    /**
     * Clears every local-ASR progress field with the new card, and records the card in the
     * recent-access cache so the next open shows it from there.
     */
    private fun applyUpdatedCard(card: CardItem) {
        currentCard = card
        _uiState.update {
            it.copy(
                cardItem = card,
                isLocalTranscribing = false,
                showQuotaBanner = true,
                localAsrPhase = null,
                localAsrPartialText = null,
                localTranscribeProgress = 0f,
                audioDownloadProgress = null,
            )
        }
        cacheManager.recordRecentAccess(card)
    }

    /**
     * Upload tracking for "card_<id>" stops first, whatever the outcome. The scenario is TIME from
     * confirmRegenerate and AGENTIC from confirmTranslate, and it is stored for the quota prompt
     * on code 4102.
     */
    internal fun handleRegenerateResult(result: Result<Any>, cardId: Int, scenario: RegenerateQuotaScenario) {
        uploadProgressTracker.stopTracking("card_$cardId")
        result.onSuccess { _ ->
            // The request answers with a task id, not the card: the shown card stays until the
            // reload below.
            val card = currentCard ?: return@onSuccess
            cardProcessingTracker.removeOngoing(cardId)
            calendarRefreshSignal.emitOptimisticUpdate(card)
            currentCard = card
            _uiState.update {
                it.copy(
                    isLoading = false,
                    cardItem = card,
                    message = localizedContext().getString(R.string.detail_regenerate_success),
                    regenerateMode = null,
                    regenerateStep = null,
                )
            }
            viewModelScope.launch {
                // The fresh copy replaces the card shown above once the server answers.
                currentCard?.let { loadCardDetail(it.id) }
            }
        }
        val e = result.exceptionOrNull() ?: return
        cardProcessingTracker.removeOngoing(cardId)
        val isBusinessError = e is BusinessException
        // Code 5020 shows the translate-to-empty message, clears any error and reloads the card,
        // skipping the monitoring report.
        if (isBusinessError && (e as BusinessException).code == 5020) {
            _uiState.update {
                it.copy(
                    message = localizedContext().getString(R.string.error_message_Translate_To_Empty),
                    error = null,
                    regenerateMode = null,
                    regenerateStep = null,
                )
            }
            refreshCard(cardId, null, null)
            return
        }
        if (isBusinessError && (e as BusinessException).code == 4102) {
            _uiState.update {
                it.copy(
                    pendingQuotaInsufficient = scenario,
                    regenerateMode = null,
                    regenerateStep = null,
                )
            }
        } else {
            val message = userFacingError(localizedContext().getString(R.string.detail_regenerate_failed), e)
            monitorClient.captureException(
                e,
                "card.detail",
                mapOf("action" to "regenerate_card_failed", "card_id" to cardId.toString()),
            )
            _uiState.update {
                it.copy(
                    error = message,
                    regenerateMode = null,
                    regenerateStep = null,
                )
            }
        }
    }

    /**
     * Reports the file's location through uiState's message; only a file in a public Download
     * folder leads to the three attempts to open that folder, and any outcome ends with a message
     * or an opened screen.
     */
    fun openDownloadsFolder(file: File) {
        try {
            if (!file.exists()) {
                Timber.e("File does not exist: ${file.absolutePath}")
                _uiState.value = _uiState.value.copy(
                    message = localizedContext().getString(
                        R.string.detail_export_audio_success_file_not_found_format,
                        file.absolutePath,
                    ),
                )
                return
            }
            Timber.d("Opening Downloads directory:")
            Timber.d("  File: ${file.name} (${file.length()} bytes)")
            Timber.d("  File path: ${file.absolutePath}")
            // "/storage/emulated/0/Download/a.m4a" qualifies;
            // "/storage/emulated/0/Android/data/x/files/Download/a.m4a" does not, because
            // app-specific storage cannot be opened through the shared Download document.
            if (file.absolutePath.contains("/Download/") && !file.absolutePath.contains("/Android/data/")) {
                try {
                    // Document URI of the Download folder on primary external storage, viewed as a
                    // directory with read access granted.
                    val uri = DocumentsContract.buildDocumentUri(
                        "com.android.externalstorage.documents",
                        "primary:Download",
                    )
                    Timber.d("Opening Downloads directory with URI: $uri")
                    val intent = Intent("android.intent.action.VIEW")
                    intent.setDataAndType(uri, "vnd.android.document/directory")
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    appContext.startActivity(intent)
                    Timber.d("Opened Downloads directory successfully")
                    return
                } catch (e: Exception) {
                    Timber.w(e, "Failed to open Downloads with DocumentsContract: ${e.message}")
                    try {
                        val uri = DocumentsContract.buildDocumentUri(
                            "com.android.externalstorage.documents",
                            "primary:Download",
                        )
                        // Second attempt: the folder picker, opened at the same folder through the
                        // INITIAL_URI extra.
                        val intent = Intent("android.intent.action.OPEN_DOCUMENT_TREE")
                        intent.putExtra("android.provider.extra.INITIAL_URI", uri)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        appContext.startActivity(intent)
                        Timber.d("Opened Downloads directory via ACTION_OPEN_DOCUMENT_TREE")
                        return
                    } catch (e2: Exception) {
                        Timber.w(e2, "Failed with ACTION_OPEN_DOCUMENT_TREE: ${e2.message}")
                        try {
                            // Last attempt: the same document URI sent explicitly to the
                            // platform's documents UI package.
                            val intent = Intent("android.intent.action.VIEW")
                            intent.setDataAndType(
                                Uri.parse("content://com.android.externalstorage.documents/document/primary:Download"),
                                "vnd.android.document/directory",
                            )
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.setPackage("com.android.documentsui")
                            appContext.startActivity(intent)
                            Timber.d("Opened Downloads directory using system file manager")
                            return
                        } catch (e3: Exception) {
                            Timber.w(e3, "Failed to open with system file manager: ${e3.message}")
                            Timber.e("All methods failed to open Downloads directory")
                            // The sibling file names are only logged, to help trace why every
                            // attempt failed.
                            val fileNames = file.parentFile?.listFiles()?.map { it.name } ?: emptyList()
                            Timber.d("Files in directory: $fileNames")
                            _uiState.value = _uiState.value.copy(
                                message = localizedContext().getString(
                                    R.string.detail_export_audio_success_saved_to_path_format,
                                    file.absolutePath,
                                ),
                            )
                            return
                        }
                    }
                }
            }
            Timber.w("File is not in public Downloads directory: ${file.absolutePath}")
            _uiState.value = _uiState.value.copy(
                message = localizedContext().getString(
                    R.string.detail_export_audio_success_open_file_manager_hint_format,
                    file.absolutePath,
                ),
            )
        } catch (e: Exception) {
            Timber.e(e, "Failed to open file manager")
            monitorClient.captureException(e, "card.detail", mapOf("action" to "open_file_manager"))
            _uiState.value = _uiState.value.copy(
                message = localizedContext().getString(
                    R.string.detail_export_audio_success_open_file_manager_hint_format,
                    file.absolutePath,
                ),
            )
        }
    }

    /**
     * The scan runs asynchronously and its callback only logs; a failure to start the scan is
     * logged and rethrown.
     */
    private fun registerWithMediaStore(file: File, mimeType: String) {
        try {
            MediaScannerConnection.scanFile(
                appContext,
                arrayOf(file.absolutePath),
                arrayOf(mimeType),
            ) { scannedPath, uri ->
                Timber.d("Media scan completed: $scannedPath -> $uri")
            }
            Timber.d("MediaScannerConnection triggered for file: ${file.absolutePath}")
        } catch (e: Exception) {
            Timber.w(e, "Failed to register file with MediaStore: ${file.absolutePath}")
            throw e
        }
    }

    /**
     * Only logs: a mismatch or read failure produces a warning, and every exception is caught.
     * Files under 12 bytes are skipped.
     */
    private fun verifyAudioHeader(file: File) {
        try {
            if (file.length() < 12L) {
                Timber.w("File too small to verify header: ${file.length()} bytes")
                return
            }
            FileInputStream(file).use { stream ->
                val header = ByteArray(12)
                val read = stream.read(header)
                if (read < 12) {
                    Timber.w("Could not read enough bytes for header verification: $read")
                    return@use
                }
                when (val extension = file.extension.lowercase(Locale.ROOT)) {
                    "m4a", "mp4" -> {
                        // MP4 and M4A pass with "ftyp" at offset 4 or 8, or "mdat" at offset 0.
                        if (String(header, 4, 4, Charsets.UTF_8) != "ftyp" &&
                            String(header, 0, 4, Charsets.UTF_8) != "mdat" &&
                            String(header, 8, 4, Charsets.UTF_8) != "ftyp"
                        ) {
                            Timber.w("M4A file header verification failed. Header: ${formatHeader(header)}")
                        }
                    }
                    "mp3" -> {
                        // An MPEG frame starts with 0xFF and the top three bits of the next byte
                        // set: 0xFF 0xFB passes since 0xFB and 0xE0 gives 0xE0; a file with an ID3
                        // tag passes too.
                        val frameSync = header[0] == (-1).toByte() && (header[1].toInt() and 0xE0) == 0xE0
                        if (!frameSync && String(header, 0, 3, Charsets.UTF_8) != "ID3") {
                            Timber.w("MP3 file header verification failed. Header: ${formatHeader(header)}")
                        }
                    }
                    "ogg" -> {
                        if (String(header, 0, 4, Charsets.UTF_8) != "OggS") {
                            Timber.w("OGG file header verification failed. Header: ${formatHeader(header)}")
                        }
                    }
                    "wav" -> {
                        if (String(header, 0, 4, Charsets.UTF_8) != "RIFF") {
                            Timber.w("WAV file header verification failed. Header: ${formatHeader(header)}")
                        }
                    }
                    else -> Timber.d("Skipping header verification for extension: $extension")
                }
            }
        } catch (e: Exception) {
            Timber.w(e, "Failed to verify audio file header")
        }
    }

    /**
     * Two-digit upper-case hex per byte, space-separated: bytes 0x00 0x00 0x00 0x20 give "00 00 00
     * 20", and -1 gives "FF".
     */
    private fun formatHeader(header: ByteArray): String = header.joinToString(" ") { "%02X".format(it) }

    /**
     * Any other status, null included, keeps the previous regenerateStep; the first
     * "asr_processing" and the first "llm_processing" each trigger one card refresh.
     */
    private fun onProcessingStatus(status: String?) {
        val uploadStatus = when (status) {
            "asr_processing" -> UploadStatus.ASR_PROCESSING
            "llm_processing" -> UploadStatus.LLM_PROCESSING
            else -> _uiState.value.regenerateStep
        }
        _uiState.value = _uiState.value.copy(regenerateStep = uploadStatus)
        val card = _uiState.value.cardItem ?: return
        if (status == "asr_processing") {
            if (!asrProcessingNotified) {
                asrProcessingNotified = true
                refreshCard(card.id, null, null)
            }
        } else if (status == "llm_processing" && !llmProcessingNotified) {
            llmProcessingNotified = true
            refreshCard(card.id, null, null)
        }
    }

    /**
     * Ids of zero or below are never blocked, since new items cannot be queued for deletion; the
     * loop is started before the signal so the signal has a reader.
     */
    fun queueTodoUpdate(todoId: Int, request: TodoInfoUpdateReq, version: Long) {
        // Deleted todos take no further updates
        if (todoId > 0 && pendingVersions.containsKey(todoId)) return
        pendingUpdates[todoId] = PendingPatch(request, version)
        startTodoSyncLoop()
        todoSyncChannel.trySend(Unit)
    }

    private fun enqueueTodoUpdate(todoId: Int, request: TodoInfoUpdateReq) {
        queueTodoUpdate(todoId, request, ++localMutationSeq)
    }

    /**
     * At most one loop runs; it suspends on the channel and runs one sync per signal in turn, so
     * two syncs never overlap.
     */
    fun startTodoSyncLoop() {
        if (mutationFlushJob?.isActive == true) return
        mutationFlushJob = viewModelScope.launch {
            for (trigger in todoSyncChannel) {
                syncTodoChanges()
            }
        }
    }

    /**
     * Works on snapshots and afterwards removes only entries whose version is unchanged. Example:
     * a patch at version 5 is sent, the user edits again and version 6 replaces it; on success the
     * stored 6 differs from 5, so it stays for the next round.
     */
    suspend fun syncTodoChanges() {
        val card = currentCard ?: return
        val updatesSnapshot = pendingUpdates.toMap()
        val deletionsSnapshot = pendingVersions.toMap()
        // Read before the request, so only the mutation that existed when the request left is
        // cleared after success.
        val pendingMutation = cacheManager.loadPendingTodoMutation(card.id)
        if (updatesSnapshot.isEmpty() && deletionsSnapshot.isEmpty()) return
        // Updates follow the order of the current children, the rest keep their queue order
        val orderedUpdates = buildList {
            val childIds = (card.todoInfo?.children ?: emptyList()).map { it.id }
            val added = LinkedHashSet<Int>()
            for (childId in childIds) {
                val patch = updatesSnapshot[childId]
                if (patch != null) {
                    add(childId to patch)
                    added.add(childId)
                }
            }
            for ((todoId, patch) in updatesSnapshot) {
                if (!added.contains(todoId)) {
                    add(todoId to patch)
                }
            }
        }
        // Temporary ids whose request has no id are creations, listed in request order because the
        // server's new ids are matched to them by position.
        val newTodoIds = ArrayList<Int>()
        for ((todoId, patch) in orderedUpdates) {
            if (todoId <= 0 && patch.req.id == null) {
                newTodoIds.add(todoId)
            }
        }
        // Updates come first, then one isDeleted request per deletion.
        val requests = buildList {
            addAll(orderedUpdates.map { it.second.req })
            for (todoId in deletionsSnapshot.keys) {
                add(TodoInfoUpdateReq(id = todoId, isDeleted = true))
            }
        }
        val result = cardRepository.updateCardReq(card.id, UpdateCardReq(null, requests))
        result.onSuccess { value ->
            // An answer without a body (Unit) created no todos.
            val response = value as? UpdateCardRes
            for ((todoId, patch) in updatesSnapshot) {
                val current = pendingUpdates[todoId]
                if (current != null && current.version == patch.version) {
                    pendingUpdates.remove(todoId)
                }
            }
            for ((todoId, version) in deletionsSnapshot) {
                val current = pendingVersions[todoId]
                if (current != null && current == version) {
                    pendingVersions.remove(todoId)
                }
            }
            // Example: newTodoIds [-1, -2] and created ids [501, 502] map -1 to 501 and -2 to 502;
            // extra ids on either side are dropped by zip.
            val createdIds = response?.todoIdListOrEmpty() ?: emptyList()
            if (createdIds.isNotEmpty()) {
                val latest = currentCard ?: return@onSuccess
                val todoInfo = latest.todoInfo ?: return@onSuccess
                // Temporary ids of new todos map to the ids the server assigned
                val idMapping = newTodoIds.zip(createdIds).toMap()
                val children = (todoInfo.children ?: emptyList()).map { child ->
                    val realId = idMapping[child.id]
                    if (realId != null) child.copy(id = realId) else child
                }
                var remapped = false
                for ((tempId, realId) in idMapping) {
                    // A patch still under a temporary id was queued while the request ran; it is
                    // moved to the real id, and a creation request becomes an update of the
                    // created item by setting the id and clearing parentId.
                    val patch = pendingUpdates.remove(tempId)
                    if (patch != null) {
                        val request = if (patch.req.id == null) {
                            patch.req.copy(id = realId, parentId = null)
                        } else {
                            patch.req.copy(id = realId)
                        }
                        val existing = pendingUpdates[realId]
                        // An existing patch for the real id with a higher version wins over the
                        // moved one.
                        if (existing == null || existing.version <= patch.version) {
                            pendingUpdates[realId] = PendingPatch(request, patch.version)
                            remapped = true
                        }
                    }
                }
                // Built from the latest currentCard, not the snapshot, so edits made during the
                // request are kept while the temporary ids are replaced.
                currentCard = latest.copy(todoInfo = todoInfo.copy(children = children))
                _uiState.value = _uiState.value.copy(cardItem = currentCard)
                if (remapped) {
                    startTodoSyncLoop()
                    todoSyncChannel.trySend(Unit)
                }
            }
            // The cached mutation is deleted only when its version still matches; a newer save
            // during the request survives to overlay the next load, and any failure here is only
            // logged.
            if (pendingMutation != null) {
                val todoCardId = card.id
                val version = pendingMutation.version
                runCatching {
                    val latestMutation = cacheManager.loadPendingTodoMutation(todoCardId)
                    if (latestMutation == null || latestMutation.version != version) {
                        false
                    } else {
                        cacheManager.removePendingTodoMutation(todoCardId)
                        true
                    }
                }.onFailure { e ->
                    Timber.w(
                        e,
                        "\u6309\u7248\u672c\u6e05\u7406 pending todo mutation \u5931\u8d25\uff0ccardId=$todoCardId version=$version",
                    )
                }
            }
            currentCard?.let { calendarRefreshSignal.emitOptimisticUpdate(it) }
            Timber.d("Todo\u540c\u6b65\u6210\u529f(\u589e\u91cf): cardId=${card.id}, items=${requests.size}")
        }
        // The pending maps are left as they were, so the next signal sends the same changes again.
        result.onFailure { e ->
            Timber.e(e, "Todo\u540c\u6b65\u5931\u8d25(\u589e\u91cf)")
            monitorClient.captureException(e, "card.detail", mapOf("action" to "todo_sync_incremental"))
            _uiState.value = _uiState.value.copy(
                error = localizedContext().getString(R.string.common_update_failed_with_reason, userFacingError("", e)),
            )
        }
    }

    fun savePendingTodoMutation(card: CardItem): Long {
        val todoInfo = card.todoInfo ?: return 0L
        val version = ++localMutationSeq
        val children = todoInfo.children?.map { it.copy() }
        cacheManager.savePendingTodoMutation(
            PendingTodoMutation(card.id, todoInfo.name, todoInfo.isCompleted, children, version, System.currentTimeMillis()),
        )
        return version
    }

    /**
     * The card is captured at call time, the working copy and recent-access cache change when the
     * job starts, and uiState is not updated here. Typing "a" then "ab" within 300 ms cancels the
     * first job and saves only "ab"; after a failed save lastSavedMarkdown stays, so the same text
     * can be sent again.
     */
    fun updateMarkdown(markdown: String) {
        val card = currentCard ?: return
        pendingMarkdown = markdown
        markdownSaveJob?.cancel()
        markdownSaveJob = viewModelScope.launch {
            val latestMarkdown = pendingMarkdown ?: return@launch
            val updated = card.copy(textInfo = card.textInfo?.copy(summary = latestMarkdown))
            currentCard = updated
            cacheManager.recordRecentAccess(updated)
            // Server save as SuspendTaskCoroutine.saveCardText (debounce, skip the saved text, PATCH card/{id}).
            delay(300L)
            if (latestMarkdown == lastSavedMarkdown) return@launch
            cardRepository.updateCardReq(card.id, UpdateCardReq(TextInfoReq(summary = latestMarkdown)))
                .onSuccess { lastSavedMarkdown = latestMarkdown }
        }
    }

    fun updateTitle(title: String) {
        val card = currentCard ?: return
        // Line breaks are removed: "Team\nsync" becomes "Teamsync".
        val newTitle = title.replace("\n", "")
        val updated = card.copy(title = newTitle)
        currentCard = updated
        _uiState.value = _uiState.value.copy(cardItem = updated)
        // The selected-card flow is updated only when it already holds this card, so another card
        // there is never replaced.
        val selected = _cardItemFlow.value
        if (selected != null && selected.id == updated.id) {
            _cardItemFlow.value = updated
        }
        titleSaveJob?.cancel()
        titleSaveJob = viewModelScope.launch {
            cacheManager.recordRecentAccess(card.copy(title = newTitle))
            // Server save as SuspendTaskCoroutine.saveCardText (debounce, skip the saved text, PATCH card/{id}).
            delay(300L)
            // A failed save leaves lastSavedText as it was, so the same title is sent again on the
            // next edit.
            if (newTitle == lastSavedText) return@launch
            cardRepository.updateCardReq(card.id, UpdateCardReq(TextInfoReq(newTitle)))
                .onSuccess { lastSavedText = newTitle }
        }
    }

    override fun onCleared() {
        // A running engine is cancelled first, so no progress callback writes into the state of a
        // cleared ViewModel.
        if (isLocalAsrActive) {
            localAsrEngine.cancelTranscription()
            isLocalAsrActive = false
        }
        localAsrJob?.cancel()
        localAsrJob = null
        (markdownWebView.parent as? ViewGroup)?.removeView(markdownWebView)
        val webView = markdownWebView
        webView.bridge.onMarkdownChange = null
        webView.removeJavascriptInterface("Android")
        webView.stopLoading()
        webView.webChromeClient = null
        webView.webViewClient = WebViewClient()
        webView.loadUrl("about:blank")
        webView.clearHistory()
        webView.clearCache(true)
        webView.destroy()
        cachedStates.clear()
    }

    /**
     * Diffs the new children against the old: positive ids that disappeared are queued as
     * deletions, new named items are queued as creations with a computed sort order, and existing
     * items whose trimmed name changed are queued as renames.
     */
    fun updateTodoChildren(cardId: Int, children: List<SubTaskItem>) {
        val card = _uiState.value.cardItem ?: return
        val todoInfo = card.todoInfo ?: return
        if (card.id != cardId) return
        val oldChildren = todoInfo.children ?: emptyList()
        val oldById = oldChildren.associateBy { it.id }
        val oldIds = oldChildren.map { it.id }.filter { it > 0 }.toSet()
        val updatedCard = card.copy(todoInfo = todoInfo.copy(children = children))
        currentCard = updatedCard
        _uiState.value = _uiState.value.copy(cardItem = updatedCard)
        cacheManager.recordRecentAccess(updatedCard)
        savePendingTodoMutation(updatedCard)
        calendarRefreshSignal.emitOptimisticUpdate(updatedCard)
        val newIds = children.map { it.id }.filter { it > 0 }.toSet()
        // Read back after savePendingTodoMutation above, so every patch from this call carries the
        // version of the mutation just saved; 0 when none is cached.
        val baseVersion = cacheManager.loadPendingTodoMutation(card.id)?.version ?: 0L
        for (removedId in oldIds - newIds) {
            if (removedId <= 0) continue
            pendingVersions[removedId] = baseVersion
            pendingUpdates.remove(removedId)
            startTodoSyncLoop()
            todoSyncChannel.trySend(Unit)
        }
        // New items get a sort order between their neighbours
        val sortOrders = children.map { it.sortOrder }.toMutableList()
        children.forEachIndexed { index, child ->
            if (child.id <= 0) {
                val name = child.name?.trim() ?: ""
                // New items with a blank name are shown but not sent to the server.
                if (name.isNotEmpty()) {
                    val previous = sortOrders.getOrNull(index - 1)
                    val next = sortOrders.getOrNull(index + 1)
                    val sortOrder = when {
                        previous != null && next != null -> (next + previous) / 2
                        previous != null -> previous + 100000000000L
                        next != null -> next - 100000000000L
                        else -> Random.nextLong()
                    }
                    sortOrders[index] = sortOrder
                    queueTodoUpdate(
                        child.id,
                        TodoInfoUpdateReq(name = name, parentId = todoInfo.id, sortOrder = sortOrder),
                        baseVersion,
                    )
                }
            }
        }
        for (child in children.filter { it.id > 0 }) {
            val previous = oldById[child.id]
            val name = child.name?.trim() ?: ""
            val previousName = previous?.name?.trim() ?: ""
            // Only a changed trimmed name is sent; an unknown positive id, with no old entry, is
            // not.
            if (previous != null && name != previousName) {
                queueTodoUpdate(child.id, TodoInfoUpdateReq(id = child.id, name = name), baseVersion)
            }
        }
    }

    fun toggleTodoCompleted(cardId: Int, completed: Boolean) {
        val card = _uiState.value.cardItem ?: return
        val todoInfo = card.todoInfo ?: return
        currentCard = card.copy(todoInfo = todoInfo.copy(isCompleted = completed))
        _uiState.value = _uiState.value.copy(cardItem = currentCard)
        currentCard?.let { updated ->
            cacheManager.recordRecentAccess(updated)
            savePendingTodoMutation(updated)
            calendarRefreshSignal.emitOptimisticUpdate(updated)
        }
        val repeatType = todoInfo.repeatType
        if (repeatType != null && !repeatType.isBlank() && completed) {
            viewModelScope.launch {
                enqueueTodoUpdate(todoInfo.id, TodoInfoUpdateReq(id = todoInfo.id, isCompleted = true))
                refreshCard(cardId, null, null)
            }
            return
        }
        enqueueTodoUpdate(todoInfo.id, TodoInfoUpdateReq(id = todoInfo.id, isCompleted = completed))
    }

    fun renameTodo(cardId: Int, newName: String) {
        val card = _uiState.value.cardItem ?: return
        val todoInfo = card.todoInfo ?: return
        if (card.id != cardId) return
        val updated = card.copy(todoInfo = todoInfo.copy(name = newName))
        currentCard = updated
        _uiState.value = _uiState.value.copy(cardItem = updated)
        cacheManager.recordRecentAccess(updated)
        savePendingTodoMutation(updated)
        calendarRefreshSignal.emitOptimisticUpdate(updated)
        enqueueTodoUpdate(todoInfo.id, TodoInfoUpdateReq(id = todoInfo.id, name = newName))
    }

    /**
     * After cancelling, the card is reloaded from the server so the partial transcript gives way
     * to the server's text.
     */
    fun cancelLocalAsr() {
        localAsrEngine.cancelTranscription()
        localAsrJob?.cancel()
        localAsrJob = null
        isLocalAsrActive = false
        _uiState.value = _uiState.value.copy(
            isLocalTranscribing = false,
            localAsrPhase = null,
            localAsrPartialText = null,
            localTranscribeProgress = 0f,
        )
        viewModelScope.launch {
            currentCard?.let { loadCardDetail(it.id) }
        }
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    fun clearMessage() {
        _uiState.value = _uiState.value.copy(message = null)
    }

    /**
     * Sends the request only when a language was picked and no regenerate is running; the dialog
     * and pending language are cleared before the request.
     */
    fun confirmTranslate() {
        val card = _uiState.value.cardItem ?: return
        val targetCardId = card.id
        val language = _uiState.value.pendingTranslateLanguage
        if (language != null && _uiState.value.regenerateMode == null) {
            _uiState.update { it.copy(isTranslateDialogVisible = false, pendingTranslateLanguage = null) }
            viewModelScope.launch {
                handleRegenerateResult(
                    cardRepository.regenerateCard(targetCardId, language),
                    targetCardId,
                    RegenerateQuotaScenario.AGENTIC,
                )
            }
        }
    }

    /**
     * Likes card [cardId] (the more menu's "Like", CardItemClickAction kinds 0/1): CardFeedbackCoroutine kind 2
     * toggles the card's feedback to "0" (or back) and sends PUT card/{id}/feedback.
     */
    fun loadLlmResult(cardId: Int) {
        viewModelScope.launch { CardFeedbackCoroutine(2, cardId, this@DetailViewModel, _uiState.value.cardItem?.feedbackType).submitFeedback() }
    }

    /** Dislikes card [cardId] ("Dislike", CardItemClickAction kinds 2/3): CardFeedbackCoroutine kind 1, feedback "1". */
    fun loadSummaryResult(cardId: Int) {
        viewModelScope.launch { CardFeedbackCoroutine(1, cardId, this@DetailViewModel, _uiState.value.cardItem?.feedbackType).submitFeedback() }
    }

    /**
     * The dialog closes in every case, but the request is sent only when no regenerate is running.
     */
    fun confirmRegenerate() {
        val card = _uiState.value.cardItem ?: return
        val targetCardId = card.id
        _uiState.update { it.copy(isRegenerateDialogVisible = false) }
        if (_uiState.value.regenerateMode == null) {
            viewModelScope.launch {
                handleRegenerateResult(
                    cardRepository.regenerateCard(targetCardId, null),
                    targetCardId,
                    RegenerateQuotaScenario.TIME,
                )
            }
        }
    }

    fun copyContent(content: String) {
        _uiState.value = _uiState.value.copy(
            message = localizedContext().getString(R.string.detail_content_copied),
        )
        Timber.d("Content copied to clipboard")
    }

    fun reset() {
        _uiState.value = DetailUiState()
        currentCard = null
        Timber.d("DetailViewModel: \u72b6\u6001\u5df2\u91cd\u7f6e\uff0c\u5305\u62ec\u97f3\u9891\u548c\u56fe\u7247\u7f13\u5b58")
    }

    companion object {
        /**
         * Takes the text after the last dot: "clip.MP3" gives "audio/mpeg", while a bare "mp3" has
         * no dot, yields "", and so returns null.
         */
        fun mimeTypeForExtension(extension: String): String? = when (
            extension.substringAfterLast('.', "").lowercase(Locale.ROOT)
        ) {
            "3gp" -> "audio/3gpp"
            "aac" -> "audio/aac"
            "amr" -> "audio/amr"
            "m4a" -> "audio/mp4"
            "mp3" -> "audio/mpeg"
            "oga", "ogg" -> "audio/ogg"
            "wav", "wave" -> "audio/wav"
            "flac" -> "audio/flac"
            "opus" -> "audio/opus"
            "webm" -> "audio/webm"
            else -> null
        }

        /**
         * Substring matches in this order, so parameters such as "; codecs" still match;
         * "audio/opus" gives "ogg", and an unknown type such as "audio/x-wav" falls back to "m4a"
         * with a warning.
         */
        fun mimeToExtension(mimeType: String): String = when {
            mimeType.contains("audio/mpeg") || mimeType.contains("audio/mp3") -> "mp3"
            mimeType.contains("audio/mp4") || mimeType.contains("audio/m4a") -> "m4a"
            mimeType.contains("audio/aac") -> "aac"
            mimeType.contains("audio/ogg") || mimeType.contains("audio/opus") -> "ogg"
            mimeType.contains("audio/wav") || mimeType.contains("audio/wave") -> "wav"
            mimeType.contains("audio/flac") -> "flac"
            mimeType.contains("audio/webm") -> "webm"
            mimeType.contains("audio/amr") -> "amr"
            mimeType.contains("audio/3gpp") -> "3gp"
            else -> {
                Timber.w("Unknown audio MIME type: $mimeType, defaulting to m4a")
                "m4a"
            }
        }

        /**
         * "dir/rec" with "audio/mpeg" gives "dir/rec.mp3"; "a.b/rec" counts as having no
         * extension, since its dot comes before the last slash; "rec.bin" with "audio/mp4" becomes
         * "rec.m4a"; "rec.wav" with "audio/mpeg" stays as it is, because wav is a standard
         * extension.
         */
        fun ensureAudioExtension(audioPath: String, mimeType: String?): String {
            val hasExtension = audioPath.contains('.') &&
                audioPath.lastIndexOf('.') > audioPath.lastIndexOf('/')

            if (!hasExtension) {
                val ext = mimeType?.let { mimeToExtension(it) } ?: "m4a"
                Timber.d("Adding extension '$ext' to filename based on Content-Type: $mimeType")
                return "$audioPath.$ext"
            }

            val currentExt = audioPath.substringAfterLast('.', "").lowercase(Locale.ROOT)
            val correctExt = mimeType?.let { mimeToExtension(it) }
            if (correctExt == null || currentExt == correctExt) return audioPath
            val standardExts = setOf("mp3", "m4a", "aac", "ogg", "wav", "flac", "webm", "amr", "3gp")
            return if (currentExt.lowercase(Locale.ROOT) in standardExts) {
                audioPath
            } else {
                Timber.d("Replacing invalid extension '$currentExt' with '$correctExt' based on Content-Type")
                "${audioPath.substringBeforeLast('.')}.$correctExt"
            }
        }

        /**
         * Decodes the last path segment, so "/files/a%20b.m4a" gives "a b.m4a"; URLDecoder also
         * turns '+' into a space, and an encoded "?" is cut off after decoding.
         */
        fun fileNameFromUrl(url: String): String? = try {
            Uri.parse(url).lastPathSegment?.let { segment ->
                URLDecoder.decode(segment, "UTF-8").substringBefore("?")
            }
        } catch (e: Exception) {
            Timber.w(e, "Failed to extract filename from URL")
            null
        }

        /**
         * Order of precedence: the explicit id, then the card's speaker with that label, then the
         * first sentence with that label, whose speakerId is parsed as a number; text that is not
         * a number gives null.
         */
        fun resolveSpeakerId(card: CardItem?, label: Int, speakerId: Int?): Int? {
            if (speakerId != null) return speakerId
            card?.speakerList?.firstOrNull { it.detectedSpeakerLabel == label }?.id?.let { return it }
            val sentence = card?.textInfo?.transcriptionJson?.sentences?.firstOrNull { it.detectedSpeakerLabel == label }
            return sentence?.speakerId?.toIntOrNull()
        }

        /**
         * Looks up the id in the global speaker list, then in the card's list, then the card's
         * speaker with the label; blank names are skipped at each step, and the result is "" when
         * nothing matches.
         */
        fun resolveSpeakerName(card: CardItem?, label: Int, speakerId: Int?, speakers: List<SpeakerListItem>): String {
            if (speakerId != null) {
                speakers.firstOrNull { it.id == speakerId }?.name?.takeUnless { it.isBlank() }?.let { return it }
                card?.speakerList?.firstOrNull { it.id == speakerId }?.name?.takeUnless { it.isBlank() }
                    ?.let { return it }
            }
            val name = card?.speakerList?.firstOrNull { it.detectedSpeakerLabel == label }?.name
            return if (name != null && !name.isBlank()) name else ""
        }
    }
}
