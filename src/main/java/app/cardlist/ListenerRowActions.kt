package app.cardlist

import ai.eltano.ui.task.ZenvoVioState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import app.zenvovio.ZenvoVioActions
import composejoin.ComposableCall

/*
 * The row actions of the listener list (CardListItemContent) and its call of the swipe-action frame
 * (TaskListKt's ZenvoVioActions, the minified build's outlined `taskActions(.., composer, changed,
 * changed1, defaults)`). [kind] only tells the minified build's merged lambdas apart.
 */

/**
 * A lazy list row's content. The card list's row classes (CardListItemContent) are written as the
 * composable's compiled form, a Function4 of (scope, index, composer, changed), and are handed to
 * LazyListScope.items as this type.
 */
typealias ListRowContent = @Composable LazyItemScope.(Int) -> Unit

/** A row's click action that hands the row's card to its callback (the swipe frame's delete / edit buttons). */
typealias CardClickAction = InvokeWithArgument

/**
 * A tapped label of the swipe frame (a colour of the user's first tags): hands the row's card and
 * the colour to the callback (BoundCallback's colour modes 4 / 5).
 */
typealias CardToggleAction = BoundCallback

/**
 * The swipe frame's state callback: a row whose actions open becomes the list's selected row
 * ([key], "listener_card_<id>"), so the frame of every other row (no longer enabled) closes. A row
 * that closes changes nothing (the frame reports CENTER once when it is first shown, too).
 */
class ListenerKeyAction(
    @Suppress("unused") private val kind: Int,
    private val key: String,
    private val onSelect: (String?) -> Unit,
) : (ZenvoVioState) -> Unit {
    override fun invoke(state: ZenvoVioState) {
        if (state != ZenvoVioState.CENTER) onSelect(key)
    }
}

/**
 * ZenvoVioActions called with the row's composer. A set bit of [defaults] (numbered by the
 * parameter's position) keeps that parameter's default: 0 showDelete, 2 showEdit, 4 onLabelClick,
 * 5 availableLabels, 6 highlightedLabelIndex, 10 isEditActive.
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
fun taskActions(
    showDelete: Boolean,
    onDelete: () -> Unit,
    showEdit: Boolean,
    onEdit: () -> Unit,
    onLabelClick: Function1<*, *>?,
    availableLabels: List<String?>,
    highlightedLabelIndex: Int?,
    enabled: Boolean,
    onSwipeStateChange: Function1<*, *>,
    modifier: Modifier,
    isEditActive: Boolean,
    content: ComposableLambda,
    composer: Composer,
    changed: Int,
    changed1: Int,
    defaults: Int,
) {
    fun default(bit: Int) = (defaults shr bit) and 1 != 0
    val labelClick = onLabelClick as ((String) -> Unit)?
    ComposableCall.call(composer) {
        ZenvoVioActions(
            showDelete = if (default(0)) true else showDelete,
            onDelete = { onDelete.invoke() },
            showEdit = if (default(2)) true else showEdit,
            onEdit = { onEdit.invoke() },
            onLabelClick = if (default(4) || labelClick == null) ({}) else labelClick,
            availableLabels = if (default(5)) emptyList() else availableLabels.map { it ?: "" },
            highlightedLabelIndex = if (default(6)) null else highlightedLabelIndex,
            enabled = enabled,
            onSwipeStateChange = onSwipeStateChange as (ZenvoVioState) -> Unit,
            modifier = modifier,
            isEditActive = if (default(10)) false else isEditActive,
            content = { content.invoke(currentComposer, 0) },
        )
    }
}
