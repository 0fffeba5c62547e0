package app.navigation.routes

import androidx.compose.runtime.Composable
import app.cardlist.CardListLoadTask
import app.cardlist.CardListViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ui.palette.ListState
import ui.palette.editorScreen

/**
 * The "tags" sheet (id 11): the first commit's tag editor (ui.palette.TagEditorScreens.editorScreen, UiLambda kind 1)
 * for the tag the route selected ([ListState.selectedTag]): its name, classification rule, colour from the palette
 * and the automatic-classification switch. A saved tag reloads the tag list and the card lists and closes the sheet, a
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
        // The tag list (the home's tag tabs) and the card lists load again (CardListLoadTask kind 1).
        onReload = { cardListViewModel?.let { it.viewModelScope.launch(block = CardListLoadTask(it, null, 1)) } },
        contentPadding = null,
    )
}
