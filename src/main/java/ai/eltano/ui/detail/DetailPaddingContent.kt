/*
 * Builds the detail screen body from the PaddingValues a surrounding layout supplies: a full-size
 * column with a fixed 12f block at the top. While uiState reports loading, the rest is a centered
 * box holding a progress-style indicator from s4_2.a. Otherwise it nests a TopStart box, a
 * BottomCenter box and a column, and hands a DetailBody slot plus pullRefreshState and
 * isRefreshing to jd.f_2.c. Every node follows the same start, create-or-reuse, set-properties,
 * end sequence, and ends must mirror starts exactly.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package ai.eltano.ui.detail
import composejoin.a

import ai.eltano.server.model.CardItem
import android.content.res.Configuration
import kotlinx.coroutines.CoroutineScope
import app.cardlist.CardListViewModel
import viewmodel.DetailViewModel
import viewmodel.DiscussionViewModel
import ui.sheet.state.s4_2
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.materialize

/**
 * Compose invokes it with (padding, composer, changed). Only the fields kept as properties reach
 * DetailBody or jd.f_2.c.
 */
class DetailPaddingContent(
    val card: CardItem,
    topBarState: n3.d_2,
    bottomBarState: n3.d_2,
    val coroutineScope: CoroutineScope,
    val callbacks: DetailCallbacks,
    windowState: androidx.compose.ui.unit.Density,
    configuration: Configuration,
    onNavigateBack: () -> Unit,
    playbackState: androidx.compose.runtime.State<Any?>,
    sheetState: androidx.compose.runtime.MutableState<Any?>,
    overlayState: androidx.compose.runtime.MutableState<Any?>,
    val uiState: androidx.compose.runtime.MutableState<Any?>,
    val pullRefreshState: c4.c_2,
    val isRefreshing: Boolean,
    val discussionViewModel: DiscussionViewModel,
    val menuState: DetailMenuState,
    val cardListViewModel: CardListViewModel,
    val onClose: () -> Unit,
    val allowEdit: Boolean,
    val detailViewModel: DetailViewModel,
    val titleStyle: androidx.compose.animation.SharedTransitionScope,
    val section: DetailSection,
    val discussionItems: List<*>,
    val listState: t0.y_2,
    val nestedCard: CardItem?,
    val isSwipeLoad: Boolean,
    val expandedState: androidx.compose.runtime.MutableState<Any?>,
    val lastPlayingState: androidx.compose.runtime.MutableState<Any?>,
    val nestedCardState: androidx.compose.runtime.MutableState<Any?>,
    val haptics: f6.a_2,
    audioState: androidx.compose.runtime.MutableState<Any?>,
    val shareTarget: androidx.navigation.NavController,
    val downloadState: androidx.compose.runtime.MutableState<Any?>,
    val bookmarkState: androidx.compose.runtime.MutableState<Any?>,
) : Function3<Any?, Any?, Any?, Any?> {
    // Read-only view passed to DetailBody as this.audioState.
    val audioState: androidx.compose.runtime.State<Any?> = audioState

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val paddingValues = p1 as androidx.compose.foundation.layout.PaddingValues
        val composer = p2 as androidx.compose.runtime.Composer
        var changed = p3 as Int
        // If bits 1 and 2 are unset, the padding's state is unknown, so it is compared by
        // instance: 4 when it changed, 2 when equal. Example: p3 = 0 with equal padding becomes 2.
        if ((changed and 6) == 0) {
            changed = changed or if (composer.changedInstance(paddingValues)) 4 else 2
        }
        // Example: 16 with equal padding becomes 18, and 18 masked with 0x13 stays 18, so
        // composition may skip; with changed padding 20 masks to 16 and the body runs.
        val shouldCompose = composer.shouldExecute((changed and 0x13) != 18, changed and 1)
        if (shouldCompose) {
            val currentCard = card
            val url = currentCard.audioInfo?.url
            url?.length
            val fillMaxSize = androidx.compose.ui.Modifier.fillMaxSize()
            val paddedModifier = x3.c_2.B(fillMaxSize, paddingValues)
            // An empty group that keeps the group layout fixed across compositions.
            composer.startReplaceGroup(1420334320)
            composer.endReplaceGroup()
            val modifier = androidx.compose.ui.Modifier
            val columnModifier = paddedModifier.x0(modifier)
            val topArrangement = androidx.compose.foundation.layout.Arrangement.Top
            val startAlignment = androidx.compose.ui.Alignment.Start
            val columnPolicy = x3.t_2.a(topArrangement, startAlignment, composer, 0)
            val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
            val localMap = composer.currentCompositionLocalMap
            val materializedModifier = composer.materialize(columnModifier)
            val nodeFactory = q6.g_2.b
            // Opens the outer column; each later node reuses nodeFactory and the same setters
            // saved in the locals above.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = q6.g_2.f
            d5.t_2.D(composer, columnPolicy, setMeasurePolicy)
            val setLocalMap = q6.g_2.e
            d5.t_2.D(composer, localMap, setLocalMap)
            val setCompositeKeyHash = q6.g_2.g
            d5.t_2.q(composer, compositeKeyHash, setCompositeKeyHash)
            val applyCompositeKeyHash = q6.g_2.h
            d5.t_2.z(composer, applyCompositeKeyHash)
            val setModifier = q6.g_2.d
            d5.t_2.D(composer, materializedModifier, setModifier)
            x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(modifier, 12f))
            val state = uiState
            // Throws if uiState does not hold a DetailUiState; isLoading decides which of the two
            // groups below is composed.
            if ((state.value as DetailUiState).isLoading) {
                composer.startReplaceGroup(1774592666)
                // Center alignment with the false flag; the same call later builds TopStart and
                // BottomCenter boxes.
                val boxPolicy = x3.n_2.d(androidx.compose.ui.Alignment.Center, false)
                val boxHash = composer.compositeKeyHashCode.hashCode()
                val boxLocals = composer.currentCompositionLocalMap
                // The loader box fills the space left below the 12f block and uses the androidx.compose.ui.Alignment.Center
                // alignment.
                val boxModifier = composer.materialize(fillMaxSize)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                d5.t_2.D(composer, boxPolicy, setMeasurePolicy)
                d5.t_2.D(composer, boxLocals, setLocalMap)
                h.o.l(boxHash, composer, setCompositeKeyHash, composer, applyCompositeKeyHash)
                d5.t_2.D(composer, boxModifier, setModifier)
                // Indicator color comes from the a member of the current ColorScheme read through
                // a composition local.
                s4_2.a(null, (composer.consume(z4.g0_2.a) as androidx.compose.material3.ColorScheme).a, 0.0f, 0L, 0, 0.0f, composer, 0, 61)
                // Closes the box node before its group, the reverse of the order they were opened
                // in.
                composer.endNode()
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1775783314)
                // Three nodes are opened in turn here: a TopStart box, a BottomCenter box inside
                // it, then a column inside that, all filling the space.
                val outerPolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
                val outerHash = composer.compositeKeyHashCode.hashCode()
                val outerLocals = composer.currentCompositionLocalMap
                val outerModifier = composer.materialize(fillMaxSize)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                d5.t_2.D(composer, outerPolicy, setMeasurePolicy)
                d5.t_2.D(composer, outerLocals, setLocalMap)
                h.o.l(outerHash, composer, setCompositeKeyHash, composer, applyCompositeKeyHash)
                d5.t_2.D(composer, outerModifier, setModifier)
                val innerPolicy = x3.n_2.d(androidx.compose.ui.Alignment.BottomCenter, false)
                val innerHash = composer.compositeKeyHashCode.hashCode()
                val innerLocals = composer.currentCompositionLocalMap
                val innerModifier = composer.materialize(fillMaxSize)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                d5.t_2.D(composer, innerPolicy, setMeasurePolicy)
                d5.t_2.D(composer, innerLocals, setLocalMap)
                h.o.l(innerHash, composer, setCompositeKeyHash, composer, applyCompositeKeyHash)
                d5.t_2.D(composer, innerModifier, setModifier)
                val contentPolicy = x3.t_2.a(topArrangement, startAlignment, composer, 0)
                val contentHash = composer.compositeKeyHashCode.hashCode()
                val contentLocals = composer.currentCompositionLocalMap
                val contentModifier = composer.materialize(fillMaxSize)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                d5.t_2.D(composer, contentPolicy, setMeasurePolicy)
                d5.t_2.D(composer, contentLocals, setLocalMap)
                h.o.l(contentHash, composer, setCompositeKeyHash, composer, applyCompositeKeyHash)
                d5.t_2.D(composer, contentModifier, setModifier)
                // DetailBody receives uiState as state and the read-only audioState, so it reads
                // both live rather than as copies.
                val body = l5.l_2.c(
                    1951619541,
                    DetailBody(
                        currentCard, discussionViewModel, menuState, cardListViewModel, onClose, callbacks,
                        allowEdit, detailViewModel, titleStyle, section, discussionItems, listState, nestedCard,
                        coroutineScope, isSwipeLoad, expandedState, state, lastPlayingState, nestedCardState,
                        haptics, this.audioState, shareTarget, downloadState, bookmarkState
                    ),
                    composer
                )
                // The body slot, pullRefreshState, the full-size modifier and isRefreshing all go
                // to jd.f_2.c together.
                jd.f_2.c(
                    0.0f, 0, 48, 16124, null, pullRefreshState, composer, null, body, null, null, fillMaxSize,
                    null, null, null, isRefreshing
                )
                // Three endNode calls close the column, the inner box and the outer box, innermost
                // first.
                composer.endNode()
                composer.endNode()
                composer.endNode()
                composer.endReplaceGroup()
            }
            // Closes the outer padded column in the loaded and loading paths alike.
            composer.endNode()
            return Unit
        }
        // Reached only when shouldExecute returns false.
        composer.skipToGroupEnd()
        return Unit
    }
}
