/*
 * Runs one of five suspend jobs for the detail and card-list screens, chosen by the variant that
 * each public constructor fixes: preparing the local ASR model, syncing a local transcription
 * result to the server, toggling a card's pin, changing a card's colored tag, and reacting to list
 * growth. The private constructor's six fields take a different meaning per variant, so run casts
 * them back to the types that constructor stored. Server calls go through the view model's
 * cardRepository, and their Result is handled with onSuccess/onFailure, which update the view
 * model's state holders; variants 1 and 3 also report failures to monitorClient.
 */
package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.asr.local.LocalAsrResult
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.TagInfo
import ai.eltano.server.model.request.SentenceReq
import ai.eltano.server.model.request.TagUpdateReq
import ai.eltano.server.model.request.TextInfoReq
import ai.eltano.server.model.request.TranscriptionJsonReq
import ai.eltano.server.model.request.UpdateCardReq
import ai.eltano.server.model.response.Tag
import ai.eltano.ui.main.CardCategory
import app.asr.AsrException
import app.asr.TranscriptionCancelled
import app.asr.TranscriptionException
import app.card.Card
import app.cardlist.CardListViewModel
import language.getSpeakLanguageCode
import mapping.toCard
import androidx.compose.runtime.MutableState

/**
 * The fields are untyped so one class can carry every variant; cardId holds a card id for variants
 * 0 and 1, a tag id for variant 3, and 0 otherwise, while payload, item and value hold the
 * per-variant arguments described on each constructor.
 */
internal class LocalAsrSyncTask private constructor(
    private val variant: Int,
    private var target: Any?,
    private var cardId: Int,
    private var payload: Any?,
    private var item: Any?,
    private var value: Any?,
) {
    /**
     * Variant 0 prepares the model, then updates the language; event is the requested language
     * code, or null to use the default speak language.
     */
    constructor(viewModel: DetailViewModel, event: String?, cardId: Int, item: CardItem) : this(
        variant = 0,
        target = viewModel,
        cardId = cardId,
        payload = event,
        item = item,
        value = null,
    )

    /**
     * Variant 1 uploads result as the card's transcription; language is used only in the success
     * log line.
     */
    constructor(result: LocalAsrResult, viewModel: DetailViewModel, cardId: Int, language: String?, item: CardItem) : this(
        variant = 1,
        target = viewModel,
        cardId = cardId,
        payload = language,
        item = item,
        value = result,
    )

    /**
     * Variant 2 flips the pinned flag of action on the server after changing it locally first.
     */
    constructor(action: Card, viewModel: CardListViewModel) : this(
        variant = 2,
        target = viewModel,
        cardId = 0,
        payload = action,
        item = null,
        value = null,
    )

    /**
     * Variant 3 stores status in cardId; run treats it as the tag id to set on payload.
     */
    constructor(viewModel: CardListViewModel, payload: Card, status: Int) : this(
        variant = 3,
        target = viewModel,
        cardId = status,
        payload = payload,
        item = null,
        value = null,
    )

    /**
     * Variant 4 puts the list state in target, content in payload, hasError in item (run uses it
     * as the last seen list size) and retryTrigger in value.
     */
    constructor(
        retryTrigger: CardCategory,
        viewModel: androidx.compose.foundation.lazy.LazyListState,
        content: MutableState<List<Any?>>,
        hasError: MutableState<Int>,
    ) : this(
        variant = 4,
        target = viewModel,
        cardId = 0,
        payload = content,
        item = hasError,
        value = retryTrigger,
    )

    /**
     * Each branch casts the stored fields back to the types its constructor wrote and ends with
     * Unit, so the when is used only for its effects.
     */
    suspend fun run() {
        when (variant) {
            0 -> {
                val viewModel = target as DetailViewModel
                val _uiState = viewModel._uiState
                // The flag is set before preparation; only the failure branch clears it again, and
                // the success path leaves it set.
                viewModel.localAsrRunning = true
                val prepareResult = viewModel.localAsrEngine.prepareModel(
                    DetailStateListener(viewModel, 12),
                )
                // let returns Unit on a failure, so the ?: run block executes only when
                // preparation succeeded.
                prepareResult.exceptionOrNull()?.let { e ->
                    ts.c_2.a.d(e, "Local ASR model preparation failed")
                    // 如果是用户主动取消，不显示错误
                    if (e is TranscriptionCancelled && e.isUserInitiated) {
                        // A user-initiated cancel clears the local transcription fields without
                        // setting localAsrError, so no error is shown.
                        _uiState.value =
                            _uiState.value.copy(
                                canLocalTranscribe = false,
                                isLocalTranscribing = false,
                                localAsrStatus = null,
                                localAsrProgress = null,
                            )
                    } else {
                        // 其他异常统一包装为转写异常
                        val localizedError = if (e is TranscriptionException) e else
                            AsrException(e)
                        // Any other failure also sets localAsrError; a TranscriptionException is
                        // kept as is and anything else is wrapped in AsrException.
                        _uiState.value =
                            _uiState.value.copy(
                                canLocalTranscribe = false,
                                isLocalTranscribing = false,
                                localAsrStatus = null,
                                localAsrProgress = null,
                                localAsrError = localizedError,
                            )
                    }
                    viewModel.localAsrRunning = false
                } ?: kotlin.run {
                    // 有指定语言时使用指定语言，否则使用默认语言
                    val language = payload as String?
                    if (language != null) {
                        // An explicit language wins; otherwise getSpeakLanguageCode supplies the
                        // code, through a separate default-language updater.
                        viewModel.updateLanguageLocally(cardId, item as CardItem, language)
                    } else {
                        viewModel.updateDefaultLanguageLocally(cardId, item as CardItem, getSpeakLanguageCode())
                    }
                }
                Unit
            }
            1 -> {
                val viewModel = target as DetailViewModel
                val cardItem = item as CardItem
                val cardId = cardId
                val language = payload as String?
                val result = value as LocalAsrResult
                // Each segment becomes a sentence with endTime = start + duration, e.g. start 1200
                // and duration 800 give endTime 2000.
                val segments =
                    result.segments.map { segment ->
                        SentenceReq(
                            beginTime = segment.start,
                            endTime = segment.start + segment.duration,
                            text = segment.text,
                        )
                    }
                // The full text, the sentence list, state 4 and the isLocal and isUserSelected
                // flags are all sent in one update request.
                val updateReq =
                    UpdateCardReq(
                        textInfo =
                            TextInfoReq(
                                body = result.fullText,
                                transcriptionJson =
                                    TranscriptionJsonReq(
                                        sentences = segments,
                                    ),
                            ),
                        state = 4,
                        isLocal = true,
                        isUserSelected = true,
                    )
                // The local ASR task starts only after the server accepts the text; on failure the
                // error is reported under card.detail and the CardItem passed to the constructor
                // is applied locally instead.
                viewModel.cardRepository
                    .updateCardReq(cardId, updateReq)
                    .onSuccess {
                        ts.c_2.a.b("Local update language REST sync ok: cardId=$cardId lang=$language")
                        // 同步成功，启动转写任务
                        viewModel.startLocalAsrTask(
                            cardId = cardId,
                            onDone = viewModel::finishLocalTranscribeLoading,
                            startTranscribing = { viewModel.startLocalTranscribing(clientId = cardItem.id) },
                        )
                    }.onFailure { e ->
                        ts.c_2.a.d(e, "Local update language REST sync failed: cardId=$cardId")
                        viewModel.monitorClient.captureException(
                            e,
                            "card.detail",
                            mapOf("action" to "local_update_language_sync"),
                        )
                        viewModel.applyCardUpdate(cardItem)
                    }
                Unit
            }
            2 -> {
                val viewModel = target as CardListViewModel
                val card = payload as Card
                val _cardDetailState = viewModel._cardDetailState
                // The target is the inverse of the card as passed in, not of the copy stored in
                // the view model.
                val targetPinned = !card.isPinned
                // The stored card is changed first and its previous version returned for rollback;
                // null means no card with this id is stored, so nothing is sent.
                val previousCard = viewModel.updateCardPartially(card.id) { existing ->
                    existing.copy(isPinned = targetPinned)
                }
                if (previousCard == null) {
                    ts.c_2.a.j("CardListVM onIsPinnedRequest: card not found ${card.id}")
                } else {
                    // Both a failed Result and a thrown exception restore previousCard and put the
                    // error message into _cardDetailState, falling back to the localized
                    // pin-failure text when the message is null.
                    try {
                        viewModel.cardRepository
                            .updateCardReq(
                                card.id,
                                UpdateCardReq(
                                    isPinned = targetPinned,
                                ),
                            ).onSuccess {
                                ts.c_2.a.b("CardListVM isPinned updated: ${card.id} -> $targetPinned")
                            }.onFailure { e ->
                                viewModel.updateCardById(card.id, previousCard)
                                _cardDetailState.value =
                                    e.message
                                        ?: viewModel.getErrorMessage(R.string.card_list_update_pin_failed)
                            }
                    } catch (e: Exception) {
                        viewModel.updateCardById(card.id, previousCard)
                        _cardDetailState.value =
                            e.message
                                ?: viewModel.getErrorMessage(R.string.card_list_update_pin_failed)
                    }
                }
                Unit
            }
            3 -> {
                val viewModel = target as CardListViewModel
                val card = payload as Card
                // In this variant cardId carries the tag id passed as status.
                val tagId = cardId
                val _tagListState = viewModel._tagListState
                // Ids of tags in the tag list whose color is non-empty; any of these the card
                // already has are dropped from its new tag set below.
                val previousColoredTagIds =
                    _tagListState.value
                        .filter { tag -> tag.color.isNotEmpty() }
                        .map(Tag::id)
                        .toSet()

                // Keeps the card's tags outside the colored set and adds tagId only if the card
                // lacks it, so choosing a colored tag the card already has removes it. Example:
                // tags 1 and 2 colored, 3 not; card has 2 and 3; tagId 1 gives {3, 1}. If the card
                // had 1 and 3 instead, the result is {3}.
                val updatedColoredTagIds =
                    buildSet {
                        addAll(card.tagList.orEmpty().mapNotNull(TagInfo::id).filterNot(previousColoredTagIds::contains))
                        if (!card.tagList.orEmpty().any { existingTag -> existingTag.id == tagId }) {
                            add(tagId)
                        }
                    }

                // One operation per tag in _tagListState: a tag is removed unless it is in the new
                // set, so tags on the card that are missing from this list get no operation.
                val tagOperations =
                    _tagListState.value.map { tag ->
                        TagUpdateReq(tagId = tag.id, isRemove = tag.id !in updatedColoredTagIds)
                    }

                viewModel.cardRepository
                    .updateCardReq(
                        id = card.id,
                        req =
                            UpdateCardReq(
                                tagsList = tagOperations,
                            ),
                    ).onSuccess {
                        // The card is refetched so the local groups follow the server's tag list
                        // rather than the computed set.
                        viewModel.cardRepository.getCardDetail(card.id).onSuccess { detail ->
                            val updatedCard = detail.toCard()
                            // A new LinkedHashMap copy keeps the group order and is assigned as a
                            // fresh value, so observers of _tagCardsState see the change.
                            viewModel._tagCardsState.value = LinkedHashMap(viewModel._tagCardsState.value)
                                .also { groupedCards ->
                                    val cardId = updatedCard.id
                                    val matchingTagIds =
                                        updatedCard.tagList.orEmpty().mapNotNull(TagInfo::id).toSet()
                                    // Loops over a snapshot list of entries so groups can be
                                    // rewritten during the loop; the card is removed from every
                                    // group whose tag it no longer carries.
                                    groupedCards.entries.toList().forEach { (groupTagId, groupCards) ->
                                        if (groupTagId !in matchingTagIds && groupCards.any { groupedCard -> groupedCard.id == cardId }) {
                                            groupedCards[groupTagId] = groupCards.filterNot { groupedCard -> groupedCard.id == cardId }
                                        }
                                    }
                                    updatedCard.tagList.orEmpty().forEach { tagItem ->
                                        val targetTagId = tagItem.id ?: return@forEach
                                        val groupCards = groupedCards[targetTagId].orEmpty()
                                        // The card is prepended only to groups that lack it; a
                                        // group that already holds it keeps its existing entry.
                                        if (groupCards.none { groupedCard -> groupedCard.id == cardId }) {
                                            groupedCards[targetTagId] =
                                                groupCards
                                                    .toMutableList()
                                                    .apply {
                                                        add(0, updatedCard)
                                                    }
                                        }
                                    }
                                }
                            // After regrouping, the card is stored and all cards are reloaded.
                            viewModel.upsertCard(updatedCard)
                            viewModel.reloadAllCards()
                        }.onFailure {
                            // If the detail fetch fails, a refresh and a full reload are used
                            // instead of the local regroup.
                            viewModel.startRefresh()
                            viewModel.reloadAllCards()
                        }
                    }.onFailure { e ->
                        ts.c_2.a.d(e, "CardListVM 更新颜色失败")
                        // A failed tag update changes no local state; it is only logged and
                        // reported under card.list.
                        viewModel.monitorClient.captureException(
                            e,
                            "card.list",
                            mapOf("action" to "update_color"),
                        )
                    }
                Unit
            }
            else -> {
                val state = target as androidx.compose.foundation.lazy.LazyListState
                val content = payload as MutableState<List<Any?>>
                val hasError = item as MutableState<Int>
                val retryTrigger = value as CardCategory
                // Only the LISTENER category is tracked; for other categories the stored size
                // stays unchanged.
                if (retryTrigger == CardCategory.LISTENER) {
                    val size = content.value.size
                    // f(0) is called only when the list grew since the last run, e.g. from 5 to 7
                    // items; the size is stored afterwards either way, so an unchanged 7 does not
                    // call it again.
                    if (size > hasError.value) {
                        state.f(0)
                    }
                    hasError.value = size
                }
                Unit
            }
        }
    }
}
