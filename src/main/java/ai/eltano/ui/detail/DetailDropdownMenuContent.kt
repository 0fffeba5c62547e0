/*
 * Composable content for the detail dropdown, which adds menu items to the given column. When
 * feedbackState is false it draws the main list. When it is true it draws a submenu with audio
 * enhancement and, if the card allows it, text export; opening the submenu and its back item only
 * flip feedbackState. In feedback mode the main list shows just two feedback items. Otherwise
 * resolveCardFlags decides which optional items appear, followed by two fixed feedback items and a
 * state item. Click handlers are action objects built inside remember, so each is rebuilt only
 * when its listed keys change.
 */
package ai.eltano.ui.detail

import ai.eltano.server.model.CardItem
import ai.eltano.ui.component.CardMenuAction
import ai.eltano.ui.component.MenuStateAction
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.cardlist.DiscussViewModel
import menu.MenuAction
import nav.Navigator

/* Content of the detail screen's dropdown menu; [feedbackState] switches between the main menu and its submenu. */
class DetailDropdownMenuContent(
    val card: CardItem,
    val viewModel: DetailViewModel,
    val cardState: MutableState<DetailUiState>,
    val feedbackState: MutableState<Boolean>,
    val expandedState: MutableState<Boolean>,
    unusedState: MutableState<Boolean>,
    val exportState: MutableState<Boolean>,
    val sharedState: MutableState<Boolean>,
    val scrollState: State<Boolean>,
    val editor: Navigator,
    val menuState: DiscussViewModel,
    val isFeedbackMode: Boolean,
) {
    /**
     * Must be called from composition. The scope is passed on to CardMenuAction.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        if (!feedbackState.value) {
            // The card comes from the UI state and may be null, in which case feedbackType is null
            // as well.
            val activeCard = cardState.value.cardItem
            val feedbackType = activeCard?.feedbackType
            // Feedback mode uses DetailMenuAction kinds 0 and 3 with icon variants 2 and 3. The
            // normal list uses kinds 1 and 2 with variants 0 and 1.
            if (isFeedbackMode) {
                DropdownMenuItem(
                    text = feedbackModeFirstText,
                    onClick = remember(activeCard, viewModel) {
                        DetailMenuAction(activeCard, viewModel, expandedState, 0)
                    },
                    leadingIcon = { DetailFeedbackIcon(feedbackType, 2) },
                )
                HorizontalDivider()
                DropdownMenuItem(
                    text = feedbackModeSecondText,
                    onClick = remember(activeCard, viewModel) {
                        DetailMenuAction(activeCard, viewModel, expandedState, 3)
                    },
                    leadingIcon = { DetailFeedbackIcon(feedbackType, 3) },
                )
            } else {
                val actions = resolveCardFlags(activeCard)
                // This flag only controls the entry that opens the submenu, which it does by
                // setting feedbackState to true.
                if (actions.showExport) {
                    DropdownMenuItem(
                        text = submenuText,
                        onClick = remember { { feedbackState.value = true } },
                        leadingIcon = submenuIcon,
                        trailingIcon = submenuTrailingIcon,
                    )
                    HorizontalDivider()
                }

                // The item's label comes from the same resolved flags.
                if (actions.showSpeakerCount) {
                    DropdownMenuItem(
                        text = { CardFlagsMenuText(actions) },
                        onClick = remember(cardState, card, scope, editor, menuState, scrollState) {
                            // This uses the constructor's card rather than the card read from
                            // cardState.
                            CardMenuAction(card, scope, menuState, editor, expandedState, cardState, scrollState)
                        },
                        leadingIcon = cardFlagsIcon,
                    )
                    HorizontalDivider()
                }

                // The handler is MenuAction kind 3, keyed only on the view model.
                if (actions.showExtraAction) {
                    DropdownMenuItem(
                        text = extraActionText,
                        onClick = remember(viewModel) { MenuAction(3, viewModel, expandedState) },
                        leadingIcon = extraActionIcon,
                    )
                    HorizontalDivider()
                }

                DropdownMenuItem(
                    text = cardActionFirstText,
                    onClick = remember(activeCard, viewModel) {
                        DetailMenuAction(activeCard, viewModel, expandedState, 1)
                    },
                    leadingIcon = { DetailFeedbackIcon(feedbackType, 0) },
                )
                HorizontalDivider()
                DropdownMenuItem(
                    text = cardActionSecondText,
                    onClick = remember(activeCard, viewModel) {
                        DetailMenuAction(activeCard, viewModel, expandedState, 2)
                    },
                    leadingIcon = { DetailFeedbackIcon(feedbackType, 1) },
                )
                HorizontalDivider()
                // This is the four-state MenuStateAction, keyed only on cardState.
                DropdownMenuItem(
                    text = stateActionText,
                    onClick = remember(cardState) {
                        MenuStateAction(expandedState, cardState, exportState, sharedState)
                    },
                    leadingIcon = stateActionIcon,
                )
            }
        } else {
            // Returns to the main list by clearing feedbackState.
            DropdownMenuItem(
                text = submenuBackText,
                onClick = remember { { feedbackState.value = false } },
            )
            HorizontalDivider()
            val activeCard = cardState.value.cardItem
            val audioInfo = activeCard?.audioInfo
            val url = audioInfo?.url
            // Enhancement is unavailable without audio or when the audio is already enhanced
            val enhanceUnavailable = url == null || url.isBlank() || audioInfo != null && audioInfo.isEnhanced
            // The handler is the view-model overload of MenuStateAction, and enhanceUnavailable
            // affects only the label. For example, a missing or blank url gives true, and a
            // non-blank url whose isEnhanced is false gives false.
            DropdownMenuItem(
                text = { AudioEnhanceMenuText(enhanceUnavailable) },
                onClick = remember(cardState, viewModel) {
                    MenuStateAction(cardState, viewModel, expandedState, feedbackState)
                },
            )
            // The card is read again here. The divider and export item appear only for a non-null
            // card whose isExportText is true.
            val exportCard = cardState.value.cardItem
            if (exportCard != null && exportCard.isExportText) {
                HorizontalDivider()
                DropdownMenuItem(
                    text = exportTextItemText,
                    onClick = remember(viewModel) { ExportTextAction(viewModel, expandedState, feedbackState) },
                )
            }
        }
    }
}
