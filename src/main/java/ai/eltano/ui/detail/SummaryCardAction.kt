/*
 * Each public constructor fixes mode and packs its arguments into target, viewModel and source,
 * which invoke casts back for that mode. Modes 0 and 1 read the card from uiState when invoked,
 * while mode 2 uses the card given at construction.
 */
package ai.eltano.ui.detail

import ai.eltano.server.model.CardItem
import ai.eltano.ui.main.CardCategory
import androidx.lifecycle.viewModelScope
import home.RecordingPanelViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 详情页卡片操作：[mode] 0 复制摘要，1 换一个分类重新生成，2 打开摘要偏好设置以重新生成。
 */
class SummaryCardAction private constructor(
    val mode: Int,
    val target: Any?,
    val viewModel: androidx.lifecycle.ViewModel,
    val source: Any?
) : () -> Any? {

    /**
     * Mode 2 stores the card in target, panelViewModel in viewModel and navController in source.
     */
    constructor(
        card: CardItem,
        pageState: c4.v_2,
        panelViewModel: RecordingPanelViewModel,
        navController: androidx.navigation.NavController
    ) : this(2, card, panelViewModel, navController)

    /**
     * Mode 1 stores showMoreMenu in target and uiState in source.
     */
    constructor(
        viewModel: DetailViewModel,
        uiState: androidx.compose.runtime.MutableState<Any?>,
        showMoreMenu: androidx.compose.runtime.MutableState<Any?>
    ) : this(1, showMoreMenu, viewModel, uiState)

    constructor(
        clipboardManager: r6.d1_2,
        viewModel: DetailViewModel,
        uiState: androidx.compose.runtime.MutableState<Any?>
    ) : this(0, clipboardManager, viewModel, uiState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Any mode other than 0 and 1 runs the else branch.
        when (mode) {
            0 -> {
                val clipboardManager = target as r6.d1_2
                val detailViewModel = viewModel as DetailViewModel
                val card = ((source as androidx.compose.runtime.State<Any?>).value as DetailUiState).cardItem
                // 优先复制摘要，没有摘要时复制标题
                val summary = card?.textInfo?.summary ?: card?.title ?: ""
                (clipboardManager as r6.i).a(androidx.compose.ui.text.AnnotatedString(summary))
                // Without a card, the empty string is copied and recorded.
                detailViewModel.setCopiedText(summary)
            }

            1 -> {
                val uiState = source as androidx.compose.runtime.State<Any?>
                val detailViewModel = viewModel as DetailViewModel
                val showMoreMenu = target as androidx.compose.runtime.MutableState<Any?>
                val card = (uiState.value as DetailUiState).cardItem
                // Without a card nothing happens, the menu stays open and invoke returns null
                // instead of Unit.
                var result: Unit? = null
                if (card != null) {
                    DetailMenuState.setShowMoreMenu(showMoreMenu, false)
                    val summaryId = card.category?.id
                    // 重新生成时切换至另一分类：想法与待办互换，其他切换为待办
                    val summaryTypeId = when (summaryId) {
                        CardCategory.IDEA.id -> CardCategory.TODO.id
                        CardCategory.TODO.id -> CardCategory.IDEA.id
                        else -> CardCategory.TODO.id
                    }
                    val cardId = card.id
                    // CardCategoryCoroutine gets the card id, the new type id and 2, and the menu
                    // is already closed when it is launched.
                    detailViewModel.viewModelScope.launch(
                        block = CardCategoryCoroutine(cardId, summaryTypeId, 2, detailViewModel, null)
                            as suspend CoroutineScope.() -> Unit
                    )
                    result = Unit
                }
                return result
            }

            else -> {
                val card = target as CardItem
                val panelViewModel = viewModel as RecordingPanelViewModel
                val navController = source as androidx.navigation.NavController
                val cardId = card.id
                // Any exception from navController.a("main") yields null, so the card id is not
                // stored, but the panel still closes and navigation still happens.
                val entry = runCatching { navController.a("main") }.getOrNull() as androidx.navigation.NavBackStackEntry?
                entry?.b()?.e(cardId, "regenerate_summary_card_id")
                panelViewModel.closePanel()
                // The panel is closed before navigating to "summary_preference_setup/structure".
                androidx.navigation.NavController.d("summary_preference_setup/" + "structure", navController)
            }
        }
        return Unit
    }
}
