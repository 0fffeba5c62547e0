@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package ai.eltano.ui.component

import ai.eltano.server.model.TodoInfo
import app.card.Card
import androidx.compose.material3.SheetValue as m5_2
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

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
                val drawInsertBar = p1 as DrawScope
                drawInsertBar.drawCircle(if (flag) checkedColor else uncheckedColor.copy(alpha = uncheckedAlpha), style = Stroke(width = with(drawInsertBar) { 3.dp.toPx() }))
                return Unit
            }
            1 -> {
                // Only Hidden with flag true yields false; with flag false, every value passes.
                val it = p1 as m5_2; return it != m5_2.Hidden || !flag
            }
            2 -> {
                val it = p1 as Card; return it.copy(isPinned = flag)
            }
            else -> {
                val it = p1 as Card
                val todoInfo = it.todoInfo
                val completedLocal = flag
                // Completing marks every child done, and null children become an empty list.
                // Clearing leaves the children, null included, unchanged.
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
                // Completing also unpins the card, while clearing keeps its current isPinned
                // value.
                return it.copy(
                    todoInfo = newTodoInfo, isPinned = if (completedLocal) false else it.isPinned
                )
            }
        }
    }
}
