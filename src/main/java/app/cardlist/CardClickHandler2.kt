/*
 * Works as a (Card, Int, Boolean) callback that launches updateTodoChildStatus for the clicked
 * card's id in the view model's scope, with true as the last argument.
 */
package app.cardlist

import androidx.lifecycle.viewModelScope
import app.card.Card
import kotlinx.coroutines.launch

/**
 * 卡片点击处理器
 * 更新子任务或待办完成状态。
 */
class CardClickHandler2(
    private val kind: Int,
    private val viewModel: CardListViewModel
) : (Card, Int, Boolean) -> Unit {

    override fun invoke(card: Card, intValue: Int, booleanValue: Boolean) {
        when (kind) {
            // The launch returns at once, so invoke never waits for the update, and the work is
            // cancelled together with viewModelScope.
            0 ->                                 viewModel.viewModelScope.launch(
                block = { viewModel.updateTodoChildStatus(card.id, intValue, booleanValue, true) }
            )

            else ->                                 viewModel.viewModelScope.launch(
                block = { viewModel.updateTodoChildStatus(card.id, intValue, booleanValue, true) }
            )

        }
    }
}
