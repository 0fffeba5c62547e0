/*
 * Packs several screen coroutines into one suspend-function object. Each constructor stores an
 * integer kind, an int (a card id, page index or year) and up to three untyped references, and
 * invoke dispatches on kind to a private method that casts those fields back to the types it
 * needs. The card-detail bodies share the view model's uiStateFlow, log through
 * SharedState.DEFAULT_KEY and report failures to monitorClient. Each body's casts only hold if the
 * constructor call placed its arguments in the slots that body reads, so a mismatch fails at run
 * time with a ClassCastException.
 */
package ai.eltano.ui.component

import ai.eltano.R
import ai.eltano.asr.local.LocalAsrResult
import androidx.compose.foundation.pager.PagerState
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.TodoInfo
import ai.eltano.server.model.request.CardTaskReq
import ai.eltano.server.model.request.SentenceReq
import ai.eltano.server.model.request.TextInfoReq
import ai.eltano.server.model.request.TodoInfoUpdateReq
import ai.eltano.server.model.request.TranscriptionJsonReq
import ai.eltano.server.model.request.UpdateCardReq
import ai.eltano.server.model.request.UpdateCardTaskItem
import ai.eltano.server.model.response.Tag
import ai.eltano.ui.detail.CardDetailViewModel
import ai.eltano.ui.detail.DetailCardAction
import ai.eltano.ui.language.SpeakLanguageEnum
import calendar.YearRange
import com.google.android.gms.internal.measurement.j4_2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import state.SharedState
import androidx.navigation.NavController
import picker.MonthItem
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import speech.SpeechLanguages
import ui.palette.ListState

// Coroutine bodies for the card detail, tag editor and calendar screens; `kind` selects which one runs.
class CardActionCoroutine private constructor(
    @JvmField val kind: Int,
    @JvmField val state: Int,
    @JvmField val target: Any?,
    @JvmField val input: Any?,
    @JvmField val payload: Any?,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Builds kind 6. The NavController goes into input and the destination state into payload,
     * which are the slots pollUntilReady reads; state stays 0 and target stays null.
     */
    constructor(destination: MutableState<Any?>, routeHost: NavController) : this(6, 0, null, routeHost, destination)

    /**
     * Builds kind 5. saveTag reads the ListState from input and the tag being edited from payload.
     */
    constructor(viewModel: ListState, tag: Tag) : this(5, 0, null, viewModel, tag)

    /**
     * General form: the caller chooses kind and every slot. The argument order differs from the
     * primary constructor, which takes kind first.
     */
    constructor(target: Any?, state: Int, input: Any?, payload: Any?, kind: Int) :
        this(kind, state, target, input, payload)

    /**
     * Same layout as the general form, but the payload is typed as a card. runActionLanguage and
     * syncLocalTranscript read a CardItem from payload.
     */
    constructor(target: Any?, input: Any?, state: Int, cardItem: CardItem?, kind: Int) :
        this(kind, state, target, input, cardItem)

    /**
     * Waits until the observed state holds true, pauses 100 ms, scrolls the pager to page `state`,
     * then sets the payload flag to true.
     */
    private suspend fun scrollWhenReady() {
        val observable = this.input as State<Any?>
        // snapshotFlow emits the current value first, so this returns at once if the value is
        // already true. Otherwise it suspends until the value becomes true or the coroutine is
        // cancelled.
        snapshotFlow { observable.value }.first { it == true }
        delay(100L)
        (this.target as PagerState).scrollToPage(this.state)
        (this.payload as MutableState<Any?>).value = true
    }

    /**
     * input is the language code and state is the card id. There are three outcomes: the language
     * is unsupported, so a notice is shown; the model isn't ready, so a download is offered; or
     * local recognition runs. localAsrRunning is set first and is cleared here only in the first
     * two branches.
     */
    private suspend fun runActionLanguage() {
        val vm = this.target as CardDetailViewModel
        val store = vm.uiStateFlow
        val engine = vm.localAsrEngine
        var langCode = this.input as String
        vm.localAsrRunning = true
        if (!engine.isLanguageSupported(langCode)) {
            // For the notice, the raw code is swapped for a readable name. A string resource is
            // preferred, then entry.displayName. If findByCode returns null, the raw code itself
            // is shown.
            val entry = SpeakLanguageEnum.findByCode(langCode)
            if (entry != null) {
                val resId = entry.displayNameResId
                val displayName = (if (resId != null) {
                    vm.context().getString(resId)
                } else {
                    null
                }) ?: entry.displayName
                if (displayName != null) {
                    langCode = displayName
                }
            }
            var advanced: Boolean
            // Compare-and-set loop: the copy is stored only if the state is still the one just
            // read. Otherwise the loop reads again and retries, so fields changed meanwhile by
            // another writer are kept.
            do {
                val state = store.value
                val newState = state.copy(
                    unsupportedLanguageName = langCode,
                    supportedLanguages = SpeechLanguages.supportedLanguages,
                    showLanguageUnsupported = true,
                )
                advanced = store.compareAndSet(state, newState)
            } while (!advanced)
            vm.localAsrRunning = false
        } else if (!engine.isModelReady()) {
            // The requested code is recorded so the download confirmation can resume this update
            // later.
            val requestedCode = this.input as String
            var advanced: Boolean
            do {
                val state = store.value
                val newState = state.copy(
                    transcriptionError = null,
                    showModelDownloadConfirm = true,
                    pendingLocalUpdateLanguage = requestedCode,
                    showLanguageUnsupported = false,
                )
                advanced = store.compareAndSet(state, newState)
            } while (!advanced)
            vm.localAsrRunning = false
        } else {
            var advanced: Boolean
            do {
                val state = store.value
                val newState = state.copy(
                    transcriptionError = null,
                    isLocalTranscribing = true,
                )
                advanced = store.compareAndSet(state, newState)
            } while (!advanced)
            val cardItem = this.payload as CardItem
            // In this branch langCode was never replaced, so the raw code reaches runLocalAsr.
            vm.runLocalAsr(this.state, cardItem, langCode)
        }
    }

    /**
     * target holds the recognition result, input the view model, payload the card and state the
     * card id. The transcript is uploaded as full text plus timed sentences and flagged as local.
     */
    private suspend fun syncLocalTranscript() {
        val vm = this.input as CardDetailViewModel
        val cardItem = this.payload as CardItem
        val cardId = this.state
        val result = this.target as LocalAsrResult
        // Each segment's end is its start plus its duration. For example, start 1.5 with duration
        // 2.0 gives the sentence (1.5, 3.5, text).
        val sentences = result.segments.map { segment ->
            SentenceReq(segment.start, segment.start + segment.duration, segment.text)
        }
        val updateReq = UpdateCardReq(
            textInfo = TextInfoReq(
                transcription = result.fullText,
                transcriptionJson = TranscriptionJsonReq(sentences),
            ),
            isLocalTranscript = true,
        )
        val syncResult = vm.cardRepository.updateCardReq(cardId, updateReq)
        if (syncResult.isSuccess) {
            SharedState.DEFAULT_KEY.debug("Local ASR REST sync ok: cardId=$cardId")
            // Only after a successful upload does the local task start.
            // finishLocalTranscribeLoading and a DetailCardAction with code 4 are passed to it.
            vm.startLocalAsrTask(cardId, vm::finishLocalTranscribeLoading, DetailCardAction(vm, cardItem, 4))
        }
        val error = syncResult.exceptionOrNull()
        if (error != null) {
            SharedState.DEFAULT_KEY.exception(error, "Local ASR REST sync failed: cardId=$cardId")
            vm.monitorClient.captureException(error, "card.detail", mapOf("action" to "local_asr_sync"))
            // On failure the card's processing flag is cleared.
            vm.clearProcessingFlag(cardItem)
        }
    }

    /**
     * input is an optional error callback, payload an optional success callback and state the card
     * id. isLoading is set before the fetch, and every non-cancelled exit sets it back to false.
     */
    private suspend fun loadCardDetail() {
        val onError = this.input as (() -> Unit)?
        val cardId = this.state
        val vm = this.target as CardDetailViewModel
        val cacheManager = vm.cacheManager
        val store = vm.uiStateFlow
        try {
            store.value = store.value.copy(isLoading = true)
            val result = vm.cardRepository.getCardDetail(cardId)
            val onSuccess = this.payload as (() -> Unit)?
            if (result.isSuccess) {
                val cardDetail = result.getOrThrow()
                val cardItem = vm.applyLocalTranscript(cacheManager.applyPendingTodo(cardDetail))
                vm.summaryText = cardItem.textInfo?.summary ?: cardItem.title ?: ""
                vm.titleText = cardItem.title ?: ""
                val current = vm.currentCard
                // When a card is already shown, every listed field is overwritten from the fetch.
                // Any field of the current card not listed keeps its value. Without a current
                // card, the fetched card is used as is.
                vm.currentCard = if (current != null) {
                    current.copy(
                        id = cardItem.id,
                        title = cardItem.title,
                        category = cardItem.category,
                        label = cardItem.label,
                        tagList = cardItem.tagList,
                        audioInfo = cardItem.audioInfo,
                        imageInfoList = cardItem.imageInfoList,
                        textInfo = cardItem.textInfo,
                        todoInfo = cardItem.todoInfo,
                        feedbackType = cardItem.feedbackType,
                        reason = cardItem.reason,
                        isPinned = cardItem.isPinned,
                        appleId = cardItem.appleId,
                        createdTime = cardItem.createdTime,
                        updatedTime = cardItem.updatedTime,
                        speakerList = cardItem.speakerList,
                        location = cardItem.location,
                        isEmptyContent = cardItem.isEmptyContent,
                        contentType = cardItem.contentType,
                        processingStatus = cardItem.processingStatus,
                        isQuotaNotEnough = cardItem.isQuotaNotEnough,
                        isUpdateLanguage = cardItem.isUpdateLanguage,
                        isLocalTranscript = cardItem.isLocalTranscript,
                        isLocalUpdateLanguage = cardItem.isLocalUpdateLanguage,
                        timestamp = cardItem.timestamp,
                    )
                } else {
                    cardItem
                }
                // The merged card is published before it is recorded as recently accessed.
                store.value = store.value.copy(cardItem = vm.currentCard)
                val saved = vm.currentCard
                if (saved != null) {
                    cacheManager.recordRecentAccess(saved)
                }
                SharedState.DEFAULT_KEY.debug("DetailViewModel 从服务器获取卡片详情成功: ID=" + cardId + ", 标题=" + cardItem.title)
                // Loading is cleared before onSuccess runs, so the callback sees a finished state.
                store.value = store.value.copy(isLoading = false)
                onSuccess?.invoke()
            }
            val xt = result.exceptionOrNull()
            if (xt != null) {
                // The fallback message is used only in the log line.
                val errorMessage = xt.message ?: vm.context().getString(R.string.base_card_detail_load_failed)
                SharedState.DEFAULT_KEY.error("DetailViewModel 从服务器获取卡片详情失败: $errorMessage")
                store.value = store.value.copy(isLoading = false)
                onError?.invoke()
            }
        } catch (xt: Exception) {
            // Cancellation is rethrown untouched, so in that case neither isLoading is reset nor
            // onError called.
            if (xt is CancellationException) throw xt
            if (xt.message == null) {
                vm.context().getString(R.string.base_card_detail_load_failed)
            }
            SharedState.DEFAULT_KEY.exception(xt, "DetailViewModel 获取卡片详情异常")
            vm.monitorClient.captureException(xt, "card.detail", mapOf("action" to "load_card"))
            store.value = store.value.copy(isLoading = false)
            onError?.invoke()
        }
    }

    private suspend fun completeRepeatTodo() {
        val vm = this.input as CardDetailViewModel
        val todo = this.payload as TodoInfo
        val cardId = this.state
        try {
            val reqNext = j4_2.q(this.target as CardItem)
            if (reqNext == null) {
                SharedState.DEFAULT_KEY.warn("DetailVM updateTodoCompleted: 重复卡推算下次失败，降级为普通 patch cardId=$cardId")
                vm.updateTodo(todo.id, TodoInfoUpdateReq(id = todo.id, isCompleted = true))
                return
            }
            val patch = TodoInfoUpdateReq(id = todo.id, isCompleted = true)
            val patchItem = UpdateCardTaskItem(id = cardId, todoInfo = listOf(patch))
            val req = CardTaskReq(listOf(reqNext), listOf(patchItem))
            val taskResult = vm.cardRepository.cardTask(req)
            if (taskResult.isSuccess) {
                SharedState.DEFAULT_KEY.debug("DetailVM 重复卡完成 + 下次创建成功 cardId=" + cardId)
            }
            val error = taskResult.exceptionOrNull()
            if (error != null) {
                SharedState.DEFAULT_KEY.exception(error, "DetailVM 重复卡 cardTask 失败 cardId=" + cardId)
                vm.monitorClient.captureException(error, "card.detail", mapOf("action" to "complete_repeat_todo"))
            }
        } catch (xt: Exception) {
            SharedState.DEFAULT_KEY.exception(xt, "DetailVM updateTodoCompleted repeat 路径异常 cardId=$cardId")
            vm.monitorClient.captureException(xt, "card.detail", mapOf("action" to "complete_repeat_todo"))
        }
    }

    /**
     * Sends a partial tag update built from the editor fields. isSaving is reset in finally, so it
     * clears even on failure or cancellation.
     */
    private suspend fun saveTag() {
        val vm = this.input as ListState
        val currentTag = this.payload as Tag
        vm.isSaving.value = true
        try {
            val map = LinkedHashMap<String, Any?>()
            // is_pass_model is always sent. The other keys are added only when they have a value.
            map["is_pass_model"] = vm.isPassModel.value
            val paletteIdx = (vm.selectedColorIndex.value as Number).toInt()
            // A color is sent only for an in-range index that isn't noColorIndex. Indexes of -1 or
            // colors.size are skipped.
            if (paletteIdx != vm.noColorIndex && paletteIdx >= 0 && paletteIdx < vm.colors.size) {
                map["color"] = vm.colors[paletteIdx]
            }
            val nameText = vm.nameText.value as String
            // An empty name or rule is left out of the map rather than sent as an empty string.
            if (nameText.length > 0) {
                map["name"] = nameText
            }
            val promptText = vm.ruleText.value as String
            if (promptText.length > 0) {
                map["rule"] = promptText
            }
            val result = vm.tagRepository.updateTagPartial_0E7RQCE(currentTag.id, map) as Result<Tag>
            if (result.isSuccess) {
                // The outcome is emitted to saveResult as either a success or a failure, so the
                // screen can react.
                vm.saveResult.emit(Result.success(result.getOrThrow()))
            }
            val xt = result.exceptionOrNull()
            if (xt != null) {
                SharedState.DEFAULT_KEY.exception(xt, "Tag save failed")
                vm.saveResult.emit(Result.failure(xt))
            }
        } finally {
            vm.isSaving.value = false
        }
    }

    private suspend fun syncCalendarMonth() {
        val pager = this.target as PagerState
        // state holds the year, payload the month and input the year range.
        val range = this.input as YearRange
        val month = this.payload as MonthItem
        // Page index counts months from January of the range's first year.
        val offset = (this.state - range.startYear) * 12 + month.month - 1
        pager.scrollToPage(offset)
    }

    private suspend fun pollUntilReady() {
        val destination = this.payload as MutableState<Any?>
        val routeHost = this.input as NavController
        // An already resolved destination ends the poll at once.
        if (destination.value != null) {
            return
        }
        // Retries up to 21 times, 50 ms apart, until the "main" entry can be resolved.
        var attempt = 0
        while (true) {
            // The delay comes before each lookup, so the first check happens after 50 ms and the
            // whole wait stays close to 1050 ms.
            delay(50L)
            val entry = try {
                routeHost.getBackStackEntry("main")
            } catch (t: Throwable) {
                null
            }
            if (entry != null) {
                destination.value = entry
                return
            }
            if (++attempt >= 21) {
                // Once the attempts run out, destination stays null.
                return
            }
        }
    }

    /**
     * The scope argument is unused. Any kind outside 0 to 6 runs the calendar scroll.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        when (this.kind) {
            0 -> scrollWhenReady()
            1 -> runActionLanguage()
            2 -> syncLocalTranscript()
            3 -> loadCardDetail()
            4 -> completeRepeatTodo()
            5 -> saveTag()
            6 -> pollUntilReady()
            else -> syncCalendarMonth()
        }
    }
}
