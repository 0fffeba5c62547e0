@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.SubTaskItem
import ai.eltano.ui.detail.components.CardDetailHeader
import ai.eltano.ui.detail.components.TodoCardContent
import ai.eltano.utils.formatDuration
import ai.eltano.ui.component.audioPlayerSlider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import app.markdown.MarkdownParseCoroutine
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import app.cardlist.DiscussViewModel
import composejoin.ComposableCall

/**
 * The card detail screen of the "card_detail/{id}" and "calendar_card_detail/{id}" routes.
 *
 * Content keeps the route builder's call shape (the minified call passes the caller's composer and
 * its change flags, and null for each defaulted argument) and shows the first commit's DetailScreen
 * (DetailScreenKt.kt: top bar with share and more menus, delete, toasts, the card's body). [Body]
 * draws the card with the detail components of this package (DetailComponents.CardDetailHeader
 * with the title shared-element transition from the card list, DetailComponents.TodoCardContent
 * for todo cards), its recording in the shared player (AudioPlaybackViewModel), the summary and the
 * transcript (each sentence with its speaker and start time) over [DetailViewModel]: the title,
 * completion and sub-task edits go to the view model, which saves them. Without the shared-element
 * scopes, Content draws the body under a plain top bar.
 */
object CardDetailScreen {
    @JvmStatic
    fun Content(
        navController: NavController,
        item: CardItem,
        onBack: () -> Unit,
        onCardAction: (Any?) -> Unit,
        title: String?,
        sharedTransitionScope: SharedTransitionScope?,
        animatedScope: AnimatedVisibilityScope?,
        modifier: Modifier?,
        detailViewModel: DetailViewModel?,
        discussViewModel: Any?,
        audioPlaybackViewModel: AudioPlaybackViewModel?,
        composer: Composer,
        changed: Int,
    ) {
        ComposableCall.call(composer) {
            // The first commit's screen needs the shared-element scopes the routes hand on; without them
            // the card is drawn on its own.
            if (sharedTransitionScope != null && animatedScope != null) {
                val viewModel = detailViewModel ?: hiltViewModel()
                // A deleted card pops the detail; the route's card callback (NavigationHandler kind 4) then
                // puts its id on the entry below, which the card list / calendar observe.
                val back: () -> Unit = remember(onBack, onCardAction, viewModel) {
                    { onBack(); if (viewModel.uiState.value.cardDeleted) onCardAction(item.id) }
                }
                DetailScreen(
                    navController, item, back, onCardAction, title ?: "logoTransition", sharedTransitionScope, animatedScope,
                    modifier ?: Modifier, viewModel,
                    discussViewModel as? DiscussViewModel ?: hiltViewModel(), audioPlaybackViewModel ?: hiltViewModel(),
                )
            } else Screen(
                navController = navController,
                item = item,
                onBack = onBack,
                sharedTransitionScope = sharedTransitionScope,
                animatedScope = animatedScope,
                modifier = modifier ?: Modifier,
                viewModel = detailViewModel ?: hiltViewModel<DetailViewModel>(),
                audioViewModel = audioPlaybackViewModel,
            )
        }
    }

    @Composable
    private fun Screen(
        navController: NavController,
        item: CardItem,
        onBack: () -> Unit,
        sharedTransitionScope: SharedTransitionScope?,
        animatedScope: AnimatedVisibilityScope?,
        modifier: Modifier,
        viewModel: DetailViewModel,
        audioViewModel: AudioPlaybackViewModel?,
    ) {
        // The view model's copy follows the edits made here; the route's card is the first value.
        val uiState = viewModel.uiState.collectAsState()
        val card = uiState.value.cardItem ?: item
        BackHandler(onBack = onBack)
        Scaffold(
            modifier = modifier.fillMaxSize(),
            topBar = {
                TopAppBar(
                    title = {},
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            Icon(painterResource(R.drawable.ic_back_light), contentDescription = null)
                        }
                    },
                )
            },
        ) { padding ->
            Body(padding, card, navController, sharedTransitionScope, animatedScope, viewModel, audioViewModel)
        }
    }

    /**
     * The card's content under the top bar: the todo or the header, the recording, the summary and the
     * transcript, when the route gives no shared-element scopes (DetailScreen draws CardItemContent.renderCardItem, see DetailBodyContent).
     */
    @Composable
    internal fun Body(
        padding: PaddingValues,
        card: CardItem,
        navController: NavController?,
        sharedTransitionScope: SharedTransitionScope?,
        animatedScope: AnimatedVisibilityScope?,
        viewModel: DetailViewModel,
        audioViewModel: AudioPlaybackViewModel?,
    ) {
            Column(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
            ) {
                val todo = card.todoInfo
                if (todo != null) {
                    TodoCardContent(
                        item = card,
                        isEditing = true,
                        onToggleComplete = { completed -> viewModel.toggleTodoCompleted(card.id, completed) },
                        // As DetailStateListener kind 1: the item's is_completed is sent (updateTodoChildren sends names only).
                        onSubTaskToggle = { sub, completed ->
                            viewModel.viewModelScope.launch(block = TodoCompletedCoroutine(viewModel, sub.id, completed, null))
                        },
                        onTitleChange = { name -> viewModel.renameTodo(card.id, name) },
                        onSubTasksChange = { children -> viewModel.updateTodoChildren(card.id, children) },
                        modifier = Modifier.fillMaxWidth(),
                        // The todo's time is set on the calendar sheet of this card.
                        onDateTimeClick = {
                            navController?.let { nav ->
                                if (runCatching { nav.getBackStackEntry("calendar") }.isFailure) nav.navigate("calendar")
                                nav.navigate("calendar_list?cardId=${card.id}")
                            }
                        },
                        sharedTransitionScope = sharedTransitionScope,
                        animatedVisibilityScope = animatedScope,
                    )
                } else {
                    CardDetailHeader(
                        id = card.id.toString(),
                        title = card.title.orEmpty(),
                        location = card.location?.let { it.address ?: it.city },
                        createdTime = card.createdTime,
                        duration = card.audioInfo?.duration?.toLong(),
                        modifier = Modifier.fillMaxWidth(),
                        isEditable = true,
                        onTitleChange = { title -> viewModel.updateTitle(title) },
                        sharedTransitionScope = sharedTransitionScope,
                        animatedVisibilityScope = animatedScope,
                    )
                }
                // The recording, when the card has one: play / pause, position, speed and seeking.
                val audioUrl = card.audioInfo?.url?.takeIf { it.isNotBlank() }
                    ?: card.audioInfo?.originalUrl?.takeIf { it.isNotBlank() }
                if (audioUrl != null) {
                    AudioPlayer(audioViewModel ?: hiltViewModel<AudioPlaybackViewModel>(), audioUrl)
                }
                // The summary (its markdown source), then the transcript: the sentences with their speaker
                // and start time, else the plain transcription.
                val summary = card.textInfo?.summary
                if (!summary.isNullOrBlank()) {
                    SelectionContainer {
                        Text(
                            text = summary,
                            style = MaterialTheme.typography.bodyLarge,
                            modifier = Modifier.padding(vertical = 16.dp),
                        )
                    }
                }
                val sentences = card.textInfo?.transcriptionJson?.sentences.orEmpty()
                if (sentences.isNotEmpty()) {
                    val speakers = viewModel.speakers.collectAsState().value
                    SelectionContainer {
                        Column {
                            sentences.forEach { sentence ->
                                val speaker = DetailViewModel.resolveSpeakerName(
                                    card, sentence.detectedSpeakerLabel ?: 0, sentence.speakerId?.toIntOrNull(), speakers,
                                )
                                Text(
                                    text = listOf(speaker, formatDuration(sentence.startTime)).filter { it.isNotBlank() }.joinToString(" · "),
                                    style = MaterialTheme.typography.labelMedium,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    modifier = Modifier.padding(top = 12.dp),
                                )
                                Text(text = sentence.text.orEmpty(), style = MaterialTheme.typography.bodyMedium)
                            }
                        }
                    }
                } else {
                    val transcription = card.textInfo?.transcription
                    if (!transcription.isNullOrBlank() && summary.isNullOrBlank()) {
                        SelectionContainer {
                            Text(
                                text = transcription,
                                style = MaterialTheme.typography.bodyLarge,
                                modifier = Modifier.padding(vertical = 16.dp),
                            )
                        }
                    }
                }
            }
    }

    /** The card's recording in the shared player: loaded when shown, paused when the screen goes. */
    @Composable
    internal fun AudioPlayer(playback: AudioPlaybackViewModel, audioUrl: String) {
        LaunchedEffect(audioUrl) { playback.setAudioSource(audioUrl) }
        DisposableEffect(playback) { onDispose { playback.pausePlayback() } }
        // A play refused while the phone records sets isPlayingFlow; the first commit's answer to it is
        // MarkdownParseCoroutine's (context, player, state) form: the "playback blocked" toast, then the flag is cleared.
        val blocked = playback.isPlayingFlow.collectAsState()
        val context = LocalContext.current
        @Suppress("UNCHECKED_CAST")
        LaunchedEffect(blocked.value) { MarkdownParseCoroutine(context, playback, blocked as MutableState<Boolean>).invoke(null) }
        val state = playback.playbackState.collectAsState().value
        audioPlayerSlider(
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            isPlaying = state.isPlaying,
            isEnabled = !state.isLoading,
            currentPosition = state.currentPosition,
            duration = state.duration,
            playbackSpeed = state.playbackSpeed,
            // As ToggleAudioAction: pause while playing, else play on from the current position.
            onPlayPauseClick = { if (state.isPlaying) playback.pausePlayback() else playback.seekTo(null) },
            onClose = { playback.pausePlayback() },
            onSpeedChange = { speed -> playback.setPlaybackSpeed(speed) },
            onSeek = { seconds -> playback.seekToSeconds(seconds) },
            showClose = false,
        )
    }

    /** The todo's sub-tasks with [sub] marked [completed]. */
    internal fun toggledChildren(children: List<SubTaskItem>, sub: SubTaskItem, completed: Boolean): List<SubTaskItem> =
        children.map { if (it.id == sub.id) it.copy(isCompleted = completed) else it }
}
