package ai.eltano.ui.detail

import ai.eltano.server.model.SubTaskItem
import ai.eltano.server.model.request.TodoInfoUpdateReq
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/*
 * Sub-task edits of the shown todo card that DetailStateListener launches in viewModelScope
 * (kinds 1/9 complete, 4 rename, 5 remove). Each changes the shown card at once, keeps the change
 * as the card's pending todo mutation, tells the calendar, and queues the server update through
 * the view model's todo sync loop. The last argument stands for the coroutine's continuation and is
 * always null at the call sites.
 */

/** Marks the sub-task [itemId] of the shown todo completed or not. */
fun TodoCompletedCoroutine(
    owner: DetailViewModel,
    itemId: Int,
    completed: Boolean,
    continuation: Continuation<*>?,
): suspend CoroutineScope.() -> Unit = {
    val children = owner.uiStateFlow.value.cardItem?.todoInfo?.children
    if (children != null && children.any { it.id == itemId }) {
        val version = owner.applyTodoChildren(children.map { if (it.id == itemId) it.copy(isCompleted = completed) else it })
        // A sub-task with a temporary id (0 or less) is not on the server yet: only the local copy changes.
        if (version != null && itemId > 0) {
            owner.queueTodoUpdate(itemId, TodoInfoUpdateReq(id = itemId, isCompleted = completed), version)
        }
    }
}

/**
 * Renames the sub-task [itemId] to [text] ([kind] 3 is the rename the listener starts); the
 * rename is sent by updateTodoChildren, which sends each existing item whose trimmed name changed.
 */
fun TodoTextCoroutine(
    itemId: Int,
    kind: Int,
    owner: DetailViewModel,
    text: String,
    continuation: Continuation<*>?,
): suspend CoroutineScope.() -> Unit = {
    val card = owner.uiStateFlow.value.cardItem
    val children = card?.todoInfo?.children
    if (card != null && children != null && children.any { it.id == itemId }) {
        owner.updateTodoChildren(card.id, children.map { if (it.id == itemId) it.copy(name = text) else it })
    }
}

/**
 * Removes the sub-task at [subTaskIndex] from the todo [parentId] (the shown card or its todo);
 * updateTodoChildren turns a removed positive id into a deletion. An index out of range changes
 * nothing.
 */
fun SubTaskCoroutine(
    parentId: Int,
    subTaskIndex: Int,
    kind: Int,
    owner: DetailViewModel,
    continuation: Continuation<*>?,
): suspend CoroutineScope.() -> Unit = {
    val card = owner.uiStateFlow.value.cardItem
    val todoInfo = card?.todoInfo
    val children = todoInfo?.children
    if (card != null && children != null && (card.id == parentId || todoInfo.id == parentId) &&
        subTaskIndex in children.indices
    ) {
        owner.updateTodoChildren(card.id, children.filterIndexed { index, _ -> index != subTaskIndex })
    }
}

/** Puts [children] into the shown todo card; returns the pending mutation's version, null without a todo. */
private fun DetailViewModel.applyTodoChildren(children: List<SubTaskItem>): Long? {
    val card = uiStateFlow.value.cardItem ?: return null
    val todoInfo = card.todoInfo ?: return null
    val updated = card.copy(todoInfo = todoInfo.copy(children = children))
    currentCard = updated
    uiStateFlow.value = uiStateFlow.value.copy(cardItem = updated)
    cacheManager.recordRecentAccess(updated)
    val version = savePendingTodoMutation(updated)
    calendarRefreshSignal.emitOptimisticUpdate(updated)
    return version
}
