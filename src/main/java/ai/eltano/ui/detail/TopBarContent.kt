/*
 * Composable content for the top bar's action area that keeps the screen's states and callbacks as
 * fields. On each executed composition, invoke reads the detail UI state, logs the menu flags,
 * derives isQuotaNotEnough and a visibility condition, and passes both to m3.d0_2.d along with a
 * TopBarMenuContent built from the held fields. When the composer reports that the call can be
 * skipped, it skips the group instead.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.ui.detail

import ai.eltano.server.model.CardItem
import home.RecordingPanelViewModel

/**
 * 详情页顶部栏右侧操作区：满足条件时以淡入淡出动画展示菜单内容。
 */
class TopBarContent(
    val pagerState: c4.c_2,
    val uiState: androidx.compose.runtime.MutableState<Any?>,
    val rightMenuVisible: androidx.compose.runtime.MutableState<Any?>,
    val isEditing: androidx.compose.runtime.MutableState<Any?>,
    val onEdit: () -> Any?,
    val onDelete: () -> Any?,
    val onShare: () -> Any?,
    val showMoreMenu: androidx.compose.runtime.MutableState<Any?>,
    val showRegenerateDialog: androidx.compose.runtime.MutableState<Any?>,
    val isFavorite: Boolean,
    val viewModel: DetailViewModel,
    val cardItem: CardItem?,
    val navController: androidx.navigation.NavController,
    val panelViewModel: RecordingPanelViewModel,
    val summaryState: androidx.compose.runtime.State<Any?>,
    val shareDialogVisible: androidx.compose.runtime.MutableState<Any?>,
    val shareActionType: androidx.compose.runtime.MutableState<Any?>,
    val collectionSelectorVisible: androidx.compose.runtime.MutableState<Any?>
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as androidx.compose.runtime.Composer
        val changed = p3 as Int
        // When shouldExecute is false, skipToGroupEnd keeps the previous output.
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            val state = uiState
            val card = (state.value as DetailUiState).cardItem
            // True only when the card exists, its isQuotaNotEnough is exactly true (null counts as
            // false) and the card was not locally transcribed, so a true flag with
            // isLocalTranscribed true gives false.
            val isQuotaNotEnough = (if (card != null) card.isQuotaNotEnough == true else false) &&
                !(state.value as DetailUiState).isLocalTranscribed
            val menuVisibleState: androidx.compose.runtime.State<Any?> = rightMenuVisible
            val menuVisible = menuVisibleState.value as Boolean
            val regenerateMode = (state.value as DetailUiState).regenerateMode
            val isLocalTranscribing = (state.value as DetailUiState).isLocalTranscribing
            // Runs on every executed composition, before the visibility check.
            ts.c_2.a.b(
                "[MenuDebug] TopBar: rightMenuVisible=" + menuVisible + ", regenerateMode=" + regenerateMode +
                    ", isLocalTranscribing=" + isLocalTranscribing
            )
            // 仅在第一页、无重新生成与本地转写、非编辑状态时显示菜单
            m3.d0_2.d(
                menuVisibleState.value as Boolean && (state.value as DetailUiState).regenerateMode == null &&
                    !(state.value as DetailUiState).isLocalTranscribing && !(isEditing.value as Boolean) &&
                    (pagerState.d.c as androidx.compose.runtime.MutableIntState).f() == 0,
                null,
                m3.w0_2.b(n3.e_2.s(200, 6, null), 2),
                m3.w0_2.c(n3.e_2.s(200, 6, null), 2),
                null,
                l5.l_2.c(
                    -839999994,
                    TopBarMenuContent(
                        isQuotaNotEnough, onEdit, onDelete, onShare, showMoreMenu, showRegenerateDialog,
                        isFavorite, viewModel, state, cardItem, navController, panelViewModel, summaryState,
                        shareDialogVisible, shareActionType, collectionSelectorVisible
                    ),
                    composer
                ),
                composer,
                200064,
                18
            )
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
