/*
 * Maps one numeric kind to one of several card-detail actions, so a single zero-argument function
 * class can back many UI callbacks. Kinds 0 to 4 read the card from uiState, which must then hold
 * a DetailUiState. They close the category dialog and pass the card id to the view model. Every
 * other kind, including 5 from the secondary constructor, treats uiState as a Boolean flag
 * instead.
 */
package ai.eltano.ui.detail

import ai.eltano.ui.main.CardCategory
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ai.eltano.async.MultiTaskContinuation

/**
 * 卡片详情 UI 层回调监听器。
 *
 * 以 kind 区分回调类型，invoke() 中 when(kind) 分支触发对应的 ViewModel 方法或协程。
 */
class CardActionListener(
    private val kind: Int,
    private val viewModel: CardDetailViewModel,
    private val uiState: MutableState<*>,
    private val showCategoryDialog: MutableState<Boolean>,
) : Function0<Any?> {

    // kind 5：uiState 持有的是一个布尔可见状态，触发时置为 false
    constructor(
        viewModel: CardDetailViewModel,
        uiState: MutableState<*>,
        showCategoryDialog: MutableState<Boolean>,
    ) : this(5, viewModel, uiState, showCategoryDialog)

    /**
     * For kinds 0 to 4, nothing happens when cardItem is null; kind 3 then returns null rather
     * than Unit.
     */
    override fun invoke(): Any? = when (kind) {
        // 各 load...() 操作：关闭面板后以 cardId 调用 viewModel 的对应方法
        0 -> {
            (uiState.value as DetailUiState).cardItem?.let { showCategoryDialog.value = false; viewModel.loadWorkResult(it.id) }
            Unit
        }
        1 -> {
            (uiState.value as DetailUiState).cardItem?.let { showCategoryDialog.value = false; viewModel.loadAgenticResult(it.id) }
            Unit
        }
        2 -> {
            (uiState.value as DetailUiState).cardItem?.let { showCategoryDialog.value = false; viewModel.loadTranscriptResult(it.id) }
            Unit
        }
        // UpdateCategory：读取 cardItem → 关闭面板 → 计算新分类（IDEA↔TODO 互切，其余改为 TODO）→ 请求后端更新
        3 -> (uiState.value as DetailUiState).cardItem?.let { card ->
            showCategoryDialog.value = false
            val newCategory = when (card.category?.id) {
                CardCategory.IDEA.id -> CardCategory.TODO.id
                CardCategory.TODO.id -> CardCategory.IDEA.id
                else -> CardCategory.TODO.id
            }
            // The update runs in viewModelScope, so invoke returns before the request finishes and
            // the work is cancelled along with the view model's scope.
            viewModel.viewModelScope.launch { updateCardCategoryFlow(viewModel, card.id, newCategory) }
            Unit
        }
        4 -> {
            (uiState.value as DetailUiState).cardItem?.let { showCategoryDialog.value = false; viewModel.loadWorkResult(it.id) }
            Unit
        }
        // 关闭面板 → 在 IO 线程异步处理当前卡片
        else -> {
            @Suppress("UNCHECKED_CAST")
            (uiState as MutableState<Boolean>).value = false
            showCategoryDialog.value = false
            // The card comes from the view model's state flow, because uiState here holds a
            // Boolean rather than a DetailUiState.
            val card = viewModel.uiStateFlow.value.cardItem
            card?.let {
                viewModel.viewModelScope.launch(Dispatchers.IO, block = MultiTaskContinuation(viewModel, it, null, 11))
            }
            Unit
        }
    }
}
