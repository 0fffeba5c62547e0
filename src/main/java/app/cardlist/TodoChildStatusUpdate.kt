package app.cardlist

import ai.eltano.R
import ai.eltano.server.model.TagInfo
import ai.eltano.server.model.request.LabelUpdateReq
import ai.eltano.server.model.request.TagUpdateReq
import ai.eltano.server.model.request.TextInfoReq
import ai.eltano.server.model.request.TodoInfoUpdateReq
import ai.eltano.server.model.request.UpdateCardReq
import cardmapper.toCardItem

suspend fun CardListViewModel.updateTodoChildStatus(
    cardId: Int,
    childId: Int,
    isCompleted: Boolean,
    fromCalendarToggle: Boolean,
) {
    val errorDetail = this.errorMessage
    val refreshSignal = this.calendarRefreshSignal

    val previousCard = updateCardInLists(cardId) { card ->
        val updatedTodo = card.todoInfo?.children?.map { child ->
            if (child.id == childId) {
                child.copy(isCompleted = isCompleted)
            } else {
                child
            }
        } ?: return@updateCardInLists card
        card.copy(todoInfo = card.todoInfo?.copy(children = updatedTodo))
    }

    // A null result is treated as card not found, and nothing has been cached, saved or sent at
    // this point.
    if (previousCard == null) {
        logw("CardListVM updateTodoChildStatus: card not found $cardId")
        return
    }

    // The card is read back after the edit so that the cache, pending store and calendar signal
    // all get the changed version rather than previousCard.
    val optimisticallyUpdated = findCard(cardId)
    if (optimisticallyUpdated != null) {
        val breadcrumb = optimisticallyUpdated.toCardItem()
        cacheManager.cacheCards(arrayListOf(breadcrumb))
        savePendingTodo(optimisticallyUpdated)
        refreshSignal.emitCardUpdateFromRecord(optimisticallyUpdated)
    }

    val todoId = previousCard.todoInfo?.id
    val targetChild = previousCard.todoInfo?.children?.firstOrNull { it.id == childId }

    if (todoId == null) {
        logw(
            "CardListVM updateTodoChildStatus: card missing todoInfo cardId=$cardId childId=$childId",
        )
        replaceCard(cardId, previousCard)
        return
    }

    // error is null on success; a failed Result and a thrown exception both end up as the
    // Throwable handled below.
    val error = try {
        val todoInfoUpdates =
            TodoInfoUpdateReq(
                id = childId,
                name = targetChild?.name,
                parentId = todoId,
                isCompleted = isCompleted,
                isDeleted = false,
            )

        val textInfoUpdate =
            previousCard.textInfo?.let { info ->
                TextInfoReq(
                    title = previousCard.title,
                    summary = info.summary,
                    transcription = info.transcription,
                )
            }

        val labelUpdate = previousCard.label?.let { label ->
            LabelUpdateReq(
                id = label.id ?: 0,
                isDeleted = false,
            )
        }
        val tagsUpdates =
            previousCard.tagList?.map { tag ->
                TagUpdateReq(
                    id = (tag as TagInfo).id ?: 0,
                    isDeleted = false,
                )
            }

        // Besides the one changed child, the request sends title, summary, transcription, label,
        // tags, pin state and appleId taken from previousCard.
        val updateReq =
            UpdateCardReq(
                textInfo = textInfoUpdate,
                todoInfo = listOf(todoInfoUpdates),
                label = labelUpdate,
                tagList = tagsUpdates,
                isPinned = previousCard.isPinned,
                appleId = previousCard.appleId,
            )

        cardRepository.updateCardReq(cardId, updateReq).onSuccess {
            logd(
                "CardListVM updateTodoChildStatus success: $cardId childId=$childId",
            )
            // Only calendar toggles emit again after success, using the card as it stands in the
            // lists at that moment.
            if (fromCalendarToggle) {
                findCard(cardId)?.let { refreshSignal.emitCardUpdateFromRecord(it) }
            }
        }.exceptionOrNull()
    } catch (exception: Exception) {
        exception
    }

    // On failure the pre-change card replaces the optimistic one, and errorMessage gets the
    // exception message or, when it has none, the fallback string.
    error?.let { failure ->
        replaceCard(cardId, previousCard)
        errorDetail.value = failure.message
            ?: resolveString(R.string.card_list_update_subtask_status_failed)
    }
}
