@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
package app.cardlist

import ai.eltano.R
import ai.eltano.service.QueueTaskRules
import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ErrorType
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.ui.component.mainRecordButton
import ai.eltano.ui.main.CardCategory
import ai.eltano.ui.main.composable.QueueItemCard
import ai.eltano.websocket.model.CreateCardQueue
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.result.ActivityResultLauncher
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import ai.eltano.ui.main.composable.CardCallbackHandler
import ai.eltano.ui.main.composable.LongPressRecordHandler
import ai.eltano.service.model.ImageUri
import android.view.ViewConfiguration
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.ImageCapture
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import app.card.Card
import app.cards2.ComposeSlotRenderer
import app.mapping.ProgressResult
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import ai.eltano.ui.detail.DiscussionPager
import ai.eltano.ui.main.composable.CaptureResultHandler
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.ui.platform.testTag
import app.briralia.BriraLiaPanel
import app.briralia.rememberTextHandler
import app.cards2.AskState
import app.cards2.MessageInputBar

/**
 * The card screens' shared composables (an R8 hub: composable singletons and top-level
 * composables of the card list and detail files, called as CardDetailComposables.X). It holds the
 * members its callers use.
 */
object CardDetailComposables {
    /** The "hold to record" hint, the content of the record button's hint bubble (ComposeLambdaSet kind 10). */
    @JvmField
    val recordingHintContent: @Composable () -> Unit = { HintText(R.string.hold_to_recording_hint) }

    /** The "hold to talk" hint, the content of the talk button's hint bubble (ComposeLambdaSet kind 12). */
    @JvmField
    val talkHintContent: @Composable () -> Unit = { HintText(R.string.hold_to_talk_hint) }

    /** A hint text as ComposeLambdaSet kinds 9 and 11 draw it: grey, centred, 4dp side padding. */
    @Composable
    private fun HintText(textRes: Int) {
        Text(
            text = stringResource(textRes),
            modifier = Modifier.padding(horizontal = 4.dp),
            color = Color.Gray,
            textAlign = TextAlign.Center,
        )
    }

    /** Drawn over every route (AppRouter): the app update prompt, [WhatsNewDialog]. [viewModel] null: the activity's ApkUpdateViewModel. */
    @JvmStatic
    @Composable
    fun RootOverlay(viewModel: ApkUpdateViewModel?) {
        WhatsNewDialog(viewModel ?: hiltViewModel<ApkUpdateViewModel>())
    }

    /**
     * The app update prompt. When the version check at start (AppUpdateStartupTrigger) or the
     * settings' check finds a newer version, ApkUpdateViewModel's uiState holds it; this shows its
     * title and notes with the first commit's update button (VersionUpdateContent: an APK is
     * downloaded and installed, another URL opens in a custom tab or the browser) and, unless the
     * update is forced, "update later" ([buttonContent]), which drops the prompt as ToolbarContent's
     * button does. A check that finds no newer version shows the "latest" toast once.
     */
    @JvmStatic
    @Composable
    fun WhatsNewDialog(viewModel: ApkUpdateViewModel) {
        val uiState = viewModel.uiState.collectAsState().value
        val context = LocalContext.current
        if (uiState.showAlreadyLatestVersionToast) {
            LaunchedEffect(Unit) {
                Toast.makeText(context, context.getString(R.string.setting_app_version_latest), Toast.LENGTH_SHORT).show()
                viewModel.stateHolder.loading.value = false
            }
        }
        val info = uiState.versionUpdateInfo ?: return
        val downloading = viewModel.downloadFlow.collectAsState().value.isDownloading
        // As the first commit's CoroutineTask kind 1: once an APK download started here has ended, the
        // installer starts with the downloaded file (a download without a file is logged as failed).
        // Every download publishes new states, so any finished state other than the one found when the
        // prompt appeared is the end of a download started since.
        LaunchedEffect(viewModel) {
            val before = viewModel.downloadFlow.value
            viewModel.downloadFlow.collect { state ->
                if (state !== before && !state.isDownloading) {
                    val path = state.localFilePath
                    if (path != null) viewModel.installApk(path) else Timber.w("APK download failed: %s", state.error)
                }
            }
        }
        val dismiss = {
            if (!info.isForceUpdate) {
                viewModel.stateHolder.page.value = null
            }
        }
        AlertDialog(
            onDismissRequest = dismiss,
            title = { Text(info.title ?: info.version.orEmpty()) },
            text = { Text(info.versionNotes ?: stringResource(R.string.update_description)) },
            // The first commit's button (VersionUpdateContent -> UpdateAction): an APK URL is downloaded
            // ("download and install"; taps while it downloads do nothing), any other URL opens in a
            // custom tab ("update now") and the prompt closes unless the update is forced.
            confirmButton = {
                val url = info.updateUrl.orEmpty()
                composejoin.ComposableCall.content(
                    VersionUpdateContent(
                        downloading, ApkUpdateViewModel.isApkUrl(url), viewModel, url, info, context, info.isForceUpdate,
                    ),
                )
            },
            dismissButton =
                if (info.isForceUpdate) {
                    null
                } else {
                    { TextButton(onClick = dismiss, content = buttonContent) }
                },
        )
    }

    /** The update prompt's "update later" label (ToolbarContent's button). */
    @JvmField
    val buttonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.update_later)) }

    /** "Go to settings" labels of the two permission prompts (ContextComposable: both open the app's settings page). */
    @JvmField
    val contextButtonContent: @Composable RowScope.() -> Unit = slot(-1011263414, 25)

    @JvmField
    val contextAltButtonContent: @Composable RowScope.() -> Unit = slot(1587436311, 27)

    /**
     * The card list's dialog button labels (ComposeSlotRenderer): the sync prompt's confirm
     * ([listButtonContent], 16) and its dismiss ([cardListLambdaJ], 17), the error prompt's confirm
     * ([listAltButtonContent]), and the dismiss of the two permission prompts ([cardListLambdaR] 26,
     * [cardListLambdaV] 28, beside [contextButtonContent] 25 / [contextAltButtonContent] 27).
     * DetailButtonContent kinds 10-12 draw the dismiss buttons.
     */
    @JvmField
    val listButtonContent: @Composable RowScope.() -> Unit = slot(-58374102, 16)

    @JvmField
    val listAltButtonContent: @Composable RowScope.() -> Unit = slot(1902467553, 29)

    @JvmField
    val cardListLambdaJ: @Composable RowScope.() -> Unit = slot(-1796217466, 17)

    @JvmField
    val cardListLambdaR: @Composable RowScope.() -> Unit = slot(693850211, 26)

    @JvmField
    val cardListLambdaV: @Composable RowScope.() -> Unit = slot(-447702150, 28)

    /** The listener list's pinned section: its header (pin icon, "important"), the divider space after it, and the loading row. */
    @JvmField
    val pinnedHeaderContent: @Composable LazyItemScope.() -> Unit = slot(-394805171, 21)

    @JvmField
    val pinnedDividerContent: @Composable LazyItemScope.() -> Unit = slot(1330297492, 22)

    @JvmField
    val loadingIndicatorContent: @Composable LazyItemScope.() -> Unit = slot(-1239862101, 23)

    /** The task list's loading row. */
    @JvmField
    val genericLoadingContent: @Composable LazyItemScope.() -> Unit = slot(1877615902, 24)

    /** The todo list's loading row (TaskGroupsContent). */
    @JvmField
    val todoLoadingContent: @Composable LazyItemScope.() -> Unit = slot(-1652384710, 2)

    /** The idea list's pinned section (IdeaSectionsContent): its header (pin icon, "important"), the space after it, and the loading row. */
    @JvmField
    val ideaPinnedHeaderContent: @Composable LazyItemScope.() -> Unit = slot(-1041571536, 18)

    @JvmField
    val ideaPinnedDividerContent: @Composable LazyItemScope.() -> Unit = slot(1742315931, 19)

    @JvmField
    val ideaLoadingContent: @Composable LazyItemScope.() -> Unit = slot(-207215226, 20)

    /** A composable singleton over the card screens' slot bodies (app.cards2.ComposeSlotRenderer kind [kind]). */
    @Suppress("UNCHECKED_CAST")
    private fun <T> slot(key: Int, kind: Int): T = composableLambdaInstance(key, false, ComposeSlotRenderer(kind)) as T

    /** Sets a flag held in a MutableState (R8 outline of `state.value = value`). */
    @JvmStatic
    fun setBooleanState(state: MutableState<*>, value: Boolean) {
        @Suppress("UNCHECKED_CAST")
        (state as MutableState<Any?>).value = value
    }

    /**
     * Runs [onAccessGranted] when the microphone may be used; otherwise asks for it once through
     * [permissionLauncher] (its result handler clears [requestingState] and raises
     * [showErrorState] on a refusal). [pendingAction] names what waits on the grant, for the log.
     */
    @JvmStatic
    fun requestPermissions(
        context: Context,
        permissionLauncher: ActivityResultLauncher<String>,
        requestingState: MutableState<Boolean>,
        showErrorState: MutableState<Boolean>,
        pendingAction: String,
        onAccessGranted: () -> Unit,
    ) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            showErrorState.value = false
            onAccessGranted()
            return
        }
        Timber.d("requestPermissions: RECORD_AUDIO for $pendingAction")
        // A request already on screen is not asked again.
        if (!requestingState.value) {
            requestingState.value = true
            permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * One row of the upload queue (CreateCardAction is its restart): the queued card with its
     * progress (UploadQueueItemKt.QueueItemCard); a tap shows the task ([onSelect], then [onOpen])
     * unless [isBusy], and the row's action ([onRetry]) resets a failed task.
     */
    @JvmStatic
    @Composable
    fun UploadItemContent(
        queueItem: CreateCardQueue,
        onSelect: () -> Unit,
        isBusy: Boolean,
        progressResult: ProgressResult?,
        onRetry: () -> Unit,
        onOpen: () -> Unit,
        modifier: Modifier?,
    ) {
        Box(modifier = modifier ?: Modifier) {
            QueueItemCard(
                queue = queueItem,
                progressResult = progressResult,
                onSelect = {
                    if (!isBusy) {
                        onSelect()
                        onOpen()
                    }
                },
                onDismiss = onRetry,
            )
        }
    }

    /** The upload queue row as CardDetailLambda calls it: [UploadItemContent]. */
    @JvmStatic
    @Composable
    fun cardQueueItem(
        queueItem: CreateCardQueue,
        onSelect: () -> Unit,
        isBusy: Boolean,
        progressResult: ProgressResult?,
        onRetry: () -> Unit,
        onOpen: () -> Unit,
        modifier: Modifier?,
    ) {
        UploadItemContent(queueItem, onSelect, isBusy, progressResult, onRetry, onOpen, modifier)
    }

    /**
     * How a card row shows its processing (CardCategoryContent, CardListItemContent), the list's
     * form of the detail page's rule: the card's live progress ([progress], keyed by its upload
     * task's id or "card_<id>", as UploadProgressTracker publishes it) gives the stage, its overall
     * percent and error; else its unfinished upload task ([uploadQueue], matched by cardId) gives
     * the stage of its queue status (waiting for the network or failed: an error type); else a card
     * the server is reprocessing ([processingIds], or its processingStatus when
     * [countServerProcessing]) shows as transcribing. A finished card has no status.
     */
    @JvmStatic
    fun buildCardDisplayState(
        card: Card,
        uploadQueue: List<*>,
        progress: Map<*, *>,
        processingIds: Set<*>,
        countServerProcessing: Boolean,
    ): CardProcessingPresentation {
        val cardKey = card.id.toString()
        val queueItem = uploadQueue.filterIsInstance<CreateCardQueue>()
            .firstOrNull { it.cardId == cardKey && it.status != UploadStatus.COMPLETED }
        val live = (queueItem?.let { progress[it.id] } ?: progress["card_${card.id}"]) as? ProgressResult
        if (live != null) {
            val status = live.displayStatus.takeIf { it != DisplayStatus.COMPLETED }
            return CardProcessingPresentation(status, if (status != null) live.overallPercent / 100f else null, live.errorType)
        }
        if (queueItem != null) {
            val errorType = when (queueItem.status) {
                UploadStatus.WAITING_NETWORK -> ErrorType.NETWORK_WAITING
                UploadStatus.FAILED -> when (queueItem.lastFailureReason) {
                    UploadFailureReason.BLUETOOTH -> ErrorType.BT_DISCONNECTED
                    UploadFailureReason.NETWORK -> ErrorType.NETWORK_TIMEOUT
                    else -> ErrorType.SERVER_ERROR
                }
                else -> null
            }
            // Statuses without a stage of their own (idle, waiting, failed) stand at the upload.
            val status = QueueTaskRules.toDisplayStatus(queueItem.status) ?: DisplayStatus.UPLOADING
            return CardProcessingPresentation(status, null, errorType)
        }
        val reprocessing = card.id in processingIds || (countServerProcessing && card.processingStatus != null)
        return CardProcessingPresentation(if (reprocessing) DisplayStatus.TRANSCRIBING else null, null, null)
    }

    /**
     * The banner of a failed upload (DetailRefreshLambda kind 12 is its restart): [message] (for a
     * network failure without one, the network hint), "retry" ([onRetry]; not for a quota failure,
     * which retrying does not mend) and a close button ([onDismiss]).
     */
    @JvmStatic
    @Composable
    fun UploadFailureBanner(
        message: String,
        reason: UploadFailureReason,
        onRetry: () -> Unit,
        onDismiss: () -> Unit,
    ) {
        val text =
            if (message.isBlank() && reason == UploadFailureReason.NETWORK) stringResource(R.string.network_error_retry)
            else message.ifBlank { stringResource(R.string.upload_queue_item_failed) }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.errorContainer)
                .padding(start = 16.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = text,
                color = MaterialTheme.colorScheme.onErrorContainer,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.weight(1f).padding(vertical = 8.dp),
            )
            if (reason != UploadFailureReason.QUOTA) {
                TextButton(onClick = onRetry) { Text(stringResource(R.string.retry)) }
            }
            IconButton(onClick = onDismiss) {
                Icon(Icons.Filled.Close, contentDescription = null, tint = MaterialTheme.colorScheme.onErrorContainer)
            }
        }
    }

    /**
     * The main page ("main" route, MainScreen.Content; DetailComposableLambda kind 1 is its restart):
     * the card lists of the home tabs (listener, tasks, ideas: DiscussViewModel.tabsFlow) in a pager
     * over CardListViewModel's category lists, the device, calendar and settings entries, and the
     * record button, which opens the "record" sheet; a card opens "card_detail/{id}". [initialPage]
     * is the tab to start on; [showSettings] opens the settings sheet once. [onBack] (the route's back
     * action at the graph's root), [onOpenWebPage] and the transition scopes are for the first
     * commit's full home content (app.cardlist.AnimatedDiscussContent -> DetailScreenContent:
     * ask bar, discuss, device panel, upload queue), which takes the pager's place once its parts are
     * in the build.
     */
    @JvmStatic
    @Composable
    fun DetailNavHost(
        navController: NavController,
        onOpenDevices: () -> Unit,
        onOpenCalendar: () -> Unit,
        onOpenWebPage: (Any?) -> Unit,
        onOpenSettings: () -> Unit,
        onBack: () -> Unit,
        initialPage: Int,
        showSettings: Boolean,
        sharedTransitionScope: SharedTransitionScope,
        animatedScope: AnimatedVisibilityScope,
    ) {
        val listViewModel = hiltViewModel<CardListViewModel>()
        // A card deleted or changed in its detail comes back on this page's entry ("deleted_card_id" /
        // "card_updated", put there by the detail route's card callback, NavigationHandler kind 4): as the
        // first commit's LoadCardsCoroutine kinds 1 / 0, CardResultCallback drops the card from the lists
        // or reloads them. The observers go with the page (it leaves composition under a detail).
        val mainEntry = remember(navController) { runCatching { navController.getBackStackEntry("main") }.getOrNull() }
        if (mainEntry != null) {
            DisposableEffect(mainEntry, listViewModel) {
                val updated = mainEntry.savedStateHandle.getLiveData<Any?>("card_updated")
                val deleted = mainEntry.savedStateHandle.getLiveData<Any?>("deleted_card_id")
                val onUpdated = ObserverFunctionAdapter<Any?> { CardResultCallback(listViewModel, navController, 0).invoke(it) }
                val onDeleted = ObserverFunctionAdapter<Any?> { CardResultCallback(listViewModel, navController, 1).invoke(it) }
                updated.observeForever(onUpdated)
                deleted.observeForever(onDeleted)
                onDispose {
                    updated.removeObserver(onUpdated)
                    deleted.removeObserver(onDeleted)
                }
            }
        }
        val discussViewModel = hiltViewModel<DiscussViewModel>()
        // The tags with cards become tabs before the fixed ones (the first commit's TagFlowCollector kind 0).
        LaunchedEffect(listViewModel, discussViewModel) { listViewModel.tags.collect(TagFlowCollector(discussViewModel, 0)) }
        val tabs = discussViewModel.tabsFlow.collectAsState().value
        val pagerState = rememberPagerState(initialPage = initialPage.coerceIn(0, maxOf(tabs.size - 1, 0))) { tabs.size }
        val scope = rememberCoroutineScope()
        // While a tab other than the first is shown, back returns to the first tab; on the first tab
        // back is left to the activity (the graph's root: [onBack] has nothing to pop).
        BackHandler(enabled = pagerState.currentPage != 0) {
            scope.launch { pagerState.animateScrollToPage(0) }
        }
        if (showSettings) {
            // Keyed on Unit: the flag is consumed by the route, so the sheet opens once.
            LaunchedEffect(Unit) { onOpenSettings() }
        }
        // The record sheet ("record") is open while DiscussViewModel's showRecordScreen is set (it closes
        // itself when the flag drops); as DetailStateCoroutine kind 2, the page navigates there once each
        // time the flag is set and nothing is loading.
        val discussState = discussViewModel.uiStateFlow.collectAsState().value
        val discussLoading = discussViewModel.loadingFlow.collectAsState().value
        val recordOpened = remember { mutableStateOf(false) }
        LaunchedEffect(discussState.showRecordScreen, discussLoading) {
            if (!discussState.showRecordScreen || discussLoading) {
                recordOpened.value = false
            }
            if (discussState.showRecordScreen && !discussLoading && !recordOpened.value) {
                recordOpened.value = true
                navController.navigate("record") { launchSingleTop = true }
            }
        }
        // The record button: CardCallbackHandler kind 1 sets showRecordScreen.
        val onRecord = remember(discussViewModel) { CardCallbackHandler(discussViewModel, 1) }
        // The record button's press (the first commit's LongPressRecordHandler, main screen): a hold records with live
        // recognition and its release makes a long-press card (dragging up past the threshold cancels); a double tap
        // opens the record sheet; a hold without the microphone / camera / notification permissions asks for them.
        val recordingViewModel = hiltViewModel<RecordingViewModel>()
        val context = LocalContext.current
        val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {}
        val inCardDetail = discussViewModel.hasDetailCardFlow.collectAsState()
        val attachedImages = recordingViewModel.capturedImages.collectAsState()
        val pressRecording = discussViewModel.pressRecordingFlow.collectAsState()
        // The press's drag offset and its cancelling / Scribe flags, which the release's result handler clears too.
        val dragOffset = remember { mutableFloatStateOf(0f) }
        val isCancelling = remember { mutableStateOf(false) }
        val pressOnScribe = remember { mutableStateOf(false) }
        // A released press's recording goes to the first commit's CaptureResultHandler (kind 0): the voice ask's
        // confirmation (BriraLiaPanel below), or with photos and the ask function on, a card at once.
        LaunchedEffect(recordingViewModel, discussViewModel) {
            recordingViewModel.longPressResults.collect { result ->
                CaptureResultHandler(RecordingViewModel.isAskEnabled(), recordingViewModel, discussViewModel, dragOffset, isCancelling, pressOnScribe).invoke(result)
            }
        }
        // The text bar (MessageInputBar) and the ask's confirmation hand their text to CaptureResultHandler's text kind.
        val onText = rememberTextHandler(discussViewModel)
        val pressHandler = remember(recordingViewModel, discussViewModel, context) {
            LongPressRecordHandler(
                doubleTapSlop = ViewConfiguration.get(context).scaledDoubleTapSlop.toFloat(),
                viewModel = recordingViewModel,
                context = context,
                onDoubleTap = { onRecord(null) },
                onPermissionDenied = {
                    permissionLauncher.launch(
                        arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS)
                    )
                },
                discussViewModel = discussViewModel,
                lastClickTime = mutableLongStateOf(0L),
                lastClickPosition = mutableStateOf(Offset.Zero),
                lastVibrantTime = mutableLongStateOf(0L),
                isRecording = pressOnScribe,
                hapticFeedbackEnabled = true,
                dragOffset = dragOffset,
                // As the detail's record button (DetailContentLambda: cancel threshold 240).
                cancelThreshold = mutableFloatStateOf(240f),
                isInCardDetail = inCardDetail,
                // The home page has no camera preview (CameraX is not served): no photo is taken on release.
                isCameraActive = mutableStateOf(false),
                isCancelling = isCancelling,
                attachedImages = attachedImages,
                imageCaptureState = mutableStateOf<ImageCapture?>(null),
                onImageUploaded = mutableStateOf<(ImageUri) -> Unit>({ recordingViewModel.capturedImages.value += it }),
                resumeOnCancel = mutableStateOf(true),
            )
        }
        val uploadViewModel = hiltViewModel<UploadViewModel>()
        // A card the upload queue has made (a task turning COMPLETED) reloads the lists, as the first commit's main page
        // does on each CardCreationViewModel.cardCreated (CoroutineTask kind 4: reloadAllCards, here resetAndRefreshAll).
        LaunchedEffect(uploadViewModel, listViewModel) {
            var seen: Set<String>? = null
            uploadViewModel.queueState.collect { queue ->
                val done = queue.filterIsInstance<CreateCardQueue>().filter { it.status == UploadStatus.COMPLETED }.map { it.id }.toSet()
                if (seen != null && !seen!!.containsAll(done)) listViewModel.resetAndRefreshAll()
                seen = done
            }
        }
        // The selected row's key ("task_card_<id>", "idea_card_<id>", ...): its swipe stays open.
        val selectedKey = remember { mutableStateOf("") }
        Scaffold(
            topBar = {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.app_name),
                        style = MaterialTheme.typography.titleLarge,
                        modifier = Modifier.weight(1f).padding(start = 8.dp),
                    )
                    IconButton(onClick = onOpenDevices) {
                        Icon(painterResource(R.drawable.ic_scribe), contentDescription = null)
                    }
                    IconButton(onClick = onOpenCalendar) {
                        Icon(painterResource(R.drawable.ic_calendar), contentDescription = null)
                    }
                    IconButton(onClick = onOpenSettings) {
                        Icon(Icons.Filled.Settings, contentDescription = null)
                    }
                }
            },
        ) { padding ->
          Box(Modifier.fillMaxSize()) {
            Column(modifier = Modifier.padding(padding).fillMaxSize()) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    tabs.forEachIndexed { index, tab ->
                        TabPageItem(
                            tab = tab,
                            isSelected = pagerState.currentPage == index,
                            showPlus = false,
                            onClick = {
                                if (tab.isDynamic && pagerState.currentPage == index) {
                                    openTagEditor(navController, listViewModel, tab)
                                } else {
                                    scope.launch { pagerState.animateScrollToPage(index) }
                                }
                            },
                        )
                    }
                }
                Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                        val tab = tabs[page]
                        // A tag tab ("tag_<id>") lists that tag's cards, asked of the server by tag (RetryAction kind 0
                        // loads the first page, other kinds the next one).
                        val tagId = if (tab.isDynamic) tab.id.removePrefix("tag_").toIntOrNull() else null
                        if (tagId != null) {
                            LaunchedEffect(tagId) { RetryAction(listViewModel, tagId, 0).invoke() }
                        }
                        val cards = if (tagId != null) {
                            listViewModel._cardsByTag.collectAsState().value[tagId].orEmpty()
                        } else {
                            homeCardsOf(listViewModel, tab).collectAsState().value
                        }
                        val refreshing = if (tagId != null) {
                            listViewModel._tagRefreshState.collectAsState().value[tagId] == true
                        } else {
                            homeRefreshingOf(listViewModel, tab).collectAsState().value
                        }
                        val loading = if (tagId != null) {
                            listViewModel._categoryRefreshState.collectAsState().value[tagId] == true
                        } else {
                            homeLoadingOf(listViewModel, tab).collectAsState().value
                        }
                        val loadMore: (Boolean) -> Unit = { refresh ->
                            if (tagId != null) RetryAction(listViewModel, tagId, if (refresh) 0 else 1).invoke()
                            else loadMoreOf(listViewModel, tab, refresh)
                        }
                        // Pulling down reloads the tab's list from its first page.
                        PullToRefreshBox(
                            isRefreshing = refreshing,
                            onRefresh = { loadMore(true) },
                            modifier = Modifier.fillMaxSize(),
                        ) {
                            HomeCardListBody(
                                category = CardCategory.entries.firstOrNull { it.displayName == tab.id },
                                cards = cards,
                                loading = loading,
                                listViewModel = listViewModel,
                                uploadViewModel = uploadViewModel,
                                selectedKey = selectedKey,
                                onOpen = { card -> navController.navigate("card_detail/${card.id}") },
                                onEndReached = { loadMore(false) },
                                onRefresh = { loadMore(true) },
                                sharedTransitionScope = sharedTransitionScope,
                                animatedScope = animatedScope,
                                boxScope = this,
                            )
                        }
                    }
                    mainRecordButton(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 24.dp)
                            .pointerInput(pressHandler) { awaitEachGesture { with(pressHandler) { onLongPressStart() } } },
                        // Red while a press records.
                        isRecording = pressRecording.value,
                        isSmall = false,
                    )
                    // The text entry (where the first commit's DiscussBottomBar held it): opens the text bar
                    // (OnboardingAction kind 0).
                    IconButton(
                        onClick = { OnboardingAction(discussViewModel, 0).invoke() },
                        modifier = Modifier.align(Alignment.BottomEnd).padding(end = 24.dp, bottom = 32.dp).testTag("main_text_entry"),
                    ) {
                        Icon(Icons.Filled.Edit, contentDescription = stringResource(R.string.discuss_ask))
                    }
                    val askParams = discussState.briraLiaParams
                    if (askParams != null) {
                        Box(Modifier.align(Alignment.BottomCenter)) {
                            BriraLiaPanel(askParams, recordingViewModel.recordingFlow, recordingViewModel, discussViewModel, null)
                        }
                    }
                }
            }
            // The discussion of the home page's questions, over the page; back closes it (OnboardingAction kind 1).
            if (discussState.showDiscussComposable) {
                HomeDiscussion(discussViewModel, navController, Modifier.padding(padding))
            }
            if (discussState.showDiscussText) {
                MessageInputBar(
                    onKeyboardVisible = {},
                    onClose = { OnboardingAction(discussViewModel, 5).invoke() },
                    onSend = onText,
                    value = false,
                )
            }
          }
        }
    }

    /** The home page's discussion: its questions (asked about no card) with their answers, and a way back. */
    @Composable
    private fun HomeDiscussion(discussViewModel: DiscussViewModel, navController: NavController, modifier: Modifier) {
        val askState: AskState = hiltViewModel()
        val close = remember(discussViewModel) { OnboardingAction(discussViewModel, 1) }
        BackHandler { close.invoke() }
        // Leaving the discussion ends it (as the first commit's DiscussScreen does).
        DisposableEffect(askState) { onDispose { askState.reset() } }
        Column(modifier.fillMaxSize().background(Color.White).testTag("home_discussion")) {
            IconButton(onClick = { close.invoke() }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
            DiscussionPager(null, discussViewModel, navController, Modifier.fillMaxWidth().weight(1f))
        }
    }

    /**
     * A tap on the tag tab that is already shown opens its tag's editor (the "tags" sheet), as the first commit's tab
     * reselect (DetailStateLambda kind 3) does: the sheet reads the tag's position among the tags with cards
     * ("tag_index") and its name from the entry below it.
     */
    private fun openTagEditor(navController: NavController, listViewModel: CardListViewModel, tab: TabPage) {
        val tagId = tab.id.removePrefix("tag_").toIntOrNull() ?: return
        val withCards = listViewModel.tags.value.filter { it.cardCount > 0 }
        val index = withCards.indexOfFirst { it.id == tagId }
        if (index < 0) return
        val handle = navController.currentBackStackEntry?.savedStateHandle ?: return
        handle["tag_name"] = withCards[index].name
        handle["tag_index"] = index
        handle["tag_auto_classify"] = withCards[index].isPassModel
        navController.navigate("tags")
    }

    /** The list of a home tab: its card category's list in CardListViewModel (the idea tab: category 3's list). */
    private fun homeCardsOf(viewModel: CardListViewModel, tab: TabPage): StateFlow<List<Card>> =
        when (tab.id) {
            CardCategory.TODO.displayName -> viewModel.categoryCards
            CardCategory.LISTENER.displayName -> viewModel.todayCards
            else -> viewModel.tagCards
        }

    /** Asks for the next page of a home tab's list, or for its first page again on [refresh] (category 1, 2 or 3 as in [homeCardsOf]). */
    private fun loadMoreOf(viewModel: CardListViewModel, tab: TabPage, refresh: Boolean) {
        when (tab.id) {
            CardCategory.TODO.displayName -> viewModel.loadMoreCategoryCards(refresh)
            CardCategory.LISTENER.displayName -> viewModel.loadMoreTodayCards(refresh)
            else -> viewModel.loadMoreTagListCards(refresh)
        }
    }

    /** Whether a home tab's list is reloading from its first page. */
    private fun homeRefreshingOf(viewModel: CardListViewModel, tab: TabPage): StateFlow<Boolean> =
        when (tab.id) {
            CardCategory.TODO.displayName -> viewModel.isCategoryRefreshing
            CardCategory.LISTENER.displayName -> viewModel.isTodayRefreshing
            else -> viewModel.isTagRefreshing
        }

    /** Whether more of a home tab's list is loading (the list's loading row). */
    private fun homeLoadingOf(viewModel: CardListViewModel, tab: TabPage): StateFlow<Boolean> =
        when (tab.id) {
            CardCategory.TODO.displayName -> viewModel.isInboxLoading
            CardCategory.LISTENER.displayName -> viewModel.isTodayLoading
            else -> viewModel.isTagLoading
        }

    /**
     * The list of a home tab, as the first commit draws it ([CardListBody]): todos grouped
     * (important, ongoing, upcoming, overdue, inbox, done), the listener list with its pinned
     * section and the upload tasks still making cards, ideas with their pinned section. A row opens
     * its card; its swipe frame asks before deleting it (see HomeListActions); a todo's check box completes it. The next page is asked
     * for when the end of the list comes into view.
     */
    @Composable
    private fun HomeCardListBody(
        category: CardCategory?,
        cards: List<Card>,
        loading: Boolean,
        listViewModel: CardListViewModel,
        uploadViewModel: UploadViewModel,
        selectedKey: MutableState<String>,
        onOpen: (Card) -> Unit,
        onEndReached: () -> Unit,
        onRefresh: () -> Unit,
        sharedTransitionScope: SharedTransitionScope,
        animatedScope: AnimatedVisibilityScope,
        boxScope: BoxScope,
    ) {
        val listState = rememberLazyListState()
        // Within the last three rows counts as the end, so the next page is asked for before the list runs out.
        val atEnd = remember(listState) {
            derivedStateOf {
                val info = listState.layoutInfo
                val last = info.visibleItemsInfo.lastOrNull()?.index
                last != null && last >= info.totalItemsCount - 3
            }
        }
        // Keyed on the list size too, so a page that still ends in view asks again after it arrived.
        LaunchedEffect(atEnd.value, cards.size) {
            if (atEnd.value && cards.isNotEmpty()) onEndReached()
        }
        val tags = listViewModel.tags.collectAsState()
        val queue = uploadViewModel.queueState.collectAsState()
        val progress = uploadViewModel.progressState.collectAsState()
        // The listener list shows the upload tasks still making cards above its cards.
        val pendingTasks = remember(queue.value) {
            queue.value.filterIsInstance<CreateCardQueue>().filter { it.status != UploadStatus.COMPLETED }
        }
        val queueState = remember { mutableStateOf<List<Any>>(emptyList()) }
        queueState.value = queue.value
        val progressState = remember { mutableStateOf<Map<String, Any>>(emptyMap()) }
        progressState.value = progress.value
        val extraItems = remember { mutableStateOf<List<Any>>(emptyList()) }
        extraItems.value = if (category == CardCategory.LISTENER) pendingTasks else emptyList()
        // The cards the server is working on again (regenerate, category change: ActiveIdTracker's ongoing ids, the
        // view model's cardProcessingState): their rows show the processing state (StatusCardLambda, buildCardDisplayState).
        val processingIds = remember { mutableStateOf<Set<Int>>(emptySet()) }
        processingIds.value = listViewModel.cardProcessingState.collectAsState().value
        val countServerProcessing = remember { mutableStateOf(true) }
        val shortEmpty = remember { mutableStateOf(false) }
        val completedCards = remember { mutableStateOf<List<Card>>(emptyList()) }
        // The rows' actions as the first commit's rows call them (see HomeListActions): the swipe
        // frame's Delete asks before deleting, a tap opens the card.
        val deleteAsked = remember { mutableStateOf(false) }
        val actions = remember(listViewModel, selectedKey, onOpen) { HomeListActions(listViewModel, selectedKey, deleteAsked, onOpen) }
        val body = actions.body(
            category, cards, loading, listState, shortEmpty, tags, sharedTransitionScope, animatedScope,
            queueState, progressState, processingIds, countServerProcessing, uploadViewModel, onRefresh,
            extraItems, completedCards,
        )
        actions.DeleteConfirm()
        body(boxScope)
    }
}
