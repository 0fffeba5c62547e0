/*
 * One suspend-lambda class holds three unrelated coroutine bodies, chosen by the branch field that
 * each constructor sets. Branch 0 sets a sub-task of the current card to completed or not and
 * saves the result, branch 1 logs a realtime result, and branch 2 hands text selected in a u4.n0_2
 * to the object in its g field. The shared fields childId, completed and source mean different
 * things in each branch. create rebuilds an instance for a new continuation, invoke calls create
 * and then invokeSuspend, and invokeSuspend casts source back to the type its branch expects.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.server.model.request.TodoInfoUpdateReq
import analytics.ErrorReporting
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import state.SharedState

/**
 * Shared coroutine body for three call sites; [branch] selects which action runs.
 */
class SuspendActionLambda : SuspendLambda, Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Set once in each constructor: 1 for the page-count form, 0 for the view-model form and 2 for
     * the selection form. Any other value would also follow branch 2's path in create, invoke and
     * invokeSuspend.
     */
    val branch: Int
    /**
     * Means different things by branch: the sub-task id in branch 0, the page count in branch 1,
     * and in branch 2 a resume step that starts at 0 and becomes 1 before the last call.
     */
    var childId: Int = 0
    /**
     * The completed flag in branch 0, hasTemporaryPage in branch 1 and cancelSelection in branch
     * 2.
     */
    val completed: Boolean
    val source: Any

    constructor(pageCount: Int, hasTemporaryPage: Boolean, realtimeResult: androidx.compose.runtime.MutableState<*>, completion: Continuation<Any?>?) : super(2, completion) {
        branch = 1
        childId = pageCount
        completed = hasTemporaryPage
        source = realtimeResult
    }

    constructor(viewModel: DetailViewModel, childId: Int, completed: Boolean, completion: Continuation<Any?>?) : super(2, completion) {
        branch = 0
        source = viewModel
        this.childId = childId
        this.completed = completed
    }

    /**
     * childId keeps its initial 0 here, which branch 2 treats as the first entry.
     */
    constructor(selectionManager: u4.n0_2, cancelSelection: Boolean, completion: Continuation<Any?>?) : super(2, completion) {
        branch = 2
        source = selectionManager
        completed = cancelSelection
    }

    /**
     * Copies the fields into a new instance bound to completion. Branch 2 does not copy childId,
     * so every fresh instance starts at step 0.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        return when (branch) {
            0 -> SuspendActionLambda(source as DetailViewModel, childId, completed, continuation)
            1 -> {
                val pageCount = childId
                val realtimeResult = source as androidx.compose.runtime.MutableState<*>
                SuspendActionLambda(pageCount, completed, realtimeResult, continuation)
            }
            else -> SuspendActionLambda(source as u4.n0_2, completed, continuation)
        } as Continuation<Unit>
    }

    /**
     * Branches 0 and 1 drop invokeSuspend's return value and return Unit; branch 2 passes its
     * value through.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        when (branch) {
            0 -> {
                val lambda = create(scope, completion) as SuspendActionLambda
                lambda.invokeSuspend(Result.success(Unit))
                return Unit
            }
            1 -> {
                val lambda = create(scope, completion) as SuspendActionLambda
                lambda.invokeSuspend(Result.success(Unit))
                return Unit
            }
            else -> return (create(scope, completion) as SuspendActionLambda).invokeSuspend(Result.success(Unit))
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (branch) {
            0 -> {
            val childId = childId
            val viewModel = source as DetailViewModel
            val uiState = viewModel.uiStateFlow
            // A failed result is rethrown here, before the try, so it is neither logged nor
            // reported by the catch below.
            result.getOrThrow()
            try {
                val cardItem = uiState.value.cardItem
                if (cardItem != null) {
                    val todoInfo = cardItem.todoInfo
                    if (todoInfo != null) {
                        val children = todoInfo.children
                        if (children != null) {
                            // Only the child whose id equals childId is copied with the new flag.
                            // For example, children with ids 3, 7 and 9 and a childId of 7 change
                            // only the second entry. When no id matches, an unchanged list is
                            // still saved.
                            val list = children.map { subTask ->
                                if (subTask.id == childId) subTask.copy(completed = completed) else subTask
                            }
                            val item = cardItem.copy(todoInfo = todoInfo.copy(children = list))
                            // The new item reaches uiState, currentCard, the cache,
                            // savePendingMutation and the calendar signal before updateTodoInfo
                            // runs. If that call throws, these local updates stay in place.
                            uiState.value = uiState.value.copy(cardItem = item)
                            viewModel.currentCard = item
                            viewModel.cacheManager.updateCard(item)
                            viewModel.savePendingMutation(item)
                            viewModel.calendarRefreshSignal.trigger(item)
                            SharedState.log.debug("子Todo完成状态已更新: childId=$childId, completed=$completed")
                            viewModel.updateTodoInfo(childId, TodoInfoUpdateReq(id = childId, completed = completed))
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception inside the try is logged, reported under the card.detail tag and
                // shown as an error in uiState. Earlier state changes are not rolled back.
                SharedState.log.error(e, "更新子Todo完成状态失败")
                ErrorReporting.reportFailure("action", "update_subtodo", viewModel.monitorClient, e, "card.detail")
                uiState.value = uiState.value.copy(
                    error = viewModel.appContext.getString(R.string.common_update_failed_with_reason,
                        viewModel.userFacingError("", e))
                )
            }
            return Unit
            }

            1 -> {
            result.getOrThrow()
            // source is cast to MutableState and its value to String, so this branch requires the
            // state to hold a String.
            SharedState.log.debug("realtimeResult = ${(source as androidx.compose.runtime.MutableState<*>).value as String}, pageCount = ${childId}, hasTemporaryPage = $completed")
            return Unit
            }

            else -> {
            val selectionManager = source as u4.n0_2
            // childId marks the step: 0 is the first entry, 1 is a resumption after the hand-off
            // below, and any other value throws.
            if (childId != 0) {
                if (childId != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                result.getOrThrow()
            } else {
                result.getOrThrow()
                // b7.u0_2.d on the selection's b member decides whether there is text to take;
                // when it returns true, selectedText is null and nothing else happens.
                val selectedText: androidx.compose.ui.text.AnnotatedString? = if (!b7.u0_2.d(selectionManager.n().b)) {
                    val text = q2.c_2.J(selectionManager.n())
                    // The text is captured before this block runs. So when completed is true, the
                    // later calls to c with a value built from end twice and to q with None cannot
                    // change what is passed on.
                    if (completed) {
                        val end = b7.u0_2.f(selectionManager.n().b)
                        val collapsedValue = u4.n0_2.e(selectionManager.n().a, b7.s_2.b(end, end))
                        selectionManager.c.invoke(collapsedValue)
                        selectionManager.q(g4.x0_2.None)
                    }
                    text
                } else {
                    null
                }
                if (selectedText != null) {
                    val clipboard = selectionManager.g
                    if (clipboard != null) {
                        val entry = w3.b_2.a(selectedText)
                        // The step is set to 1 before the call, so a resumption after it only
                        // checks the result.
                        this.childId = 1
                        (clipboard as r6.h_2).a(entry)
                    }
                }
            }

            return Unit
            }
        }
    }
}
