/*
 * Composes the header area of the detail screen inside one column node: a top app bar, then either
 * a player bar or an optional tips line. The bar's modifier adds a height from headerHeight and,
 * only when swipeToDismissEnabled is true, a vertical drag that writes into dragOffset through
 * DragOffsetUpdater and runs DragStoppedHandler when a drag ends. Click, close and drag-stop
 * callbacks are stored in the composer's remembered slots and rebuilt only when their captured
 * inputs report a change. A player bar appears whenever playbackSource is non-null; otherwise the
 * tips text is shown or an empty group is kept.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.server.model.CardItem
import com.google.android.gms.internal.measurement.j4_2
import kotlinx.coroutines.CoroutineScope
import viewmodel.DetailViewModel
import viewmodel.PlaybackViewModel
import ui.sheet.state.a8_2
import ui.sheet.state.n7_2
import androidx.compose.material3.TopAppBarColors
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.materialize

/**
 * Holds every input the composable needs; Compose calls it with a Composer and an Int of change
 * flags.
 */
class DetailContent(
    val headerHeight: kotlin.jvm.internal.w_2,
    val swipeToDismissEnabled: Boolean,
    val coroutineScope: CoroutineScope,
    val onDismiss: () -> Unit,
    val playbackSource: k0.a_2?,
    val playbackViewModel: PlaybackViewModel,
    val detailViewModel: DetailViewModel,
    val showTips: Boolean,
    val inListenTogether: Boolean,
    val partnerJoined: Boolean,
    val discussionItems: List<*>,
    val dragOffset: androidx.compose.runtime.MutableFloatState,
    val onTitleClick: () -> Unit,
    val titleAlpha: Float,
    val title: String,
    val titleStyle: androidx.compose.animation.SharedTransitionScope,
    val actionsHost: c4.c_2,
    val moreMenuVisible: androidx.compose.runtime.MutableState<Any?>,
    val shareSheetVisible: androidx.compose.runtime.MutableState<Any?>,
    val editSheetVisible: androidx.compose.runtime.MutableState<Any?>,
    val onShare: () -> Unit,
    val onEdit: () -> Unit,
    val onDelete: () -> Unit,
    val reportDialogVisible: androidx.compose.runtime.MutableState<Any?>,
    val deleteDialogVisible: androidx.compose.runtime.MutableState<Any?>,
    val isOwner: Boolean,
    val menuState: DetailMenuState,
    val card: CardItem,
    val shareTarget: androidx.navigation.NavController,
    audioState: androidx.compose.runtime.MutableState<Any?>,
    val bookmarkState: androidx.compose.runtime.MutableState<Any?>,
    val pinState: androidx.compose.runtime.MutableState<Any?>,
    val voteState: androidx.compose.runtime.MutableState<Any?>,
    val tipsMessage: androidx.compose.runtime.MutableState<Any?>,
) : (Any?, Any?) -> Unit {
    // Kept as read-only State and handed on to TopBarActions.
    val audioState: androidx.compose.runtime.State<Any?> = audioState

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as androidx.compose.runtime.Composer
        val changed = changedArg as Int
        // When the low two bits equal 2, for example changed = 2, the body may be skipped and
        // control goes to skipToGroupEnd.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            val modifier = androidx.compose.ui.Modifier
            val columnModifier = x3.c_2.I(modifier)
            val columnPolicy = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.Top, androidx.compose.ui.Alignment.Start, composer, 0)
            val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
            val localMap = composer.currentCompositionLocalMap
            val materializedModifier = composer.materialize(columnModifier)
            val nodeFactory = q6.g_2.b
            // Starts the column node; a new node is created on first insertion and the existing
            // one reused on recomposition. It is closed by the endNode at the bottom.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            // Feeds the column policy, local map, key hash and materialized modifier to d5.t_2
            // with q6.g_2 members, in the same order used for every node in DetailPaddingContent.
            d5.t_2.D(composer, columnPolicy, q6.g_2.f)
            d5.t_2.D(composer, localMap, q6.g_2.e)
            d5.t_2.q(composer, compositeKeyHash, q6.g_2.g)
            d5.t_2.z(composer, q6.g_2.h)
            d5.t_2.D(composer, materializedModifier, q6.g_2.d)
            val headerModifier = androidx.compose.foundation.layout.b_2.f(modifier, headerHeight.a)
            val swipeEnabled = swipeToDismissEnabled
            val emptySlot = androidx.compose.runtime.Composer.Empty
            val dragModifier: androidx.compose.ui.Modifier
            if (swipeEnabled) {
                // Each branch opens a group with its own key so remembered slots from the swipe
                // branch are never read by the other branch.
                composer.startReplaceGroup(-2141589225)
                val orientation = t3.f2_2.Vertical
                // Created only on first composition; the updater captures the dragOffset state
                // object rather than its current value.
                var onDelta = composer.rememberedValue()
                val offset = dragOffset
                if (onDelta === emptySlot) {
                    onDelta = DragOffsetUpdater(offset, 2)
                    composer.updateRememberedValue(onDelta)
                }
                val onDeltaFunction = onDelta as Function1<*, *>
                val latestOnDelta = d5.t_2.B(onDeltaFunction, composer)
                var draggableState = composer.rememberedValue()
                // The draggable state is built once from latestOnDelta and then read back from the
                // slot on later compositions.
                if (draggableState === emptySlot) {
                    val delta = t0.r(latestOnDelta, 2)
                    val state = t3.a0_2(delta)
                    composer.updateRememberedValue(state)
                    draggableState = state
                }
                val dragState = draggableState as t3.j1_2
                val scope = coroutineScope
                val scopeChanged = composer.changed(scope)
                val dismiss = onDismiss
                // Uses a non-short-circuit or so both changed checks run every time and each
                // records its current value in the composer.
                val invalid = scopeChanged or composer.changedInstance(dismiss)
                var onDragStopped = composer.rememberedValue()
                // Rebuilt when the scope or dismiss callback changes, so a drag release always
                // dismisses through the latest onDismiss.
                if (invalid || onDragStopped === emptySlot) {
                    onDragStopped = DragStoppedHandler(scope, dismiss, offset, null)
                    composer.updateRememberedValue(onDragStopped)
                }
                dragModifier = t3.h1_2.a(
                    modifier, dragState, orientation, false, null, false,
                    onDragStopped as Function3<*, *, *, *>, false, 188
                )
                composer.endReplaceGroup()
            } else {
                // An empty group keeps the group structure matched with the swipe branch; the
                // plain Modifier is used instead of a drag modifier.
                composer.startReplaceGroup(-2140088267)
                composer.endReplaceGroup()
                dragModifier = modifier
            }
            val topBarModifier = headerModifier.x0(dragModifier)
            val windowInsets = x3.e0_2(0, 0)
            val colors: TopAppBarColors = a8_2.d((composer.consume(j1.a_2.b) as j1.b_2).b, composer)
            val viewModel = detailViewModel
            // The title and actions are wrapped by l5.l_2.c under fixed keys, so they keep their
            // identity across recompositions of this lambda.
            z4.q_2.c(
                l5.l_2.c(-1728559751, TopBarTitle(onTitleClick, titleAlpha, title, titleStyle), composer),
                topBarModifier,
                DetailComposables.navigationIcon,
                l5.l_2.c(
                    1269183790,
                    TopBarActions(
                        actionsHost, moreMenuVisible, shareSheetVisible, editSheetVisible, onShare, onEdit,
                        onDelete, reportDialogVisible, deleteDialogVisible, isOwner, menuState, card, shareTarget,
                        viewModel, audioState, bookmarkState, pinState, voteState
                    ),
                    composer
                ),
                0.0f, windowInsets, colors, composer, 3462, 144
            )
            val source = playbackSource
            // A non-null playbackSource always wins over the tips line.
            if (source != null) {
                composer.startReplaceGroup(-2111800085)
                val player = playbackViewModel
                val playbackState = player.playbackState
                val audioPlayer = player.audioPlayer
                val barModifier = x3.c_2.D(modifier.fillMaxWidth(1.0f), 16f, 8f)
                // The click handler captures both view models, so it is rebuilt if either instance
                // changes; again both checks run.
                val clickInvalid = composer.changed(player) or composer.changed(viewModel)
                var onBarClick = composer.rememberedValue()
                if (clickInvalid || onBarClick === emptySlot) {
                    onBarClick = PlayerBarClickHandler(player, viewModel, 0)
                    composer.updateRememberedValue(onBarClick)
                }
                val onClick = onBarClick as () -> Unit
                val playerChanged = composer.changed(player)
                var onBarClose = composer.rememberedValue()
                // The close handler captures only the player, so only a player change rebuilds it.
                if (playerChanged || onBarClose === emptySlot) {
                    onBarClose = PlayerBarCloseHandler(player, 0)
                    composer.updateRememberedValue(onBarClose)
                }
                j4_2.c(source, playbackState, barModifier, onClick, audioPlayer, onBarClose as () -> Unit, composer, 384)
                composer.endReplaceGroup()
            } else {
                // Without a player bar, the tips line takes its place while nothing has been discussed yet
                if (!showTips && (!inListenTogether || !partnerJoined) || discussionItems.isNotEmpty()) {
                    // Example: showTips false and partnerJoined false gives an empty group; any
                    // discussion item gives one as well, whatever the flags.
                    composer.startReplaceGroup(2063473669)
                } else {
                    composer.startReplaceGroup(-2110835365)
                    // An inner group wraps only the string lookup and is closed before the text is
                    // composed.
                    composer.startReplaceGroup(-1730657049)
                    // Throws if tipsMessage holds null or a non-String value.
                    val value = tipsMessage.value as String
                    // An empty message falls back to the listen-together tips resource string.
                    val text = if (value.isEmpty()) {
                        ii.t1_2.z(R.string.listen_together_details_tell_you_tips, composer)
                    } else {
                        value
                    }
                    composer.endReplaceGroup()
                    n7_2.b(
                        text, x3.c_2.D(modifier, 16f, 8f), 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 48, 0, 262140
                    )
                }
                // Closes whichever group the if or else opened, so both paths leave the same
                // depth.
                composer.endReplaceGroup()
            }
            // Closes the column node started by startReusableNode.
            composer.endNode()
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
