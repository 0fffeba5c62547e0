/*
 * Retry callback for one card id: kind 0 calls loadMoreTagCards with true, and any other kind
 * reloads with false only when pendingCardMap has no false entry for the id and its category
 * refresh state is not true.
 */
package app.cardlist

/**
 * 重试动作
 * 根据卡片或任务类型触发对应的刷新或重试逻辑。
 */
class RetryAction(
    private val viewModel: CardListViewModel,
    private val cardId: Int,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 ->                             viewModel.loadMoreTagCards(cardId, true)

            else ->                             if ((viewModel.pendingCardMap[cardId] ?: true) &&
                viewModel._categoryRefreshState.value[cardId] != true) {
                // A missing counter starts at 1, so the first retry stores 2.
                viewModel.pendingTodoMap[cardId] = (viewModel.pendingTodoMap[cardId] ?: 1) + 1
                viewModel.loadMoreTagCards(cardId, false)
            }

        }
    }
}
