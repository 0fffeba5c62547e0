package app.navigation.routes

import androidx.compose.runtime.Composable
import app.cardlist.CardListViewModel
import ui.palette.ListState
import ui.palette.editorScreen

/**
 * The "tags" sheet (id 11): the first commit's tag editor (ui.palette.TagEditorScreens.editorScreen, UiLambda kind 1)
 * for the tag the route selected ([ListState.selectedTag]): its name, classification rule, colour from the palette
 * and the automatic-classification switch. A saved tag refreshes the card list's tag lists and closes the sheet, a
 * failed save shows its message.
 */
@Composable
fun TagPickerContent(
    viewModel: ListState,
    onDismiss: () -> Unit,
    cardListViewModel: CardListViewModel?,
) {
    editorScreen(
        listState = viewModel,
        onDismiss = onDismiss,
        onReload = { cardListViewModel?.resetAndRefreshAll() },
        contentPadding = null,
    )
}
