package ai.eltano.ui.component

import ai.eltano.server.model.TodoInfo
import app.card.Card
import ui.sheet.state.m5_2

/**
 * Single-argument lambdas selected by [kind]: checkbox stroke drawing,
 * a sheet-state filter, and card pin/completion updates.
 */
class TodoLambda(
    val flag: Boolean,
    val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val drawInsertBar = p1 as a6.e_2
                a6.e_2.W(drawInsertBar, if (flag) ComposeComponentsKt.checkedColor else y5.p_2.c(ComposeComponentsKt.uncheckedColor, ComposeComponentsKt.uncheckedAlpha), 0.0f, 0L, a6.i(drawInsertBar.s0(3f), 0.0f, 0, 0, 30), 110)
                return Unit
            }
            1 -> {
                // This returns false only when the state is Hidden and flag is true; any other
                // state passes.
                val it = p1 as m5_2; return it != m5_2.Hidden || !flag
            }
            2 -> {
                val it = p1 as Card; return it.copy(isPinned = flag)
            }
            else -> {
                val it = p1 as Card
                val todoInfo = it.todoInfo
                val completedLocal = flag
                // Completing marks every child as completed and turns null children into an empty
                // list. Uncompleting leaves the children as they were.
                val newChildren = when {
                    !completedLocal -> todoInfo?.children
                    todoInfo != null -> todoInfo.children?.map { it.copy(isCompleted = true) } ?: emptyList()
                    else -> emptyList()
                }
                val newTodoInfo = if (todoInfo == null) TodoInfo(
                    0, isCompleted = completedLocal
                ) else todoInfo.copy(
                    isCompleted = completedLocal, children = newChildren
                )
                // Completing always unpins the card, while uncompleting keeps its pin.
                return it.copy(
                    todoInfo = newTodoInfo, isPinned = if (completedLocal) false else it.isPinned
                )
            }
        }
    }
}
