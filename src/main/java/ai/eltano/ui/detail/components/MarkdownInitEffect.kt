/*
 * Runs one of two suspend effects for the card detail screen, chosen by kind. Kind 0 resets the
 * subtask editor state and can refill it from the card. Any other kind loads the card's markdown
 * into a web view, unless that view already shows this card and no regeneration is under way. Each
 * constructor fixes kind and stores its inputs in shared untyped fields that invoke casts back, so
 * a field such as target is a title state in one effect and a web view in the other.
 */
package ai.eltano.ui.detail.components

import ai.eltano.server.model.CardItem
import ai.eltano.service.model.UploadStatus
import ai.eltano.ui.detail.DetailViewModel
import ai.eltano.ui.markdown.MarkdownCallback
import ai.eltano.ui.markdown.MarkdownEditorWebView
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.snapshots.SnapshotStateList
import state.CardComposables
import timber.log.Timber
import app.dispatch5.ModalState

// One effect class serving two effects; `kind` selects which body runs.
class MarkdownInitEffect : suspend (CoroutineScope) -> Unit {
    /**
     * Set only by the constructors: 1 for the markdown loader and 0 for the subtask reset.
     */
    val kind: Int
    val source: Any?
    val holder: Any?
    val target: Any?
    val card: CardItem
    val extra: Any?
    val detail: Any?
    val flag: Boolean

    constructor(
        status: UploadStatus?,
        viewModel: DetailViewModel,
        webView: MarkdownEditorWebView,
        card: CardItem,
        mapping: Map<String, String>,
        text: String,
        flag: Boolean,
    ) {
        kind = 1
        source = status
        holder = viewModel
        target = webView
        this.card = card
        extra = mapping
        detail = text
        this.flag = flag
    }

    constructor(
        subTasks: SnapshotStateList<Any?>,
        states: SnapshotStateMap<Any?, Any?>,
        flag: Boolean,
        card: CardItem,
        titleValue: MutableState<Any?>,
        counter: MutableIntState,
        expanded: MutableState<Any?>,
    ) {
        kind = 0
        source = subTasks
        holder = states
        this.flag = flag
        this.card = card
        target = titleValue
        detail = counter
        extra = expanded
    }

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                // Reset the subtask editor, then reload the card's subtasks when requested
                (target as MutableState<Any?>).value = ModalState(6, 0L, "")
                // -1 is passed as the new counter value; rows created elsewhere take the counter's
                // value as their id.
                SubTaskEditing.setCounter(detail as MutableIntState, -1)
                val headerSubTasks = source as SnapshotStateList<Any?>
                headerSubTasks.clear()
                (holder as SnapshotStateMap<Any?, Any?>).clear()
                (extra as MutableState<Any?>).value = false
                if (flag) {
                    val children = card.todoInfo?.children
                    headerSubTasks.addAll(children ?: emptyList())
                }
            }
            else -> {
                val regenerationKey = holder as DetailViewModel
                // Any non-null upload status counts as a regeneration and forces a reload, even
                // when the view already shows this card.
                val regenerationStarted = (source as UploadStatus?) != null
                val markdownViewModel = target as MarkdownEditorWebView
                val id = card.id
                // webViewCardIds records the card id each web view was last set up for; a view
                // missing from the map reads as null and so always loads.
                val currentInitializedCardId = regenerationKey.webViewCardIds[markdownViewModel] as Int?
                if (currentInitializedCardId == null || currentInitializedCardId != id || regenerationStarted) {
                    val markdown = CardComposables.buildMarkdown(card, extra as Map<String, String>, detail as String)
                    val imageUrls = card.markdownImages
                    val regenerationLabel = if (regenerationStarted) "Regenerating" else "Initializing"
                    Timber.d("MarkdownScreen: $regenerationLabel with markdown length=${markdown.length}, image count=${imageUrls.size}, urls=$imageUrls")
                    markdownViewModel.loadMarkdown(
                        markdown,
                        MarkdownCallback(imageUrls, markdownViewModel, flag, card, regenerationKey),
                    )
                } else {
                    Timber.d("WebView is already initialized and not regenerating, skipping effect.")
                }
            }
        }
    }
}
