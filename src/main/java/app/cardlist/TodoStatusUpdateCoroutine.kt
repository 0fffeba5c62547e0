package app.cardlist

import ai.eltano.R
import ai.eltano.server.model.request.CardTaskReq
import ai.eltano.server.model.request.TodoInfoUpdateReq
import ai.eltano.server.model.request.UpdateCardTaskItem
import ai.eltano.ui.component.TodoLambda
import androidx.lifecycle.viewModelScope
import app.card.Card
import kotlinx.coroutines.launch

class TodoStatusUpdateCoroutine(
    private val viewModel: CardListViewModel,
    private val cardId: Int,
    private val completed: Boolean,
) {
    suspend fun run() {
        val cardRepository = viewModel.cardRepository
        // The returned value is the card as it was before the toggle and serves as the rollback
        // copy; a null result ends run with only a log line.
        val oldCard = viewModel.updateCardInLists(cardId) { TodoLambda(completed, 3).invoke(it) as Card }
        if (oldCard == null) {
            ts.c_2.a.j("CardListVM updateTodoStatus: card not found $cardId")
            return
        }
        // Read from the card before the toggle, so its id and repeatType reflect the earlier
        // state.
        val todoInfo = oldCard.todoInfo
        // Looks the card up again after the local update, so the cache, pending queue and calendar
        // get the toggled record.
        viewModel.findCard(cardId)?.let { record ->
            viewModel.cacheCard(record)
            viewModel.savePendingTodo(record)
            viewModel.calendarRefreshSignal.emitCardUpdateFromRecord(record)
        }
        try {
            val todoId = todoInfo?.id
            // A missing or non-positive id returns without a server call and without fail, so the
            // local change stays in place.
            if (todoId == null || todoId <= 0) {
                ts.c_2.a.j(
                    "CardListVM updateTodoStatus: card $cardId has no valid todoInfo id, skipping patch",
                )
                return
            }
            val repeatType = todoInfo?.repeatType
            // Taken only when completing a card whose non-null repeatType is rejected by
            // isBlank; un-completing always uses the plain patch below.
            if (repeatType != null && !repeatType.isBlank() && completed) {
                // A completed repeating card also creates its next occurrence
                val nextCard = nextRepeatCard(oldCard)
                if (nextCard != null) {
                    val updates =
                        listOf(
                            UpdateCardTaskItem(
                                cardId,
                                null,
                                listOf(
                                    TodoInfoUpdateReq(
                                        todoId, null, null, null, true, null, null, null, null,
                                        null, null, null, null, null, null, null, null,
                                    ),
                                ),
                                null,
                                null,
                                false,
                                null,
                            ),
                        )
                    // The next card is created and the current one updated in the same
                    // CardTaskReq.
                    val result = cardRepository.cardTask(CardTaskReq(listOf(nextCard), updates))
                    result.onSuccess {
                        ts.c_2.a.b("CardListVM 重复卡完成 + 下次创建成功 cardId=$cardId")
                        viewModel.findCard(cardId)?.let { viewModel.calendarRefreshSignal.emitCardUpdateFromRecord(it) }
                    }
                    // On failure the card is rolled back; either way run returns here.
                    result.exceptionOrNull()?.let { fail(it, oldCard) }
                    return
                }
                ts.c_2.a.j("CardListVM updateTodoStatus: 重复卡推算失败，降级为普通 patch cardId=$cardId")
                val todoItemMap =
                    mapOf<String?, Any?>(
                        "todo_info" to
                            listOf(
                                mutableMapOf<String, Any>("id" to todoId).apply {
                                    putAll(mapOf("is_completed" to completed))
                                },
                            ),
                    )
                val result = cardRepository.updateCardMap(cardId, todoItemMap, false)
                result.onSuccess {
                    ts.c_2.a.b("CardListVM 降级 patch 成功: $cardId")
                }
                result.exceptionOrNull()?.let { fail(it, oldCard) }
                return
            }
            val todoItemMap =
                mapOf<String?, Any?>(
                    "todo_info" to
                        listOf(
                            mutableMapOf<String, Any>("id" to todoId).apply {
                                putAll(mapOf("is_completed" to completed))
                            },
                        ),
                )
            val result = cardRepository.updateCardMap(cardId, todoItemMap, false)
            result.onSuccess {
                ts.c_2.a.b("CardListVM updateTodoStatus success: $cardId")
                viewModel.findCard(cardId)?.let { viewModel.calendarRefreshSignal.emitCardUpdateFromRecord(it) }
                // Only completing cascades to children: each child not already completed gets its
                // own coroutine, and run does not wait for them.
                if (completed) {
                    oldCard.todoInfo
                        ?.children
                        ?.forEach { child ->
                            if (child.isCompleted != true) {
                                val subTaskId = child.id
                                viewModel.viewModelScope.launch {
                                    viewModel.updateTodoChildStatus(cardId, subTaskId, true, false)
                                }
                            }
                        }
                }
            }
            // exceptionOrNull is non-null only for a failed result, so success skips the rollback.
            result.exceptionOrNull()?.let { fail(it, oldCard) }
        } catch (e: Exception) {
            // Catches exceptions thrown inside the try block, including those from building the
            // next card; the lookups before the try are not covered.
            fail(e, oldCard)
        }
    }

    private fun fail(
        exception: Throwable,
        oldCard: Card,
    ) {
        // Puts the pre-toggle card back under the same id.
        viewModel.replaceCard(cardId, oldCard)
        // Falls back to the localized status-update failure text when the exception has no
        // message.
        viewModel.errorMessage.value =
            exception.message ?: viewModel.resolveString(R.string.card_list_update_status_failed)
    }
}
