@file:OptIn(ExperimentalSharedTransitionApi::class, ExperimentalMaterial3Api::class)
@file:Suppress("UNCHECKED_CAST")

package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.SubTaskItem
import ai.eltano.server.model.response.SpeakerListItem
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.collectAsState
import app.speaker.ParticipantsSheet
import app.speaker.SpeakerListSheetContent
import ai.eltano.server.model.response.TranscriptionSentenceInfo
import ai.eltano.ui.detail.components.OnClickCallback
import ai.eltano.ui.detail.components.renderCardItem
import androidx.compose.foundation.layout.Column
import ai.eltano.ui.component.animatedAppIcon
import android.content.Context
import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import app.obvilia.DateTimeSection
import app.obvilia.DateTimeSettingsViewModel
import kotlinx.coroutines.flow.first
import androidx.compose.material3.CircularProgressIndicator
import ai.eltano.ui.detail.components.OfflineTranscriptionButton
import app.asr.AsrModelManager
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.currentComposer
import ai.eltano.ui.main.CardCategory
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import ai.eltano.async.MultiTaskContinuation
import android.content.ClipData
import android.content.Intent
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import java.io.File
import androidx.navigation.NavController
import ai.eltano.ui.component.CardActionTask
import androidx.compose.ui.platform.LocalFocusManager
import app.cardlist.DiscussViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.coroutines.Continuation

/*
 * The pieces DetailScreen (DetailScreenKt.kt) is built from: its effects, actions, top bar, body and
 * sheet. Where the tree holds the R8 class that did the job (ShareActionEffect, ShareActionHandler,
 * ToastMessageCoroutine, AudioUrlSyncCoroutine), the piece hands on to it under the name DetailScreen
 * calls.
 */

/** The card of the screen's state (DetailScreen reads `uiState.value.card`). */
val DetailUiState.card: CardItem? get() = cardItem

/** The error text the screen toasts after its message (ToastMessageCoroutine kind 1). */
val DetailUiState.notice: String? get() = error

/** The state of the share-link request that the share menu starts (ShareActionEffect reads it). */
val DetailViewModel.mediaProgress get() = uploadStatusFlow

/** The State that collectAsState returns is the MutableState its produceState keeps; the R8 effects take that type. */
private fun <T> State<T>.asMutable(): MutableState<T> = this as MutableState<T>

/** Writes [value] into [flag] (the dialog and menu switches of the screen). */
class DetailFlagAction(private val flag: MutableState<Boolean>, private val value: Boolean) : () -> Unit {
    override fun invoke() = setFlag(flag, value)
}

/** The logo's progress: the further of the image and the audio animations (kind 0, the only one). */
class ProgressLambda(
    private val imageProgress: Animatable<Float, AnimationVector1D>,
    private val audioProgress: Animatable<Float, AnimationVector1D>,
    private val kind: Int,
) : () -> Float {
    override fun invoke(): Float {
        require(kind == 0) { "ProgressLambda has no kind $kind" }
        return maxOf(imageProgress.value, audioProgress.value)
    }
}

/** A value derived from [state]: kind 2 is the progress held in 0..1. */
class DerivedValueLambda(private val state: State<Float>, private val kind: Int) : () -> Float {
    override fun invoke(): Float {
        require(kind == 2) { "DerivedValueLambda has no kind $kind" }
        return state.value.coerceIn(0f, 1f)
    }
}

/** The system back of the screen: the player stops, then [onBack] leaves. */
class DetailSystemBack(private val playback: AudioPlaybackViewModel, private val onBack: () -> Unit) : () -> Unit {
    override fun invoke() {
        playback.pausePlayback()
        onBack()
    }
}

/**
 * Disposes the screen (LambdaDispatcher kind 9 -> DetailDisposeAction kind 0): the player is released and its state
 * cleared (DetailDisposeAction 0's manager call + AudioPlaybackState(31, 0f) = DetailScreenDisposable's not-retained
 * branch: release(), AudioPlaybackState()), the view model forgets the card.
 */
class DetailScreenDisposer(
    private val playback: AudioPlaybackViewModel,
    private val detailViewModel: DetailViewModel,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = with(scope) {
        onDispose {
            playback.audioPlayerManager.release()
            playback.playingFlow.value = AudioPlaybackState(31, 0f)
            detailViewModel.reset()
            Timber.d("DetailScreen: state cleared")
        }
    }
}

/**
 * Loads the screen's card (BranchingSuspendLambda kind 4: setCurrentCard(item), then loadCard(id, null, null) =
 * refreshCard): shows [item] at once, then the whole card from the server (loadCardDetail would keep the shown
 * card's category, todo and audio and take only the server's text).
 */
fun DetailLoadEffect(viewModel: DetailViewModel, item: CardItem): suspend CoroutineScope.() -> Unit = {
    viewModel.onCardSelected(item)
    viewModel.refreshCard(item.id, null, null)
}

/** Puts the card's recording into the player when its URL changes (AudioUrlSyncCoroutine). */
fun DetailAudioEffect(
    playback: AudioPlaybackViewModel,
    uiState: State<DetailUiState>,
    completion: Continuation<Any?>?,
    variant: Int,
): suspend CoroutineScope.() -> Unit =
    AudioUrlSyncCoroutine(playback, uiState.asMutable(), completion, variant) as suspend CoroutineScope.() -> Unit

/** Toasts the state's message (kind 0) or error (kind 1) and clears it (ToastMessageCoroutine). */
fun DetailMessageEffect(
    uiState: State<DetailUiState>,
    context: Context,
    viewModel: DetailViewModel,
    completion: Continuation<Any?>?,
    kind: Int,
): suspend CoroutineScope.() -> Unit =
    ToastMessageCoroutine(uiState.asMutable(), context, viewModel, completion, kind) as suspend CoroutineScope.() -> Unit

/** Copies or sends the share link once the share request answers (ShareActionEffect). */
fun DetailStatusEffect(
    clipboard: ClipboardManager,
    viewModel: DetailViewModel,
    context: Context,
    shareState: State<DetailActionState>,
    shareType: MutableState<*>,
    sharing: MutableState<Boolean>,
    completion: Continuation<Any?>?,
): suspend CoroutineScope.() -> Unit =
    ShareActionEffect(clipboard, viewModel, context, shareState.asMutable(), shareType, sharing, completion)
        as suspend CoroutineScope.() -> Unit

/** The share menu's "copy link" (kind 0) and "share to" (kind 1) with its three content flags (ShareActionHandler). */
fun DetailMenuAction(
    kind: Int,
    viewModel: DetailViewModel,
    uiState: State<DetailUiState>,
    shareType: MutableState<*>,
): (Boolean, Boolean, Boolean) -> Unit =
    ShareActionHandler(kind, viewModel, uiState.asMutable(), shareType) as (Boolean, Boolean, Boolean) -> Unit

/** Copies the card's text (its summary, else its transcript, else its title) to the clipboard. */
class DetailCopyAction(
    private val clipboard: ClipboardManager,
    private val viewModel: DetailViewModel,
    private val uiState: State<DetailUiState>,
) : () -> Unit {
    override fun invoke() {
        val card = uiState.value.cardItem ?: return
        val text = listOf(card.textInfo?.summary, card.textInfo?.transcription, card.title)
            .firstOrNull { !it.isNullOrBlank() } ?: return
        clipboard.setText(AnnotatedString(text))
        viewModel.copyContent(text)
    }
}

/** The more menu's export: closes the menu and saves the card's recording to the downloads folder (ExportAudioLambda). */
class DetailExportAction(
    private val viewModel: DetailViewModel,
    private val uiState: State<DetailUiState>,
    private val menuOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false
        val card = uiState.value.cardItem ?: return
        // ExportAudioLambda: the recording goes to the Downloads folder, then a toast or the error.
        viewModel.uiStateFlow.update { it.copy(showExportAudioDialog = true) }
        viewModel.viewModelScope.launch { ExportAudioLambda(viewModel, card.audioInfo?.url).exportAudio() }
    }
}

/**
 * The more menu's "export transcription": the first commit's CardActionListener kind 5 (closes the
 * menu, then runs MultiTaskContinuation task 11 on Dispatchers.IO for the shown card): the card's transcript
 * is written to the cache as <title>.md and its FileProvider URI and text land in exportTextFileUri /
 * exportTextContent, which DetailBodyContent shares.
 */
class DetailTranscriptExportAction(
    private val viewModel: DetailViewModel,
    private val menuOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false
        val card = viewModel.uiStateFlow.value.cardItem ?: return
        @Suppress("UNCHECKED_CAST")
        viewModel.viewModelScope.launch(Dispatchers.IO, block = MultiTaskContinuation(viewModel, card, null, 11) as suspend CoroutineScope.() -> Unit)
    }
}

/**
 * Shares an exported transcript: the steps of the first commit's SuspendTaskCoroutine.shareMarkdownFile
 * (pending R8 merge): the text goes to the clipboard ("content copied" toast), a SEND chooser offers the
 * .md file (text/markdown, read permission on the content URI) with the text, the export state is cleared,
 * and the cached file is removed 5 s later (in the view model's scope: clearing the export ends the effect that called this).
 */
fun shareExportedTranscript(viewModel: DetailViewModel, context: Context) {
    val state = viewModel.uiStateFlow.value
    val uri = state.exportTextFileUri ?: return
    val content = state.exportTextContent ?: return
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("transcription", content))
    Toast.makeText(context, context.getString(R.string.detail_content_copied), Toast.LENGTH_SHORT).show()
    val intent = Intent(Intent.ACTION_SEND)
    intent.setType("text/markdown")
    intent.putExtra(Intent.EXTRA_STREAM, uri)
    intent.putExtra(Intent.EXTRA_TEXT, content)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    val chooser = Intent.createChooser(intent, null)
    // The chooser may start from a context that is not an Activity, as ShareActionEffect's does.
    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(chooser)
    // Clearing the export lets the same card be exported again (and ends this effect's key).
    viewModel.uiStateFlow.update { it.copy(exportTextFileUri = null, exportTextContent = null) }
    viewModel.viewModelScope.launch {
        // Keep the shared file long enough for the receiving app to read it
        delay(5000L)
        runCatching {
            val file = File(context.cacheDir, uri.lastPathSegment ?: "")
            if (file.exists()) file.delete()
        }
    }
}


/** The delete dialog's confirm (kind 0, the only one): closes the dialog and deletes the card (DetailActionCoroutine kind 0); the screen leaves once it is gone. */
class DetailConfirmAction(
    private val kind: Int,
    private val viewModel: DetailViewModel,
    private val uiState: State<DetailUiState>,
    private val dialogOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        require(kind == 0) { "DetailConfirmAction has no kind $kind" }
        dialogOpen.value = false
        val card = uiState.value.cardItem ?: return
        // The first commit's delete (DetailActionCoroutine kind 0): DELETE card/{id}; on success the
        // "deleted" message and cardDeleted (the screen leaves), else the error.
        viewModel.viewModelScope.launch { DetailActionCoroutine(viewModel, card.id, 0).run() }
    }
}

/**
 * The regenerate dialog: confirming closes it and regenerates card [cardId] from its recording (the first commit's
 * DetailActionCoroutine kind 3: regenerate_card over /ws/card, progress on the card, then the card reloads).
 */
@Composable
fun RegenerateCardDialog(viewModel: DetailViewModel, cardId: Int, open: MutableState<Boolean>) {
    AlertDialog(
        onDismissRequest = { open.value = false },
        title = { Text(stringResource(R.string.detail_regenerate)) },
        text = { Text(stringResource(R.string.detail_regenerate_tips)) },
        confirmButton = {
            TextButton(onClick = {
                open.value = false
                viewModel.viewModelScope.launch { DetailActionCoroutine(viewModel, cardId, 3).run() }
            }) { Text(stringResource(R.string.ok)) }
        },
        dismissButton = { TextButton(onClick = { open.value = false }) { Text(stringResource(R.string.common_cancel)) } },
    )
}

/**
 * The top bar: back, the app logo (the shared element [title] names, as on the card list), the share
 * button (opens the share menu) and the more menu (copy, export the recording, export the transcript, change
 * the category, the summary preferences, regenerate, like, dislike, delete).
 */
fun DetailTopBarContent(
    title: String,
    sharedTransitionScope: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
    onBack: () -> Unit,
    onCopy: () -> Unit,
    onOpenShare: () -> Unit,
    onOpenMore: () -> Unit,
    onCloseMore: () -> Unit,
    moreOpen: MutableState<Boolean>,
    uiState: State<DetailUiState>,
    viewModel: DetailViewModel,
    onExport: () -> Unit,
    deleteDialogOpen: MutableState<Boolean>,
    navController: NavController? = null,
): @Composable () -> Unit = {
    TopAppBar(
        title = {
            animatedAppIcon(
                size = 48.dp,
                isAnimating = false,
                sharedElementKey = title,
                sharedTransitionScope = sharedTransitionScope,
                animatedVisibilityScope = animatedScope,
            )
        },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(painterResource(R.drawable.ic_back_light), contentDescription = null)
            }
        },
        actions = {
            val card = uiState.value.cardItem
            IconButton(onClick = onOpenShare, enabled = card != null) {
                Icon(painterResource(R.drawable.ic_share), contentDescription = stringResource(R.string.detail_share))
            }
            // The regenerate dialog (the first commit's TopBarContent hands its menu a showRegenerateDialog state).
            val regenerateOpen = remember { mutableStateOf(false) }
            if (regenerateOpen.value && card != null) {
                RegenerateCardDialog(viewModel, card.id, regenerateOpen)
            }
            Box {
                IconButton(onClick = onOpenMore) {
                    Icon(Icons.Filled.MoreVert, contentDescription = stringResource(R.string.detail_more))
                }
                DropdownMenu(expanded = moreOpen.value, onDismissRequest = onCloseMore) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.copy)) },
                        onClick = {
                            onCloseMore()
                            onCopy()
                        },
                    )
                    if (!card?.audioInfo?.url.isNullOrBlank()) {
                        DropdownMenuItem(text = { Text(stringResource(R.string.export_download_audio)) }, onClick = onExport)
                    }
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.export_transcription_action)) },
                        onClick = DetailTranscriptExportAction(viewModel, moreOpen),
                    )
                    if (card != null) {
                        // The category change (CardActionListener kind 3) with the first commit's
                        // "Change to note" / "Change to todo" rows.
                        val toIdea = categoryAfterChange(card) == CardCategory.IDEA.id
                        DropdownMenuItem(
                            text = { (if (toIdea) detailLambdaE else detailLambdaD).invoke(currentComposer, 0) },
                            onClick = remember(viewModel, uiState) { DetailCategoryAction(viewModel, uiState, moreOpen) },
                        )
                    }
                    // The summary preferences (label: DetailLambdaDispatcher kind 12) for a listener card the server can
                    // summarize again (DetailMoreMenuPolicy.showSummaryPreference): the first commit's CardActionTask kind 1
                    // closes the menu, leaves the card id for the regenerate on return and opens the preference editor
                    // when the user's preferences are complete, else their setup.
                    if (navController != null && resolveCardFlags(card).showSummaryPreference) {
                        val focusManager = LocalFocusManager.current
                        val preferencesSet = viewModel.syncEnabledState.collectAsState()
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.peronalized_summary_preferences)) },
                            onClick = remember(card, navController) {
                                CardActionTask(card, null, focusManager, navController, moreOpen, uiState.asMutable(), preferencesSet)
                            },
                        )
                    }
                    // Regenerate the card (a recording, none running): asks first, then DetailActionCoroutine kind 3.
                    if (card != null && card.isRegenerate() && uiState.value.regenerateMode == null) {
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.detail_regenerate)) },
                            onClick = {
                                onCloseMore()
                                regenerateOpen.value = true
                            },
                        )
                    }
                    // Like / dislike, as the first commit's DetailDropdownMenuContent builds them (its DetailMenuAction = CardItemClickAction).
                    DropdownMenuItem(
                        text = { detailLambdaAl.invoke(currentComposer, 0) },
                        onClick = remember(card, viewModel) { CardItemClickAction(card, viewModel, moreOpen, 1) as () -> Unit },
                        leadingIcon = { DetailFeedbackIcon(card?.feedbackType, 0) },
                    )
                    DropdownMenuItem(
                        text = { detailLambdaAm.invoke(currentComposer, 0) },
                        onClick = remember(card, viewModel) { CardItemClickAction(card, viewModel, moreOpen, 2) as () -> Unit },
                        leadingIcon = { DetailFeedbackIcon(card?.feedbackType, 1) },
                    )
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.common_delete), color = colorResource(R.color.color_F13967)) },
                        onClick = {
                            onCloseMore()
                            deleteDialogOpen.value = true
                        },
                    )
                }
            }
        },
    )
}

/**
 * The body under the top bar: a loader until the card is there, then the card's recording in the shared
 * player over the first commit's card content (CardItemContent.renderCardItem: the todo, or the idea's
 * markdown summary, or the summary / transcript pager). Edits go to the view model; a tap on a sentence
 * plays the recording from it, a tap on its speaker opens the speaker choice, a todo's date row its date, time and
 * reminder page. A deleted card leaves the screen.
 */
fun DetailBodyContent(
    sharedTransitionScope: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
    uiState: State<DetailUiState>,
    @Suppress("UNUSED_PARAMETER") imageProgress: Animatable<Float, AnimationVector1D>,
    @Suppress("UNUSED_PARAMETER") audioProgress: Animatable<Float, AnimationVector1D>,
    @Suppress("UNUSED_PARAMETER") scope: CoroutineScope,
    playback: AudioPlaybackViewModel,
    @Suppress("UNUSED_PARAMETER") density: Density,
    @Suppress("UNUSED_PARAMETER") configuration: Configuration,
    onBack: () -> Unit,
    @Suppress("UNUSED_PARAMETER") logoProgress: State<Float>,
    @Suppress("UNUSED_PARAMETER") showImageAnimation: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") showAudioAnimation: MutableState<Boolean>,
    viewModel: DetailViewModel,
    discussViewModel: DiscussViewModel,
    @Suppress("UNUSED_PARAMETER") sheetOpen: MutableState<Boolean>,
    context: Context,
    navController: NavController,
): @Composable (PaddingValues) -> Unit = { padding ->
    val state = uiState.value
    LaunchedEffect(state.cardDeleted) {
        if (state.cardDeleted) onBack()
    }
    // An exported transcript (the more menu's "export transcription") is shared once its file is ready.
    LaunchedEffect(state.exportTextFileUri) {
        if (state.exportTextFileUri != null) shareExportedTranscript(viewModel, context)
    }
    val card = state.cardItem
    val dateTimeOpen = remember { mutableStateOf(false) }
    if (card == null) {
        Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(Modifier.size(32.dp))
        }
    } else {
        val sentenceClicks = remember(viewModel, playback) { DetailSentenceClicks(viewModel, playback) }
        Column(Modifier.padding(padding).fillMaxSize()) {
            val audioUrl = card.audioInfo?.url?.takeIf { it.isNotBlank() }
                ?: card.audioInfo?.originalUrl?.takeIf { it.isNotBlank() }
            if (audioUrl != null) {
                CardDetailScreen.AudioPlayer(playback, audioUrl)
            }
            DetailOfflineTranscription(viewModel, state, audioUrl != null)
            renderCardItem(
                item = card,
                modifier = Modifier.weight(1f),
                onTodoCheckedChange = { c, completed -> viewModel.toggleTodoCompleted(c.id, completed as Boolean) },
                // A sub-task's tick (DetailStateListener kind 1): shown at once and sent as that item's is_completed.
                onTodoMove = { sub, completed ->
                    viewModel.viewModelScope.launch(block = TodoCompletedCoroutine(viewModel, (sub as SubTaskItem).id, completed as Boolean, null))
                },
                onTodoDelete = { c, children -> viewModel.updateTodoChildren(c.id, children as List<SubTaskItem>) },
                onTodoEdit = { c, name -> viewModel.renameTodo(c.id, name as String) },
                onTitleChange = { _, title -> viewModel.updateTitle(title as String) },
                // The todo is edited in place on this screen.
                isExporting = true,
                viewModel = viewModel,
                mainViewModel = discussViewModel,
                // The todo's date row opens its date, time and reminder page below.
                onClose = { dateTimeOpen.value = true },
                callback = sentenceClicks,
                sharedTransitionScope = sharedTransitionScope,
                animatedVisibilityScope = animatedScope,
                regenerateLoadingMode = state.regenerateMode,
                uploadStatus = state.regenerateStep,
                onSummaryChange = { _, markdown -> viewModel.updateMarkdown(markdown as String) },
                // Under the summary: regenerate it (regenerate_summary over /ws/card, DetailActionCoroutine kind 4).
                onSummaryRegenerate = {
                    if (card.isResummarize() && state.regenerateMode == null) {
                        TextButton(onClick = { viewModel.viewModelScope.launch { DetailActionCoroutine(viewModel, card.id, 4).run() } }) {
                            Text(stringResource(R.string.peronalized_summary_regenerate_summary))
                        }
                    }
                },
            )
            // The card's discussion with the assistant, and its message bar over the screen.
            DetailDiscussion(card, discussViewModel, navController)
            // The todo's date, time and reminder (the first commit's DateTimePickers.DateTimeSection over
            // DateTimeSettingsViewModel): Done sends the todo's start / end / reminder_time (PATCH card/{id}); once
            // that answers, the card reloads.
            if (dateTimeOpen.value) {
                val settings = hiltViewModel<DateTimeSettingsViewModel>()
                Dialog(onDismissRequest = { dateTimeOpen.value = false }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
                    DateTimeSection(card, settings) { saved ->
                        dateTimeOpen.value = false
                        if (saved) viewModel.viewModelScope.launch {
                            settings.uiState.first { !(it.dateDirty || it.timeDirty || it.alldayDirty || it.reminderDirty || it.durationDirty) || it.error != null }
                            viewModel.refreshCard()
                        }
                    }
                }
            }
        }
        DetailDiscussionInput(card, discussViewModel)
    }
}

/**
 * The transcript's taps (OnClickCallback, as the first commit's player adapter answers them): a sentence plays
 * the recording from its start, its speaker opens the speaker choice for that label.
 */
class DetailSentenceClicks(
    private val viewModel: DetailViewModel,
    private val playback: AudioPlaybackViewModel,
) : OnClickCallback {
    override fun onClickSpeakerName(sentenceInfo: TranscriptionSentenceInfo) {
        viewModel.openSpeakerDialog(sentenceInfo.detectedSpeakerLabel ?: 0, sentenceInfo.speakerId?.toIntOrNull())
    }

    override fun onClickSpeakerText(sentenceInfo: TranscriptionSentenceInfo) {
        // A missing start time plays from the beginning.
        playback.seekTo(sentenceInfo.startTime ?: 0.0)
    }
}

/**
 * The edit sheet (kind 0, the only one): the card's title; Done saves it and, as DetailMenuComposable's
 * CardUpdateHandler, closes the sheet, reloads the card and flags "card_updated" for the screens below.
 */
fun DetailSheetContent(
    kind: Int,
    viewModel: DetailViewModel,
    uiState: State<DetailUiState>,
    sheetOpen: MutableState<Boolean>,
    navController: NavController,
): @Composable ColumnScope.() -> Unit = {
    require(kind == 0) { "DetailSheetContent has no kind $kind" }
    val card = uiState.value.cardItem
    val text = remember(card?.id) { mutableStateOf(card?.title.orEmpty()) }
    OutlinedTextField(
        value = text.value,
        onValueChange = { text.value = it },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
    )
    TextButton(
        onClick = {
            val changed = card != null && text.value != card.title
            if (changed) viewModel.updateTitle(text.value)
            CardUpdateHandler(0, viewModel, sheetOpen, uiState.asMutable(), navController).invoke(changed)
        },
        modifier = Modifier.align(Alignment.End).padding(horizontal = 20.dp),
    ) {
        Text(stringResource(R.string.common_done))
    }
}

/**
 * The speaker sheets of the screen. A tap on a transcript speaker opens the choice (app/speaker ParticipantsSheet over
 * the view model's DetailSpeakerSelection): pick a speaker or name a new one (SpeakerSelectHandler kinds 0 / 1), and
 * per speaker rename, delete, "this is me" and merge (DetailActionLambda2 kinds 0-3). Rename and merge open their own
 * sheet (SpeakerListSheetContent kinds 0 / 1 for the speaker in DetailUiState.editingSpeaker).
 */
@Composable
fun DetailSpeakerSheets(viewModel: DetailViewModel, uiState: State<DetailUiState>) {
    val state = uiState.value
    val flow = state.speakerFlowState
    if (state.showSpeakerSelectSheet && flow is DetailSpeakerSelection) {
        val onSelect = remember(viewModel, flow) { SpeakerSelectHandler(uiState.asMutable(), viewModel, flow, 0) }
        val onCreate = remember(viewModel, flow) { SpeakerSelectHandler(uiState.asMutable(), viewModel, flow, 1) }
        val onEdit = remember(viewModel) { DetailActionLambda2(viewModel, 0) }
        val onDelete = remember(viewModel) { DetailActionLambda2(viewModel, 1) }
        val onSaveSelf = remember(viewModel) { DetailActionLambda2(viewModel, 2) }
        val onMergeSelf = remember(viewModel) { DetailActionLambda2(viewModel, 3) }
        ParticipantsSheet(flow, onSelect, onCreate, onEdit, onDelete, onSaveSelf, onMergeSelf, onDismiss = { viewModel.dismissSpeakerDialog() })
    }
    val editing = state.editingSpeaker
    if ((state.showSpeakerEditSheet || state.showSpeakerMergeSheet) && editing != null) {
        val merge = state.showSpeakerMergeSheet
        val speakers = viewModel.speakers.collectAsState().value
        val onAction: (SpeakerListItem, SpeakerListItem) -> Unit = { old, new ->
            viewModel.viewModelScope.launch {
                if (merge) viewModel.mergeSpeakers(old, new) else viewModel.renameSpeaker(old, new.name.orEmpty())
            }
        }
        val content = remember(editing, speakers, merge) { SpeakerListSheetContent(editing, speakers, onAction, if (merge) 1 else 0) }
        ModalBottomSheet(onDismissRequest = { viewModel.closeSpeakerEditSheets() }) {
            content(this)
        }
    }
}

/**
 * On-device transcription: a recording without a transcript offers the first commit's offline choice
 * (OfflineTranscriptionButton); while it runs a progress row shows. The model download confirmation (the
 * first commit's texts and button contents) and a failure (showTranscriptionFailure) come as dialogs.
 */
@Composable
fun DetailOfflineTranscription(viewModel: DetailViewModel, state: DetailUiState, hasAudio: Boolean) {
    val text = state.cardItem?.textInfo
    val hasTranscript = !text?.transcription.isNullOrBlank() || !text?.transcriptionJson?.sentences.isNullOrEmpty()
    if (state.isLocalTranscribing) {
        Box(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            showProgressRow(stringResource(R.string.processing_status_transcribing), "", null)
        }
    } else if (hasAudio && !hasTranscript) {
        OfflineTranscriptionButton(viewModel::startOfflineTranscription, Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp))
    }
    if (state.showModelDownloadConfirm) {
        val later = { viewModel.uiStateFlow.update { it.copy(showModelDownloadConfirm = false) } }
        AlertDialog(
            onDismissRequest = later,
            title = { Text(stringResource(R.string.basic_transcription_model_download)) },
            text = { Text(stringResource(R.string.basic_transcription_model_download_description, AsrModelManager.modelSizes.values.max())) },
            confirmButton = { TextButton(onClick = viewModel::confirmModelDownload) { primaryButtonContent.invoke(this, currentComposer, 0) } },
            dismissButton = { TextButton(onClick = later) { secondaryButtonContent.invoke(this, currentComposer, 0) } },
        )
    }
    state.transcriptionError?.let { error ->
        val dismiss = { viewModel.uiStateFlow.update { it.copy(transcriptionError = null) } }
        showTranscriptionFailure(error, { dismiss(); viewModel.startOfflineTranscription() }, dismiss)
    }
}
