/*
 * Builds the card detail screen and the helpers its pages use. DetailScreen collects the view
 * model's uiState and mediaProgress flows and keeps four remembered boolean flags that open the
 * delete dialog, a top-bar dialog, a bottom sheet and the share menu. It passes these flags, with
 * remembered callbacks, into the Scaffold's top bar and body. Effects keyed on the card id, audio
 * URL, message, notice and media progress restart whenever their key changes, and a
 * DisposableEffect spans the screen's whole stay in composition. The plain functions below work
 * out the discussion pager's pages and the more-menu flags from card data.
 */
@file:JvmName("DetailScreenKt")
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
package ai.eltano.ui.detail

import ai.eltano.server.model.CardItem
import ai.eltano.ui.component.ComponentLambda3
import ai.eltano.ui.component.ComposeSlotDispatcher
import ai.eltano.ui.detail.components.DeleteCardDialog
import ai.eltano.ui.detail.components.ShareMenu
import ai.eltano.ui.discuss.DiscussEntry
import ai.eltano.ui.main.CardCategory
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import composelambda.ComposableBlock
import app.cardlist.DiscussViewModel
import app.dispatch3.LambdaDispatcher
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel as koinViewModel
import ai.eltano.async.TranscriptionButtonLambda
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalDensity

// Composable singletons shared by the detail screens. Java callers read four of them as fields: primaryButtonContent /
// secondaryButtonContent (the model download sheet's "download" / "later"), iconButtonContent (a close icon), topBarNavigation (an empty slot).
val detailLambdaA = ComposableBlock(ComponentLambda3(6), false, -2087241843)
val detailLambdaB = ComposableBlock(ComponentLambda3(7), false, 937758680)
val detailLambdaC = ComposableBlock(ComponentLambda3(8), false, 580347073)
val detailLambdaD = ComposableBlock(ComponentLambda3(9), false, 292902663)
val detailLambdaE = ComposableBlock(ComponentLambda3(10), false, -1415734658)
val detailLambdaF = ComposableBlock(ComponentLambda3(11), false, -496418133)
val detailLambdaG = ComposableBlock(ComponentLambda3(12), false, 348023650)
val detailLambdaH = ComposableBlock(ComponentLambda3(13), false, 1728907299)
val detailLambdaI = ComposableBlock(ComposeSlotDispatcher(1), false, -793428504)
@JvmField val primaryButtonContent = ComposableBlock(TranscriptionButtonLambda(14), false, -586960302)
@JvmField val secondaryButtonContent = ComposableBlock(TranscriptionButtonLambda(15), false, 629221129)
@JvmField val iconButtonContent = ComposableBlock(ComponentLambda3(25), false, -552745829)
val detailLambdaM = ComposableBlock(TranscriptionButtonLambda(20), false, 517777216)
val detailLambdaN = ComposableBlock(TranscriptionButtonLambda(24), false, -887414462)
val detailLambdaO = ComposableBlock(DetailSlotContent(5), false, -1620492601)
val detailLambdaP = ComposableBlock(DetailSlotContent(7), false, 88594491)
val detailLambdaQ = ComposableBlock(TranscriptionButtonLambda(25), false, -1761088258)
val detailLambdaR = ComposableBlock(TranscriptionButtonLambda(26), false, -2110321561)
val detailLambdaS = ComposableBlock(TranscriptionButtonLambda(27), false, -1682366422)
val detailLambdaT = ComposableBlock(TranscriptionButtonLambda(16), false, 586457807)
val detailLambdaU = ComposableBlock(TranscriptionButtonLambda(17), false, -1649839994)
@JvmField val topBarNavigation = ComposableBlock(DetailSlotContent(6), false, 453753868)
val detailLambdaW = ComposableBlock(TranscriptionButtonLambda(28), false, 128166506)
val detailLambdaX = ComposableBlock(TranscriptionButtonLambda(29), false, -1278626008)
val detailLambdaY = ComposableBlock(DetailSlotContent(8), false, 1336220291)
val detailLambdaZ = ComposableBlock(DetailSlotContent(9), false, 632824034)
val detailLambdaAa = ComposableBlock(DetailSlotContent(10), false, -1240168009)
val detailLambdaAb = ComposableBlock(DetailSlotContent(11), false, 780362531)
val detailLambdaAc = ComposableBlock(ComponentLambda3(14), false, -90816934)
val detailLambdaAd = ComposableBlock(ComponentLambda3(15), false, 208361447)
val detailLambdaAe = ComposableBlock(ComponentLambda3(16), false, -1576794096)
val detailLambdaAf = ComposableBlock(ComponentLambda3(17), false, 2132957712)
val detailLambdaAg = ComposableBlock(ComponentLambda3(18), false, 961769261)
val detailLambdaAh = ComposableBlock(ComponentLambda3(19), false, 2003028876)
val detailLambdaAi = ComposableBlock(ComponentLambda3(20), false, 1588433740)
/**
 * Private top-level values are visible only inside this file, so these four blocks cannot be
 * reached by callers elsewhere.
 */
private val lambdaBNoNestedClasses = ComposableBlock(ComponentLambda3(21), false, -908680626)
private val lambdaCNoNestedClasses = ComposableBlock(ComponentLambda3(22), false, -2079869077)
val detailLambdaAj = ComposableBlock(ComponentLambda3(23), false, -282016147)
val detailLambdaAk = ComposableBlock(ComponentLambda3(24), false, -1453204598)
private val lambdaDNoNestedClasses = ComposableBlock(ComponentLambda3(26), false, 344648332)
private val lambdaENoNestedClasses = ComposableBlock(ComponentLambda3(27), false, -826540119)
val detailLambdaAl = ComposableBlock(ComponentLambda3(28), false, -1819603166)
val detailLambdaAm = ComposableBlock(ComponentLambda3(29), false, -1120850293)
val detailLambdaAn = ComposableBlock(DetailSlotContent(0), false, -494185814)
val detailLambdaAo = ComposableBlock(DetailSlotContent(1), false, -291391481)
val detailLambdaAp = ComposableBlock(DetailSlotContent(2), false, -778124295)
val detailLambdaAq = ComposableBlock(DetailSlotContent(3), false, 1360296446)
val detailLambdaAr = ComposableBlock(TranscriptionButtonLambda(18), false, -598272396)
val detailLambdaAs = ComposableBlock(TranscriptionButtonLambda(19), false, 966196011)
val detailLambdaAt = ComposableBlock(DetailSlotContent(4), false, -2142933012)
val detailLambdaAu = ComposableBlock(TranscriptionButtonLambda(21), false, -1147835484)
val detailLambdaAv = ComposableBlock(TranscriptionButtonLambda(22), false, -1200633907)
val detailLambdaAw = ComposableBlock(TranscriptionButtonLambda(23), false, 1324574054)

/**
 * The unchecked cast suppressed here is the LambdaDispatcher cast to a DisposableEffect body
 * further down.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun DetailScreen(
    navController: NavController,
    item: CardItem,
    onBack: () -> Unit,
    @Suppress("UNUSED_PARAMETER") onCardAction: (Any?) -> Unit,
    title: String = "logoTransition",
    animationParams: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
    modifier: Modifier = Modifier,
    detailViewModel: DetailViewModel = koinViewModel(),
    discussViewModel: DiscussViewModel = koinViewModel(),
    audioPlaybackViewModel: AudioPlaybackViewModel = koinViewModel(),
) {
    val context = LocalContext.current
    // The clipboard manager is handed to both DetailCopyAction and DetailStatusEffect under this
    // name.
    val inputController = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // The State object is passed to the callbacks and effects rather than its value, so each reads
    // the latest uiState when it runs instead of a snapshot from this composition.
    val uiState = detailViewModel.uiState.collectAsState()
    val showDialog1 = remember { mutableStateOf(false) }
    val showDialog2 = remember { mutableStateOf(false) }
    val showDialog3 = remember { mutableStateOf(false) }
    val showDialog4 = remember { mutableStateOf(false) }
    val selectedCardItem = remember { mutableStateOf<CardItem?>(null) }
    val mediaProgress = detailViewModel.mediaProgress.collectAsState()
    // This is true only while the latest progress value is the DetailSingleton object, and it is
    // recomputed on every recomposition before being given to ShareMenu.
    val isRunning = mediaProgress.value is DetailSingleton
    // Both Animatables start at 0f and are remembered, so an animation's position survives
    // recomposition.
    val imageProgress = remember { Animatable(0f) }
    val audioProgress = remember { Animatable(0f) }
    val showImageAnimation = remember { mutableStateOf(false) }
    val showAudioAnimation = remember { mutableStateOf(false) }
    // These two chained derivedStateOf values are recomputed only when the states they read
    // change. logoProgress therefore tracks the two Animatables through logoState.
    val logoState = remember { derivedStateOf(ProgressLambda(imageProgress, audioProgress, 0)) }
    val logoProgress = remember { derivedStateOf(DerivedValueLambda(logoState, 2)) }
    // These callbacks are remembered without keys, so each keeps the objects it was given on the
    // first composition.
    val onBackClick = remember { DetailCopyAction(inputController, detailViewModel, uiState) }
    val onOpenMenu = remember { DetailFlagAction(showDialog4, true) }
    val onOpenDialog2 = remember { DetailFlagAction(showDialog2, true) }
    val onCloseDialog2 = remember { DetailFlagAction(showDialog2, false) }
    val onDialog2Action = remember { DetailExportAction(detailViewModel, uiState, showDialog2) }
    remember { mutableLongStateOf(500L) }

    // Keying on onBack rebuilds the handler when the caller passes a new lambda. BackHandler then
    // intercepts system back for as long as this screen is composed.
    val onSystemBack = remember(audioPlaybackViewModel, onBack) { DetailSystemBack(audioPlaybackViewModel, onBack) }
    BackHandler(onBack = onSystemBack)

    val disposeEffect = remember(audioPlaybackViewModel, detailViewModel) {
        LambdaDispatcher(9, audioPlaybackViewModel, detailViewModel) as DisposableEffectScope.() -> DisposableEffectResult
    }
    // With Unit as its key the effect is set up once on entry, and its dispose step runs only when
    // the screen leaves composition.
    DisposableEffect(Unit, disposeEffect)

    val loadEffect = remember(detailViewModel, item) { DetailLoadEffect(detailViewModel, item) }
    // Only a change of item.id cancels and relaunches the load. A new item with the same id gives
    // a new remembered lambda, but LaunchedEffect does not restart for a changed block.
    LaunchedEffect(item.id, loadEffect)

    // This is null when there is no card or no audio info, and null is still a key, so the effect
    // runs once even without audio.
    val audioUrl = uiState.value.card?.audioInfo?.url
    val audioEffect = remember(audioPlaybackViewModel, uiState) { DetailAudioEffect(audioPlaybackViewModel, uiState, null, 0) }
    LaunchedEffect(audioUrl, audioEffect)

    val message = uiState.value.message
    val messageEffect = remember(uiState, context, detailViewModel) {
        DetailMessageEffect(uiState, context, detailViewModel, null, 0)
    }
    // Message and notice share DetailMessageEffect and differ only in the last argument (0 here, 1
    // below). Each restarts when its value changes, but an equal value repeated across
    // compositions does not restart it.
    LaunchedEffect(message, messageEffect)

    val notice = uiState.value.notice
    val noticeEffect = remember(uiState, context, detailViewModel) {
        DetailMessageEffect(uiState, context, detailViewModel, null, 1)
    }
    LaunchedEffect(notice, noticeEffect)

    val progress = mediaProgress.value
    val progressEffect = remember(mediaProgress, inputController, detailViewModel, context) {
        // The effect also receives selectedCardItem and showDialog4, the same states the share
        // menu below reads.
        DetailStatusEffect(inputController, detailViewModel, context, mediaProgress, selectedCardItem, showDialog4, null)
    }
    LaunchedEffect(progress, progressEffect)

    Scaffold(
        modifier = modifier.systemBarsPadding(),
        // The slot contents are built on each composition of the screen; Scaffold composes them.
        topBar =
            DetailTopBarContent(
                title, animationParams, animatedScope, onBack, onBackClick, onOpenMenu, onOpenDialog2,
                onCloseDialog2, showDialog2, uiState, detailViewModel, onDialog2Action, showDialog1, navController
            ),
        content =
            DetailBodyContent(
                animationParams, animatedScope, uiState, imageProgress, audioProgress, scope,
                audioPlaybackViewModel, density, configuration, onBack, logoProgress, showImageAnimation,
                showAudioAnimation, detailViewModel, discussViewModel, showDialog3, context, navController
            ),
    )

    // These callbacks are remembered inside the if, so they are dropped when the dialog closes and
    // created again on the next opening.
    if (showDialog1.value) {
        val onConfirm = remember(uiState, detailViewModel) { DetailConfirmAction(0, detailViewModel, uiState, showDialog1) }
        val onDismiss = remember { DetailFlagAction(showDialog1, false) }
        DeleteCardDialog(onConfirm, onDismiss)
    }

    if (showDialog3.value) {
        val onDismiss = remember { DetailFlagAction(showDialog3, false) }
        ModalBottomSheet(
            onDismissRequest = onDismiss,
            content = DetailSheetContent(0, detailViewModel, uiState, showDialog3, navController)
        )
    }

    // The transcript's speaker choice and its rename / merge sheets.
    DetailSpeakerSheets(detailViewModel, uiState)

    if (showDialog4.value) {
        val categoryId = uiState.value.card?.category?.id
        // Categories 1 and 3 disable the last two menu entries.
        val entriesEnabled = !(categoryId != null && categoryId == 3 || categoryId != null && categoryId == 1)
        val onDismiss = remember(scope) { DetailFlagAction(showDialog4, false) }
        // Both menu callbacks share the same state and differ only in the index, 0 or 1, passed to
        // DetailMenuAction.
        val onFirstAction = remember(uiState, detailViewModel) {
            DetailMenuAction(0, detailViewModel, uiState, selectedCardItem)
        }
        val onSecondAction = remember(uiState, detailViewModel) {
            DetailMenuAction(1, detailViewModel, uiState, selectedCardItem)
        }
        ShareMenu(
            onDismiss,
            onFirstAction,
            onSecondAction,
            isRunning,
            hasNotes = entriesEnabled,
            hasTranscript = entriesEnabled
        )
    }
}

fun setFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

/**
 * Works out the discussion pager: one page per entry, an optional extra page for a realtime result
 * or hasBriraLia, and one trailing page.
 */
fun buildListState(
    entries: List<DiscussEntry>,
    hasRealtime: Boolean,
    hasBriraLia: Boolean,
    realtimeResult: String,
    isLoadingDiscuss: Boolean
): DetailDiscussPagerState {
    // While loading, the pager has one page starting at 0 and both flags are false, even when
    // hasBriraLia is true.
    if (isLoadingDiscuss) {
        return DetailDiscussPagerState(
            1,
            0,
            false,
            false
        )
    }
    // This is true only when realtime is on, the result is non-empty and it differs from the last
    // entry's text. For example, entries ending in "hi" with realtimeResult "hi" give false, and
    // with "hey" give true.
    val realtimeNow =
        when {
            !hasRealtime || realtimeResult.isEmpty() -> false
            entries.isEmpty() -> true
            else -> entries.lastOrNull()?.text != realtimeResult
        }
    val realtimeExtra = if (realtimeNow || hasBriraLia) 1 else 0
    // For example, 3 entries plus a realtime page give 3 + 1 + 1 = 5 pages, and 3 entries without
    // one give 4.
    val pageCount = entries.size + realtimeExtra + 1
    // Every branch lands on the last page. With the extra page it is pageCount - 1 (5 pages → 4).
    // Without it pageCount is entries.size + 1, so entries.size, or 0 when there are no entries,
    // is also pageCount - 1.
    val initialPage =
        when {
            realtimeExtra != 0 -> pageCount - 1
            entries.isEmpty() -> 0
            else -> entries.size
        }
    return DetailDiscussPagerState(
        pageCount,
        initialPage,
        realtimeNow,
        hasBriraLia
    )
}

/**
 * Every flag first requires the card's category to be LISTENER, so a null item or category gives
 * three false flags.
 */
fun resolveCardFlags(item: CardItem?): DetailMoreMenuPolicy {
    val cat = item?.category
    val isListener =
        item != null && cat != null && cat.id == CardCategory.LISTENER.id
    val isEmptyContent = item?.isEmptyContent == true
    val url = item?.audioInfo?.url
    // Type 1 cards and a null or blank audio URL count as having no voice.
    val hasVoice = item != null && item.type != 1 && url != null && !url.isBlank()
    // The arguments are positional: the first needs voice and isResummarize(), the second only a
    // non-null audioInfo (even with a blank URL), and the third needs voice and content that is
    // not empty.
    return DetailMoreMenuPolicy(
        isListener && hasVoice && item?.isResummarize() == true,
        isListener && item?.audioInfo != null,
        isListener && hasVoice && !isEmptyContent,
    )
}

fun isNeitherSet(a: Boolean, b: Boolean): Boolean = !a && !b

/**
 * This is true only when there are no entries, nothing is loading and the discussion is not
 * flagged to show; for example, size 0 with isLoadingDiscuss true gives false.
 */
fun isEmptyAndIdle(size: Int, isLoadingDiscuss: Boolean, shouldShowDiscuss: Boolean): Boolean =
    size == 0 && !isLoadingDiscuss && !shouldShowDiscuss
