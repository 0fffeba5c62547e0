@file:JvmName("MarkdownSummaryScreenKt")
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)

package ai.eltano.ui.markdown

import ai.eltano.R
import ai.eltano.server.model.CardItem
import ai.eltano.service.model.UploadStatus
import ai.eltano.ui.detail.DetailViewModel
import ai.eltano.ui.detail.RegenerateLoadingMode
import ai.eltano.ui.detail.components.CardDetailHeader
import ai.eltano.ui.detail.components.MarkdownChangeCallback
import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import android.text.TextUtils
import app.cardlist.DiscussViewModel

/**
 * A card's markdown summary page (the first commit's `c4_2.b`; MarkdownScreenContent is its restart block).
 * The detail view model's shared editor web view shows [markdown] when given, else the card's summary, with
 * `<speaker>n</speaker>` tags turned into the card's speaker names and the card's markdown images as header
 * images. The editor's user edits are saved (DetailViewModel.updateMarkdown) and go to [onChange] (card id, markdown);
 * a tapped speaker chip opens the detail's speaker sheet. Above the editor, the card's title (edited here, to
 * [onTitleChange]) and its time.
 * While a regeneration runs ([regenerateLoadingMode] set) the page is dimmed under a progress indicator;
 * [trailingContent] is composed under the editor.
 * Not read here (no use of them is known beyond the callers' arguments): the two flags, the discussion view model,
 * the two extra callbacks, the shared-element scopes and the upload status.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun MarkdownSummaryScreen(
    card: CardItem,
    editor: MarkdownEditorWebView,
    detailViewModel: DetailViewModel,
    discussViewModel: DiscussViewModel?,
    modifier: Modifier = Modifier,
    markdown: String? = null,
    editable: Boolean = false,
    enabled: Boolean = true,
    onChange: ((Any?, String) -> Unit)? = null,
    onTitleChange: ((String) -> Unit)? = null,
    onSelect: ((Any?) -> Unit)? = null,
    onDismiss: ((Any?) -> Unit)? = null,
    sharedTransitionScope: SharedTransitionScope? = null,
    animatedVisibilityScope: AnimatedVisibilityScope? = null,
    regenerateLoadingMode: RegenerateLoadingMode? = null,
    uploadStatus: UploadStatus? = null,
    trailingContent: (@Composable () -> Unit)? = null,
) {
    val defaultLabel = stringResource(R.string.speaker)
    val source = markdown ?: card.textInfo?.summary ?: ""
    val speakerNames = card.speakerList.orEmpty()
        .mapNotNull { s -> s.detectedSpeakerLabel?.let { label -> label to s.name } }.toMap()
    val shown = SpeakerTagPatterns.speakerTagRegex.replace(source) { match -> speakerTag(match, speakerNames, defaultLabel) }
    // The first commit's summary editor saves every user edit (MarkdownChangeCallback: updateMarkdown, then the
    // caller's callback), whatever the two flags its callers pass (false, true); DetailContentLambda3 kind 2 sets the
    // listener without a condition.
    val change = rememberUpdatedState<(String, Boolean) -> Unit>(MarkdownChangeCallback(detailViewModel, onChange, card, 0))

    LaunchedEffect(editor, card.id, shown) {
        editor.setMarkdown(shown) { editor.setHeaderImages(card.markdownImages, null) }
    }
    DisposableEffect(editor, card.id) {
        editor.setOnMarkdownChange { md, isUserEdit -> change.value(md, isUserEdit) }
        // A tapped speaker chip opens the speaker sheet (the first commit's MarkdownStateSetter kind 4).
        editor.setOnSpeakerClicked(MarkdownStateSetter(detailViewModel, 4))
        onDispose {
            editor.bridge.onMarkdownChange = null
            editor.bridge.onSpeakerClicked = null
        }
    }
    Box(modifier) {
        Column(Modifier.fillMaxSize()) {
            // The page's header (the first commit's MarkdownHeaderSection, logged with the card's title by
            // DetailAction kind 1): the title is edited here ([onTitleChange]); the transcript page's header
            // (renderCardHeader) shows it read-only.
            CardDetailHeader(
                card.id.toString(), card.title.orEmpty(), null, card.audioInfo?.recordTime,
                card.audioInfo?.duration?.toLong(), Modifier.padding(horizontal = 8.dp, vertical = 4.dp), true,
                { title -> onTitleChange?.invoke(title) },
            )
            AndroidView(
                factory = {
                    // One web view serves every page: take it from the page that showed it last.
                    (editor.parent as? ViewGroup)?.removeView(editor)
                    editor
                },
                modifier = Modifier.fillMaxWidth().weight(1f),
            )
            trailingContent?.invoke()
        }
        if (regenerateLoadingMode != null) {
            Box(Modifier.fillMaxSize().background(Color.White.copy(alpha = 0.6f)), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
    }
}

/** A speaker tag as the editor's clickable chip: the speaker's name, or "<default> n+1" for a label without one. */
private fun speakerTag(match: MatchResult, speakerNames: Map<Int, String?>, defaultLabel: String): String {
    var name = match.value.removePrefix("<speaker>").removeSuffix("</speaker>").trim()
    val label = name.toIntOrNull()
    if (label != null) {
        name = speakerNames[label]?.takeUnless { it.isBlank() } ?: (defaultLabel + " " + (label + 1))
    }
    return "<span class=\"speaker-tag\" onclick=\"window.Android.postMessage(JSON.stringify({name:'speakerClicked',payload:{label:" +
        (label ?: -1) + "}}))\" style=\"background:#EEEEEE;border-radius:10px;padding:4px 8px;cursor:pointer;\">" +
        TextUtils.htmlEncode(name) + "</span>"
}
