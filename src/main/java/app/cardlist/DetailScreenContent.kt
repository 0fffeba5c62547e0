/*
 * Lays out a home screen by driving a Compose Composer by hand. invoke opens a root box and then a
 * themed content box. That box holds a column with a header row and, outside compact mode, an
 * upload list, a tab bar and a pager. Around the content it adds optional layers in a fixed order:
 * a bottom sheet, an Ask AI dialog, a suggestion list, an overlay, compact content, a card panel,
 * a page indicator, the player, an Ask AI bar and an input bar. Callbacks and effect objects sit
 * in the composer's remembered slots and are rebuilt only when the values they are keyed on
 * change. State comes from the constructor's State fields through unchecked casts.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.cardlist

import actions.InputActions
import actions.PositionLambdas
import actions.ScopeLambdas
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.response.DeviceItemRes
import app.scribe.ui.CaseUiState
import ai.eltano.ui.component.ComponentLambdas
import ai.eltano.ui.component.ComposeHelpers
import ai.eltano.ui.component.HomeComponents
import ai.eltano.ui.component.SheetComponents
import ai.eltano.ui.detail.AudioPlaybackViewModel
import ai.eltano.ui.detail.DetailActions
import ai.eltano.ui.detail.DetailEffects
import ai.eltano.ui.detail.DetailLambdas
import ai.eltano.ui.detail.DetailOverlayContent
import ai.eltano.ui.detail.TabClickHandler
import ai.eltano.ui.main.composable.AskAiHandler
import ai.eltano.utils.UiEvent
import android.content.Context
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.zIndex
import androidx.compose.ui.materialize
import ask.AskComposables
import ask.AskLambdas
import app.cards2.AskState
import callbacks.CardCallbacks
import com.tencent.mmkv.MMKV
import device.DeviceLambdas
import device.DeviceListUiState
import device.ScribeUiState
import dialog.DialogEffect
import dialog.DialogLambdas
import effects.SelectionEffect
import events.DisposableWrapper
import icons.CompactContent
import icons.IconContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import ui.palette.ListState
import nav.NavAction
import panel.PanelController
import storage.KvStore
import subtitle.SubtitleController
import text.TextLambdas
import theme.AppColors
import theme.ThemeLocals
import androidx.compose.material3.SheetState
import androidx.compose.foundation.layout.fillMaxSize

/**
 * Draws the home detail screen from the states passed in. invoke casts its three arguments to
 * androidx.compose.foundation.layout.PaddingValues, androidx.compose.runtime.Composer and Int, so arguments of any other type throw ClassCastException.
 */
class DetailScreenContent(
    val navigator: SheetState,
    val scope: CoroutineScope,
    val subtitleState: SubtitleController,
    val titleState: androidx.compose.runtime.State<Any?>,
    val handler: DetailHandler,
    val selectedState: androidx.compose.runtime.State<Any?>,
    val context: Context,
    val statusState: androidx.compose.runtime.State<Any?>,
    val deviceModel: DeviceModel,
    val stateHolder: UploadViewModel,
    val actions: CardComposables,
    val eventSink: DisposableWrapper,
    val onBack: Function0<Unit>,
    val settings: CardListViewModel,
    val sheetState: n3.m0_2,
    val compact: Boolean,
    val hideActions: Boolean,
    val caseState: androidx.compose.runtime.MutableState<Any?>,
    val askState: AskState,
    val cardState: androidx.compose.runtime.MutableState<Any?>,
    val loadingState: androidx.compose.runtime.MutableState<Any?>,
    val scrollState: androidx.compose.runtime.MutableFloatState,
    val onClose: Function0<Unit>,
    val askAiVisible: androidx.compose.runtime.MutableState<Any?>,
    val listState: ListState,
    val tipState: androidx.compose.runtime.MutableState<Any?>,
    val logoTransitionSpec: androidx.compose.runtime.State<Any?>,
    val logoTransitionStyle: androidx.compose.animation.SharedTransitionScope,
    val tabsState: androidx.compose.animation.AnimatedVisibilityScope,
    val sortState: androidx.compose.runtime.State<Any?>,
    val cardDetailState: androidx.compose.runtime.State<Any?>,
    val colorScheme: androidx.compose.runtime.State<Any?>,
    val navController: androidx.navigation.NavController,
    val tabItems: androidx.compose.runtime.MutableState<Any?>,
    val selectedTabIndex: androidx.compose.runtime.MutableIntState,
    val tabSelectionState: androidx.compose.runtime.State<Any?>,
    val pagerState: c4.d0_2,
    val uploadItems: androidx.compose.runtime.State<Any?>,
    val uploadProgress: androidx.compose.runtime.State<Any?>,
    val tabCounts: androidx.compose.runtime.MutableState<Any?>,
    val pageItemsState: androidx.compose.runtime.State<Any?>,
    val pageFilterState: androidx.compose.runtime.State<Any?>,
    val pageSortState: androidx.compose.runtime.State<Any?>,
    val pageSelectionState: androidx.compose.runtime.MutableState<Any?>,
    val pageEditState: androidx.compose.runtime.MutableState<Any?>,
    val pageMenuState: androidx.compose.runtime.MutableState<Any?>,
    val pageScrollState: androidx.compose.runtime.MutableFloatState,
    val pageDialogState: androidx.compose.runtime.MutableState<Any?>,
    val pageRenameState: androidx.compose.runtime.MutableState<Any?>,
    val pageDeleteState: androidx.compose.runtime.MutableState<Any?>,
    val pageSearchState: androidx.compose.runtime.State<Any?>,
    val pageQueryState: androidx.compose.runtime.State<Any?>,
    val pageLoadingState: androidx.compose.runtime.State<Any?>,
    val pageRefreshState: androidx.compose.runtime.State<Any?>,
    val pageEmptyState: androidx.compose.runtime.State<Any?>,
    val pageErrorState: androidx.compose.runtime.State<Any?>,
    val queryState: androidx.compose.runtime.State<Any?>,
    val panelState: androidx.compose.runtime.State<Any?>,
    val panelExpanded: androidx.compose.runtime.MutableState<Any?>,
    val wideLayout: Boolean,
    val panelHeight: androidx.compose.runtime.MutableState<Any?>,
    val panelController: PanelController,
    val panelOffset: androidx.compose.runtime.MutableState<Any?>,
    val panelDragging: androidx.compose.runtime.MutableState<Any?>,
    val panelTitle: androidx.compose.runtime.State<Any?>,
    val panelSubtitle: androidx.compose.runtime.State<Any?>,
    val panelVisible: androidx.compose.runtime.MutableState<Any?>,
    val overlayActive: androidx.compose.runtime.State<Any?>,
    val indicatorHidden: androidx.compose.runtime.State<Any?>,
    val pageCount: androidx.compose.runtime.State<Any?>,
    val currentPage: androidx.compose.runtime.State<Any?>,
    val playerState: androidx.compose.runtime.State<Any?>,
    val audioPlaybackViewModel: AudioPlaybackViewModel
) : Function3<Any, Any, Any, Unit>
{
    // Reads every constructor field on each call and re-reads State values. Any recomposition that
    // runs the body therefore sees current values, while the remembered callbacks keep the
    // instances they captured until one of their keys changes.
    override fun invoke(p1: Any, p2: Any, p3: Any) {
        val modifier = androidx.compose.ui.Modifier
        val paddingValues = p1 as androidx.compose.foundation.layout.PaddingValues
        val composer = p2 as androidx.compose.runtime.Composer
        val changed = p3 as Int
        val caseIcon: Int = ai.eltano.R.drawable.ic_home_case
        val start = androidx.compose.ui.Alignment.Start
        // boxScope is used only in the page indicator branch. There it combines a modifier with
        // bottomCenter.
        val boxScope = x3.r.a
        val bottomCenter = androidx.compose.ui.Alignment.BottomCenter
        val scribeIcon: Int = ai.eltano.R.drawable.ic_scribe
        val topStart = androidx.compose.ui.Alignment.TopStart
        // Composer.Empty is the marker rememberedValue returns when a slot has nothing stored yet.
        // Every "=== empty" check below therefore means "first composition of this slot", and the
        // object is created and stored at that point.
        val empty = androidx.compose.runtime.Composer.Empty
        // The masked bits of changed decide whether the body runs. For example, changed = 0x10
        // gives (0x10 and 0x11) = 16, so the first argument is false and the composer may skip;
        // changed = 0 makes it true. When the body does not run, skipToGroupEnd at the end jumps
        // past the whole group.
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            val rootModifier = x3.c_2.s(modifier)
            val rootPolicy = x3.n_2.d(bottomCenter, false)
            val rootHash = composer.compositeKeyHashCode.hashCode()
            val rootLocals = composer.currentCompositionLocalMap
            val rootMaterialized = composer.materialize(rootModifier)
            val rootFactory = q6.g_2.b
            // Opens the root node; the matching endNode is the last call in the body. On first
            // composition (inserting) a new node is made from rootFactory; on later passes useNode
            // reuses the existing one. Every node below follows the same start, create-or-use, end
            // order, and a missing endNode would misalign all the nodes that follow.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(rootFactory)
            } else {
                composer.useNode()
            }
            d5.t_2.D(composer, rootPolicy, q6.g_2.f)
            d5.t_2.D(composer, rootLocals, q6.g_2.e)
            d5.t_2.q(composer, rootHash, q6.g_2.g)
            d5.t_2.z(composer, q6.g_2.h)
            d5.t_2.D(composer, rootMaterialized, q6.g_2.d)
            // The bottom sheet exists only while loadingState holds true; a non-Boolean value
            // throws. Both branches open a replace group with a different key, and the single
            // endReplaceGroup after the if closes whichever one was opened.
            if (loadingState.value as Boolean) {
                composer.startReplaceGroup(-548557733)
                // The dismiss callback is rebuilt when scope, navigator or subtitleState report a
                // change. loadingState is captured but is not part of the key, so the stored
                // instance keeps the loadingState object from when it was built.
                val dismissChanged = composer.changed(scope) or composer.changedInstance(navigator) or composer.changed(subtitleState)
                var onDismiss = composer.rememberedValue()
                if (dismissChanged || onDismiss === empty) {
                    onDismiss = HomeSheetActions(scope, navigator, subtitleState, loadingState, 0)
                    composer.updateRememberedValue(onDismiss)
                }
                var onScroll = composer.rememberedValue()
                // The scroll callback has no keys, so it is built once with the scrollState from
                // the first composition and reused for the life of this slot.
                if (onScroll === empty) {
                    onScroll = DetailLambdas(scrollState, 5)
                    composer.updateRememberedValue(onScroll)
                }
                // The sheet body is wrapped under a fixed key with a ComponentLambdas that
                // captures onClose, scope, navigator, subtitleState and loadingState. The sheet
                // then receives navigator, the two remembered callbacks and this body.
                val sheetContent = l5.l_2.c(-1434522899, ComponentLambdas(onClose, scope, navigator, subtitleState, loadingState, 5), composer)
                SheetComponents.BottomSheet(navigator, null, onDismiss as Function0<*>, onScroll as Function1<*, *>, false, null, sheetContent, composer, 100666368, 242)
            } else {
                composer.startReplaceGroup(-590120704)
            }
            composer.endReplaceGroup()
            // The Ask AI dialog is shown while askAiVisible holds true. Its dismiss callback is
            // created once from askAiVisible. Its content is a DeviceLambdas built from listState,
            // settings and askAiVisible.
            if (askAiVisible.value as Boolean) {
                composer.startReplaceGroup(-546929675)
                var onAskAiDismiss = composer.rememberedValue()
                if (onAskAiDismiss === empty) {
                    onAskAiDismiss = DialogLambdas(askAiVisible, 15)
                    composer.updateRememberedValue(onAskAiDismiss)
                }
                z4.p3_2.a(onAskAiDismiss as Function0<*>, null, z4.p3_2.f(null, composer, 6, 2), 0.0f, false, null, 0L, 0L, 0.0f, 0L, null, null,
                        null, l5.l_2.c(461502194, DeviceLambdas(listState, settings, askAiVisible, 7), composer), composer, 6, 3072, 8186)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-590120704)
                composer.endReplaceGroup()
            }
            // Each state-driven effect below follows one pattern: read a value, then keep an
            // effect object rebuilt only when its keys change. Here the title text comes from
            // HomeStates.titleText, and the effect is keyed on the titleState instance and
            // handler.
            val title = HomeStates.titleText(titleState)
            val titleChanged = composer.changedInstance(titleState) or composer.changed(handler)
            var titleEffect = composer.rememberedValue()
            if (titleChanged || titleEffect === empty) {
                titleEffect = HomeStateEffect(titleState, handler, null)
                composer.updateRememberedValue(titleEffect)
            }
            d5.l0_2.d(composer, title, titleEffect as Function2<*, *, *>)
            // The loading effect has no keys and is built once with loadingState and scrollState.
            // Only the Boolean read here changes between passes.
            val loading = loadingState.value as Boolean
            var loadingEffect = composer.rememberedValue()
            if (loadingEffect === empty) {
                loadingEffect = DialogEffect(loadingState, scrollState, null, 9)
                composer.updateRememberedValue(loadingEffect)
            }
            d5.l0_2.d(composer, loading, loadingEffect as Function2<*, *, *>)
            // selectedState must hold a String or null; null is passed on unchanged. The
            // SelectionEffect captures context and handler as well, so a new context (for example
            // after a configuration change) rebuilds it.
            val selected = selectedState.value as String?
            val selectedChanged = composer.changedInstance(selectedState) or composer.changed(context) or composer.changed(handler)
            var selectedEffect = composer.rememberedValue()
            if (selectedChanged || selectedEffect === empty) {
                selectedEffect = SelectionEffect(selectedState, context, handler, null, 28)
                composer.updateRememberedValue(selectedEffect)
            }
            d5.l0_2.d(composer, selected, selectedEffect as Function2<*, *, *>)
            // statusState may hold null or a HomeStatus; any other type throws here. Unlike the
            // title effect, HomeStateEffect is built with handler first, then the state.
            val status = statusState.value as HomeStatus?
            val statusChanged = composer.changedInstance(statusState) or composer.changed(handler)
            var statusEffect = composer.rememberedValue()
            if (statusChanged || statusEffect === empty) {
                statusEffect = HomeStateEffect(handler, statusState, null)
                composer.updateRememberedValue(statusEffect)
            }
            d5.l0_2.d(composer, status, statusEffect as Function2<*, *, *>)
            // The device effect is keyed on deviceModel and context. It is handed the StateFlow
            // object itself, not a value read from it.
            val devicesFlow: StateFlow<*> = deviceModel.devicesFlow
            val deviceChanged = composer.changed(deviceModel) or composer.changed(context)
            var deviceEffect = composer.rememberedValue()
            if (deviceChanged || deviceEffect === empty) {
                deviceEffect = DeviceFlowEffect(deviceModel, context, null, 0)
                composer.updateRememberedValue(deviceEffect)
            }
            d5.l0_2.d(composer, devicesFlow, deviceEffect as Function2<*, *, *>)
            d5.t_2.g(stateHolder.uploadStateFlow.value as StateFlow<*>, composer)
            d5.t_2.g(stateHolder.uploadProgressFlow.value as StateFlow<*>, composer)
            d5.t_2.g(stateHolder.uploadQueueFlow.value as StateFlow<*>, composer)
            d5.t_2.g(stateHolder.uploadErrorFlow.value as StateFlow<*>, composer)
            // Each upload field's value must itself be a StateFlow or the cast throws. eventState
            // is the one result kept, and its value drives the event effect below.
            val eventState = d5.t_2.g(stateHolder.uploadEventFlow.value as StateFlow<*>, composer)
            var eventFlag = composer.rememberedValue()
            if (eventFlag === empty) {
                eventFlag = d5.t_2.w(false)
                composer.updateRememberedValue(eventFlag)
            }
            val eventHandled = eventFlag as androidx.compose.runtime.MutableState<Any?>
            // A null event is allowed. The DetailEffects object is rebuilt when the eventState
            // instance changes.
            val event = eventState.value as UiEvent?
            val eventChanged = composer.changedInstance(eventState)
            var eventEffect = composer.rememberedValue()
            if (eventChanged || eventEffect === empty) {
                eventEffect = DetailEffects(eventState, null, 7)
                composer.updateRememberedValue(eventEffect)
            }
            d5.l0_2.d(composer, event, eventEffect as Function2<*, *, *>)
            // inputVisible starts false and is created once. The same MutableState goes into
            // CardPanelContent, into the submit callback and into InputBar. A write from any of
            // them is seen by the InputBar's shown flag on the next recomposition.
            var inputFlag = composer.rememberedValue()
            if (inputFlag === empty) {
                inputFlag = d5.t_2.w(false)
                composer.updateRememberedValue(inputFlag)
            }
            val inputVisible = inputFlag as androidx.compose.runtime.MutableState<Any?>
            // Content box filling the screen with the theme background
            val fillModifier = modifier.fillMaxSize()
            // The positioning callback is built once around tipState and joined to fillModifier on
            // the next line.
            var onPositioned = composer.rememberedValue()
            if (onPositioned === empty) {
                onPositioned = AskLambdas(tipState, 12)
                composer.updateRememberedValue(onPositioned)
            }
            // The background colour is read from ThemeLocals.LocalAppColors through consume. This
            // makes the box follow the current theme colours. An AppColors cast failure would
            // throw here.
            val boxModifier = p3.l_2.g(o6.g0_2.n(fillModifier, onPositioned as Function1<*, *>), (composer.consume(ThemeLocals.LocalAppColors) as AppColors).background)
            val boxPolicy = x3.n_2.d(topStart, false)
            val boxHash = d5.t_2.n(composer).hashCode()
            val boxLocals = composer.currentCompositionLocalMap
            val boxMaterialized = composer.materialize(boxModifier)
            val boxFactory = q6.g_2.b()
            // Opens the full-size content box; it is closed by the second of the two endNode calls
            // after the compact branch.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(boxFactory)
            } else {
                composer.useNode()
            }
            d5.t_2.D(composer, boxPolicy, q6.g_2.d())
            d5.t_2.D(composer, boxLocals, q6.g_2.f())
            ComposeHelpers.applyNode(composer, boxHash, composer, composer, boxMaterialized)
            val columnBase = x3.c_2.I(modifier.fillMaxSize())
            // The layer block is rebuilt when the logoTransitionSpec instance changes. It is
            // applied to the column's base modifier, so the whole column gets it.
            val layerChanged = composer.changedInstance(logoTransitionSpec)
            var layerBlock = composer.rememberedValue()
            if (layerChanged || layerBlock === empty) {
                layerBlock = PositionLambdas(logoTransitionSpec, 5)
                composer.updateRememberedValue(layerBlock)
            }
            val columnModifier = y5.w_2.q(columnBase, layerBlock as Function1<*, *>)
            // The column stacks children from the top and aligns them to the start edge. Its node
            // is closed by the first of the two endNode calls after the compact branch.
            val columnPolicy = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.Top, start, composer, 0)
            val columnHash = d5.t_2.n(composer).hashCode()
            val columnLocals = composer.currentCompositionLocalMap
            val columnMaterialized = composer.materialize(columnModifier)
            val columnFactory = q6.g_2.b()
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(columnFactory)
            } else {
                composer.useNode()
            }
            d5.t_2.D(composer, columnPolicy, q6.g_2.d())
            d5.t_2.D(composer, columnLocals, q6.g_2.f())
            ComposeHelpers.applyNode(composer, columnHash, composer, composer, columnMaterialized)
            // Header row with the logo and the device shortcut
            val rowModifier = x3.c_2.E(androidx.compose.foundation.layout.b_2.f(androidx.compose.foundation.layout.b_2.e(modifier),
                    if (compact) 100f else 44f), 16f, 0.0f, 2)
            // The header row spreads its children with SpaceBetween and centres them vertically.
            // The logo sits at one end and the device shortcut at the other.
            val centerVertically = androidx.compose.ui.Alignment.CenterVertically
            val rowPolicy = x3.p1_2.a(androidx.compose.foundation.layout.Arrangement.SpaceBetween, centerVertically, composer, 54)
            val rowHash = d5.t_2.n(composer).hashCode()
            val rowLocals = composer.currentCompositionLocalMap
            val rowMaterialized = composer.materialize(rowModifier)
            val rowFactory = q6.g_2.b()
            // Opens the header row node, which is closed by the endNode after the device-shortcut
            // group.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(rowFactory)
            } else {
                composer.useNode()
            }
            d5.t_2.D(composer, rowPolicy, q6.g_2.d())
            d5.t_2.D(composer, rowLocals, q6.g_2.f())
            d5.t_2.q(composer, rowHash, q6.g_2.c())
            d5.t_2.z(composer, q6.g_2.a())
            d5.t_2.D(composer, rowMaterialized, q6.g_2.e())
            var tapCountState = composer.rememberedValue()
            if (tapCountState === empty) {
                tapCountState = d5.t_2.t(0)
                composer.updateRememberedValue(tapCountState)
            }
            val tapCount = tapCountState as androidx.compose.runtime.MutableIntState
            var lastTapState = composer.rememberedValue()
            if (lastTapState === empty) {
                lastTapState = d5.h1_2(0L)
                composer.updateRememberedValue(lastTapState)
            }
            val lastTapTime = lastTapState as d5.h1_2
            val localContext = composer.consume(AndroidCompositionLocals_androidKt.c()) as Context
            // Compact mode doubles the logo size: 96 instead of 48.
            val logoSize = if (compact) 96f else 48f
            composer.startReplaceGroup(1324650875)
            composer.endReplaceGroup()
            // The logo gets the "logoTransition" key together with logoTransitionStyle and
            // tabsState as its transition scopes. Any other element meant to pair with it has to
            // use the same key string.
            SheetComponents.AppLogo(null, logoSize, true, "logoTransition", logoTransitionStyle, tabsState, null, composer, 199680, 17)
            x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(modifier, 8f))
            // The device shortcut appears only outside compact mode and while no search is active
            // in the card state.
            if (!compact && !HomeStates.cardUiState(cardState).isSearchActive()) {
                composer.startReplaceGroup(1325107475)
                // A device counts as connected when its UI state has a non-null connection. The
                // scribe state is read from sortState, the case state from cardDetailState, and
                // the device list from colorScheme.
                val scribeConnected = (sortState.value as ScribeUiState).connection != null
                val caseConnected = (cardDetailState.value as CaseUiState).connection != null
                val devices = (colorScheme.value as DeviceListUiState).devices
                // A device of type 0 in the list, or a bound scribe state, counts as having a
                // scribe; type 1, or a bound case state, counts as having a case. An empty list
                // still gives true if the matching state is bound.
                val hasScribe = devices.any { (it as DeviceItemRes).type == 0 } || (sortState.value as ScribeUiState).isBound
                val hasCase = devices.any { (it as DeviceItemRes).type == 1 } || (cardDetailState.value as CaseUiState).isBound
                val deviceIcon: Pair<Int, y5.p_2>?
                if (!hasScribe && !hasCase) {
                    composer.startReplaceGroup(1325719259)
                    composer.endReplaceGroup()
                    deviceIcon = null
                } else if (hasScribe && !hasCase) {
                    composer.startReplaceGroup(735504671)
                    val tint: Long
                    if (scribeConnected) {
                        composer.startReplaceGroup(735509549)
                        composer.endReplaceGroup()
                        tint = y5.w_2.o()
                    } else {
                        composer.startReplaceGroup(735510762)
                        tint = (composer.consume(ThemeLocals.LocalAppColors) as AppColors).iconTint()
                        composer.endReplaceGroup()
                    }
                    deviceIcon = Pair(scribeIcon, y5.p_2.a(tint))
                    composer.endReplaceGroup()
                } else if (!hasScribe && hasCase) {
                    composer.startReplaceGroup(735515264)
                    val tint: Long
                    if (caseConnected) {
                        composer.startReplaceGroup(735520173)
                        composer.endReplaceGroup()
                        tint = y5.w_2.o()
                    } else {
                        composer.startReplaceGroup(735521386)
                        tint = (composer.consume(ThemeLocals.LocalAppColors) as AppColors).iconTint()
                        composer.endReplaceGroup()
                    }
                    deviceIcon = Pair(caseIcon, y5.p_2.a(tint))
                    composer.endReplaceGroup()
                } else if (scribeConnected) {
                    composer.startReplaceGroup(735525302)
                    composer.endReplaceGroup()
                    deviceIcon = Pair(scribeIcon, y5.p_2.a(y5.w_2.o()))
                } else if (caseConnected) {
                    composer.startReplaceGroup(735529017)
                    composer.endReplaceGroup()
                    deviceIcon = Pair(caseIcon, y5.p_2.a(y5.w_2.o()))
                } else {
                    composer.startReplaceGroup(735532475)
                    deviceIcon = Pair(scribeIcon, y5.p_2.a((composer.consume(ThemeLocals.LocalAppColors) as AppColors).iconTint()))
                    composer.endReplaceGroup()
                }
                // deviceIcon can be null here when neither kind is present. IconContent receives
                // it as-is along with navController.
                d5.t_2.a(z4.u2_2.a().a(n7.f_2.a(0f)), l5.l_2.c(-284519299, IconContent(17, deviceIcon, navController), composer), composer, 56)
            } else {
                composer.startReplaceGroup(1272827680)
            }
            composer.endReplaceGroup()
            // Closes the header row opened above.
            composer.endNode()
            // Uploads, tabs and pager are hidden in compact mode
            if (!compact) {
                composer.startReplaceGroup(-302705024)
                val tabsColumnModifier = modifier.fillMaxSize()
                val top = androidx.compose.foundation.layout.Arrangement.Top
                val tabsColumnPolicy = x3.t_2.a(top, start, composer, 0)
                val tabsColumnHash = d5.t_2.n(composer).hashCode()
                val tabsColumnLocals = composer.currentCompositionLocalMap
                val tabsColumnMaterialized = composer.materialize(tabsColumnModifier)
                val tabsColumnFactory = q6.g_2.b()
                // Opens the column that stacks the upload list, the tab bar and the pager box. It
                // is closed by the second of the two endNode calls after the pager.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(tabsColumnFactory)
                } else {
                    composer.useNode()
                }
                d5.t_2.D(composer, tabsColumnPolicy, q6.g_2.d())
                d5.t_2.D(composer, tabsColumnLocals, q6.g_2.f())
                ComposeHelpers.applyNode(composer, tabsColumnHash, composer, composer, tabsColumnMaterialized)
                // The same 5 gap is used for the spacers before and after the upload list.
                val gap = 5f
                x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(modifier, gap))
                val uploadModifier = androidx.compose.foundation.layout.b_2.e(modifier)
                val uploadPolicy = x3.t_2.a(top, start, composer, 0)
                val uploadHash = d5.t_2.n(composer).hashCode()
                val uploadLocals = composer.currentCompositionLocalMap
                val uploadMaterialized = composer.materialize(uploadModifier)
                val uploadFactory = q6.g_2.b()
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(uploadFactory)
                } else {
                    composer.useNode()
                }
                d5.t_2.D(composer, uploadPolicy, q6.g_2.d())
                d5.t_2.D(composer, uploadLocals, q6.g_2.f())
                ComposeHelpers.applyNode(composer, uploadHash, composer, composer, uploadMaterialized)
                // uploadItems must hold a List and uploadProgress a Map; both go to the upload
                // list with the two callbacks below.
                val items = uploadItems.value as List<*>
                val progress = uploadProgress.value as Map<*, *>
                // Both upload callbacks are the same UploadActions class told apart by the
                // selector 0 or 1. Each is keyed only on stateHolder.
                val retryChanged = composer.changed(stateHolder)
                var onRetry = composer.rememberedValue()
                if (retryChanged || onRetry === empty) {
                    onRetry = UploadActions(stateHolder, 0)
                    composer.updateRememberedValue(onRetry)
                }
                val cancelChanged = composer.changed(stateHolder)
                var onCancel = composer.rememberedValue()
                if (cancelChanged || onCancel === empty) {
                    onCancel = UploadActions(stateHolder, 1)
                    composer.updateRememberedValue(onCancel)
                }
                com.google.android.gms.internal.measurement.z3_2.h(items, progress, onRetry as Function1<*, *>, onCancel as Function1<*, *>, composer, 0)
                // Closes the upload column.
                composer.endNode()
                x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(modifier, gap))
                val tabs = tabItems.value as List<*>
                val tabsModifier = androidx.compose.foundation.layout.b_2.e(modifier)
                // The tab bar gets the selected index from selectedTabIndex and the key set of the
                // tabCounts map. Because these are map keys, none appears twice.
                val selectedIndex = selectedTabIndex.intValue
                val tabKeys = (tabCounts.value as Map<*, *>).keys
                // The tab click handler is rebuilt when any of tabItems, selectedTabIndex,
                // tabSelectionState, listState, scope or pagerState changes. askAiVisible is
                // captured as well but is not part of the key.
                val tabClickChanged = composer.changedInstance(tabItems) or composer.changedInstance(selectedTabIndex) or composer.changedInstance(tabSelectionState) or
                        composer.changed(listState) or composer.changed(scope) or composer.changedInstance(pagerState)
                var onTabClick = composer.rememberedValue()
                if (tabClickChanged || onTabClick === empty) {
                    val tabClickHandler = TabClickHandler(listState, scope, tabItems, selectedTabIndex, tabSelectionState, askAiVisible, pagerState)
                    composer.updateRememberedValue(tabClickHandler)
                    onTabClick = tabClickHandler
                }
                // The long-click callback depends only on actions. It is a CardCallbacks with
                // selector 26.
                val tabLongClickChanged = composer.changed(actions)
                var onTabLongClick = composer.rememberedValue()
                if (tabLongClickChanged || onTabLongClick === empty) {
                    onTabLongClick = CardCallbacks(actions, 26)
                    composer.updateRememberedValue(onTabLongClick)
                }
                // The reselect callback captures scope, selectedTabIndex and pagerState and is
                // rebuilt when any of them changes.
                val tabReselectChanged = composer.changedInstance(selectedTabIndex) or composer.changed(scope) or composer.changedInstance(pagerState)
                var onTabReselect = composer.rememberedValue()
                if (tabReselectChanged || onTabReselect === empty) {
                    onTabReselect = ScopeLambdas(scope, selectedTabIndex, pagerState, 28)
                    composer.updateRememberedValue(onTabReselect)
                }
                HomeTabs.TabBar(tabs, tabsModifier, selectedIndex, tabKeys, onTabClick as Function1<*, *>, onTabLongClick as Function2<*, *, *>,
                        onTabReselect as Function1<*, *>, composer, 48)
                x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(modifier, 12f))
                if (!(1.0f > 0.0)) {
                    y3.a_2.a("invalid weight; must be greater than zero")
                }
                val pagerBoxModifier = androidx.compose.foundation.layout.b_2.e(x3.a1_2(1.0f, true))
                val pagerBoxPolicy = x3.n_2.d(topStart, false)
                val pagerBoxHash = d5.t_2.n(composer).hashCode()
                val pagerBoxLocals = composer.currentCompositionLocalMap
                val pagerBoxMaterialized = composer.materialize(pagerBoxModifier)
                val pagerBoxFactory = q6.g_2.b()
                // Opens the box that holds the pager. It is built with 1.0f and true, and it is
                // closed by the first of the two endNode calls after the pager.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(pagerBoxFactory)
                } else {
                    composer.useNode()
                }
                d5.t_2.D(composer, pagerBoxPolicy, q6.g_2.d())
                d5.t_2.D(composer, pagerBoxLocals, q6.g_2.f())
                ComposeHelpers.applyNode(composer, pagerBoxHash, composer, composer, pagerBoxMaterialized)
                val pagerModifier = modifier.fillMaxSize()
                // The pager is driven by pagerState. Each page is rendered by PagerPageContent
                // with the shared helpers and every page-level state, so page content reads those
                // states rather than this class's own fields.
                jd.f_2.c(0.0f, 1, 100687920, 16108, null, pagerState, composer, null,
                        l5.l_2.c(-1955182570,
                        PagerPageContent(settings, actions, deviceModel, context, logoTransitionStyle, tabsState, stateHolder, navController, tabItems,
                        pageItemsState, pageFilterState, pageSortState, pageSelectionState, pageEditState, pageMenuState, pageScrollState,
                        pageDialogState, pageRenameState, pageDeleteState, pageSearchState, pageQueryState, pageLoadingState, pageRefreshState,
                        pageEmptyState, pageErrorState), composer), null, null, pagerModifier, null, null, null,
                        false)
                // The two closes run in reverse order of opening: the pager box first, then the
                // tabs column.
                composer.endNode()
                composer.endNode()
            } else {
                composer.startReplaceGroup(-361205372)
            }
            // Closes whichever group the compact check opened. Then the column and the content box
            // nodes are closed, in reverse order of opening.
            composer.endReplaceGroup()
            composer.endNode()
            composer.endNode()
            // The three calls below each pair a condition read from cardState with a CardActions,
            // NavAction or DetailActions close callback. The conditions are search active, Ask
            // active and a card selected. They are evaluated again on every pass, while the
            // callbacks change only with their keys.
            val searchActive = HomeStates.cardUiState(cardState).isSearchActive()
            val closeSearchChanged = composer.changed(actions)
            var onCloseSearch = composer.rememberedValue()
            if (closeSearchChanged || onCloseSearch === empty) {
                onCloseSearch = CardActions(actions, 9)
                composer.updateRememberedValue(onCloseSearch)
            }
            q2.c_2.a(searchActive, onCloseSearch as Function0<*>, composer, 0, 0)
            val askActive = HomeStates.cardUiState(cardState).isAskActive()
            val closeAskChanged = composer.changedInstance(eventSink) or composer.changed(actions)
            var onCloseAsk = composer.rememberedValue()
            if (closeAskChanged || onCloseAsk === empty) {
                // NavAction uses selector 24 and captures eventSink and actions, so it is rebuilt
                // when either of them changes.
                onCloseAsk = NavAction(24, eventSink, actions)
                composer.updateRememberedValue(onCloseAsk)
            }
            q2.c_2.a(askActive, onCloseAsk as Function0<*>, composer, 0, 0)
            val cardSelected = HomeStates.cardUiState(cardState).selectedCard() != null
            val clearSelectionChanged = composer.changed(deviceModel) or composer.changed(actions)
            var onClearSelection = composer.rememberedValue()
            if (clearSelectionChanged || onClearSelection === empty) {
                onClearSelection = DetailActions(deviceModel, actions, 4)
                composer.updateRememberedValue(onClearSelection)
            }
            q2.c_2.a(cardSelected, onClearSelection as Function0<*>, composer, 0, 0)
            // The suggestion list appears only while search is active in the card state.
            if (HomeStates.cardUiState(cardState).isSearchActive()) {
                composer.startReplaceGroup(-500223525)
                // The list always has exactly one entry, the current queryState value, which may
                // be null.
                val suggestions = arrayListOf(queryState.value as String?)
                val dismissSearchChanged = composer.changed(actions)
                var onDismissSearch = composer.rememberedValue()
                if (dismissSearchChanged || onDismissSearch === empty) {
                    onDismissSearch = CardActions(actions, 1)
                    composer.updateRememberedValue(onDismissSearch)
                }
                // The suggestion callback captures scope, settings and actions and is rebuilt when
                // any of them changes.
                val suggestionChanged = composer.changed(scope) or composer.changed(settings) or composer.changed(actions)
                var onSuggestion = composer.rememberedValue()
                if (suggestionChanged || onSuggestion === empty) {
                    onSuggestion = ScopeLambdas(scope, settings, actions, 27)
                    composer.updateRememberedValue(onSuggestion)
                }
                AskComposables.SuggestionList(suggestions, onDismissSearch as Function0<*>, onBack, onSuggestion as Function1<*, *>, null, null, composer, 0)
            } else {
                composer.startReplaceGroup(-590120704)
            }
            composer.endReplaceGroup()
            // Enter and exit offsets are separate HomeLambdas(8) instances, each created once in
            // its own slot. Each is combined with a second m3.w0_2 call built with (null, 3).
            var overlayEnterOffset = composer.rememberedValue()
            if (overlayEnterOffset === empty) {
                overlayEnterOffset = HomeLambdas(8)
                composer.updateRememberedValue(overlayEnterOffset)
            }
            val overlayEnter = m3.w0_2.i(overlayEnterOffset as Function1<*, *>).a(m3.w0_2.b(null, 3))
            var overlayExitOffset = composer.rememberedValue()
            if (overlayExitOffset === empty) {
                overlayExitOffset = HomeLambdas(8)
                composer.updateRememberedValue(overlayExitOffset)
            }
            val overlayExit = m3.w0_2.l(overlayExitOffset as Function1<*, *>).a(m3.w0_2.c(null, 3))
            // The overlay is driven by sheetState and filled by DetailOverlayContent, which
            // captures navController, actions, settings, onBack and cardState.
            m3.d0_2.b(sheetState, modifier.fillMaxSize(), overlayEnter, overlayExit, null,
                    l5.l_2.c(795202458, DetailOverlayContent(navController, actions, settings, onBack, cardState), composer), composer, 200112)
            // Unlike the earlier close checks, this one reads caseState through
            // HomeStates.isCardOpen and not cardState.
            val cardOpen = HomeStates.isCardOpen(caseState)
            val closeCardChanged = composer.changed(actions)
            var onCloseCard = composer.rememberedValue()
            if (closeCardChanged || onCloseCard === empty) {
                onCloseCard = CardActions(actions, 4)
                composer.updateRememberedValue(onCloseCard)
            }
            q2.c_2.a(cardOpen, onCloseCard as Function0<*>, composer, 0, 0)
            // Compact content shows when compact is true and sheetState.y() is false, and search
            // is inactive or a card is selected. For example, search active with no selected card
            // hides it, while search active with a selected card shows it. sheetState.y() must
            // return a Boolean or the cast throws.
            val compactVisible = compact && !(sheetState.y() as Boolean) &&
                    (!HomeStates.cardUiState(cardState).isSearchActive() || HomeStates.cardUiState(cardState).selectedCard() != null)
            val compactEnter = m3.w0_2.b(null, 3)
            val compactExit = m3.w0_2.c(null, 3)
            m3.d0_2.d(compactVisible, modifier.fillMaxSize(), compactEnter, compactExit, null,
                    l5.l_2.c(2114933777, CompactContent(compact, sheetState, actions, cardState, queryState, deviceModel), composer), composer, 200112, 16)
            // Both quota and empty-content flags count only while a card is open. A null card or a
            // null field gives false, because only an exact true passes the == true test.
            val quotaNotEnough: Boolean
            if (HomeStates.isCardOpen(caseState)) {
                val card: CardItem? = HomeStates.cardUiState(cardState).card
                quotaNotEnough = if (card != null) card.isQuotaNotEnough == true else false
            } else {
                quotaNotEnough = false
            }
            val emptyContent: Boolean
            if (HomeStates.isCardOpen(caseState)) {
                val card: CardItem? = HomeStates.cardUiState(cardState).card
                emptyContent = if (card != null) card.isEmptyContent == true else false
            } else {
                emptyContent = false
            }
            val askOpen = HomeStates.cardUiState(cardState).isAskActive()
            val hasContent = HomeStates.cardUiState(cardState).hasContent
            val hasSelection = HomeStates.cardUiState(cardState).selectedCard() != null
            val hasPending = HomeStates.cardUiState(cardState).pendingItem != null
            // The panel needs hideActions false and Ask inactive, plus content or a selection.
            // With a selection, the quota, empty and pending flags are ignored. Without one, all
            // three must be clear. For example, hasContent true, no selection and a pending item
            // keeps it hidden.
            val panelShown = !hideActions && !askOpen && (hasContent || hasSelection) &&
                    (hasSelection || !quotaNotEnough && !emptyContent && !hasPending)
            val panelEnter = m3.w0_2.b(null, 3)
            val panelExit = m3.w0_2.c(null, 3)
            // CardPanelContent shares inputVisible with the input bar, so the panel can change
            // whether the input bar is shown.
            m3.d0_2.d(panelShown, modifier.fillMaxSize(), panelEnter, panelExit, null,
                    l5.l_2.c(49853714,
                    CardPanelContent(deviceModel, panelState, actions, compact, cardState, caseState, panelExpanded, wideLayout, panelHeight,
                    context, panelController, inputVisible, panelOffset, panelDragging, panelTitle, panelSubtitle, panelVisible,
                    logoTransitionStyle, tabsState, overlayActive),
                    composer), composer, 200112, 16)
            // Page indicator shown above the player
            val cardPanelOpen = HomeStates.isCardOpen(caseState)
            // pageCount and currentPage may hold any Number and are truncated by toInt, so a value
            // of 2.9 counts as 2 pages.
            val indicatorOff = indicatorHidden.value as Boolean
            val pages = (pageCount.value as Number).toInt()
            val openCard: CardItem? = HomeStates.cardUiState(cardState).card
            val openCardQuotaNotEnough = if (openCard != null) openCard.isQuotaNotEnough == true else false
            val overlayOn = overlayActive.value as Boolean
            val overlayShown = HomeStates.cardUiState(cardState).isOverlayShown
            // The indicator needs an open card, non-compact mode, more than one page, quota not
            // short and no overlay from either source. A single page or an open overlay hides it.
            if (cardPanelOpen && !compact && !indicatorOff && pages > 1 && !openCardQuotaNotEnough && !overlayOn && !overlayShown) {
                composer.startReplaceGroup(-474557850)
                // zIndex(1.0f) places the indicator box above siblings that keep the default
                // zIndex of zero.
                val indicatorBoxModifier = boxScope.a(HomeStates.indicatorBackground(androidx.compose.foundation.layout.b_2.f(
                        androidx.compose.foundation.layout.b_2.e(modifier), 80f)), bottomCenter).zIndex(1.0f)
                val indicatorBoxPolicy = x3.n_2.d(topStart, false)
                val indicatorBoxHash = d5.t_2.n(composer).hashCode()
                val indicatorBoxLocals = composer.currentCompositionLocalMap
                val indicatorBoxMaterialized = composer.materialize(indicatorBoxModifier)
                val indicatorBoxFactory = q6.g_2.b()
                // Opens the indicator box; its endNode is inside this branch, so the else branch
                // opens no node.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(indicatorBoxFactory)
                } else {
                    composer.useNode()
                }
                d5.t_2.D(composer, indicatorBoxPolicy, q6.g_2.d())
                d5.t_2.D(composer, indicatorBoxLocals, q6.g_2.f())
                ComposeHelpers.applyNode(composer, indicatorBoxHash, composer, composer, indicatorBoxMaterialized)
                // Page count and current page are read again here, so the indicator uses the
                // values at the moment it is drawn.
                val indicatorPages = (pageCount.value as Number).toInt()
                val indicatorCurrent = (currentPage.value as Number).toInt()
                val indicatorModifier = boxScope.a(modifier, bottomCenter)
                // A selected card adds Dimens.playerHeight plus Dimens.playerSpacing at the bottom
                // so the indicator clears the player. Otherwise Dimens.indicatorBottomPadding is
                // used.
                HomeComponents.PageIndicator(indicatorPages, indicatorCurrent,
                        x3.c_2.G(indicatorModifier, 0.0f, 0.0f, 0.0f,
                        if (HomeStates.cardUiState(cardState).selectedCard() != null) Dimens.playerHeight + Dimens.playerSpacing else Dimens.indicatorBottomPadding, 7),
                        0L, 0L, 0, composer, 0)
                composer.endNode()
            } else {
                composer.startReplaceGroup(-590120704)
            }
            composer.endReplaceGroup()
            val playerVisible = HomeStates.cardUiState(cardState).playerVisible
            val playerOverlayOn = overlayActive.value as Boolean
            val playerOverlayShown = HomeStates.cardUiState(cardState).isOverlayShown
            // The player shows when hideActions is false, the card state marks the player visible,
            // and neither overlay flag is set.
            val playerShown = !hideActions && playerVisible && !playerOverlayOn && !playerOverlayShown
            var playerEnterOffset = composer.rememberedValue()
            if (playerEnterOffset === empty) {
                playerEnterOffset = HomeLambdas(8)
                composer.updateRememberedValue(playerEnterOffset)
            }
            val playerEnter = m3.w0_2.i(playerEnterOffset as Function1<*, *>).a(m3.w0_2.b(null, 3))
            var playerExitOffset = composer.rememberedValue()
            if (playerExitOffset === empty) {
                playerExitOffset = HomeLambdas(8)
                composer.updateRememberedValue(playerExitOffset)
            }
            // The player content is a DeviceLambdas around playerState, audioPlaybackViewModel and
            // actions, under the "player_transition" label.
            m3.d0_2.d(playerShown, null, playerEnter, m3.w0_2.l(playerExitOffset as Function1<*, *>).a(m3.w0_2.c(null, 3)), "player_transition",
                    l5.l_2.c(-2015226349, DeviceLambdas(playerState, audioPlaybackViewModel, actions, 6), composer), composer, 224640, 2)
            if (HomeStates.cardUiState(cardState).isAskActive()) {
                composer.startReplaceGroup(-470744726)
                // This check runs only while Ask is active. If KvStore has not been initialized,
                // composing this branch throws IllegalStateException before any read.
                if (!KvStore.initialized) {
                    throw IllegalStateException("MMKV is not initialized, call initialize() first.")
                }
                // The value stored under "ask_ai_global" is read again on every pass through this
                // branch and becomes one of the submit handler's keys.
                val askAiGlobal = MMKV.t(KvStore.idFor("default")).c("ask_ai_global")
                var onAskOption = composer.rememberedValue()
                if (onAskOption === empty) {
                    onAskOption = HomeLambdas(9)
                    composer.updateRememberedValue(onAskOption)
                }
                val askOptionHandler = onAskOption as Function1<*, *>
                val askCloseChanged = composer.changed(actions)
                var onAskClose = composer.rememberedValue()
                if (askCloseChanged || onAskClose === empty) {
                    onAskClose = CardActions(actions, 5)
                    composer.updateRememberedValue(onAskClose)
                }
                val askCloseHandler = onAskClose as Function0<*>
                // The submit handler is rebuilt when caseState, askState, cardState, the stored
                // "ask_ai_global" value, actions or handler change. This keeps it from holding an
                // old setting.
                val askSubmitChanged = composer.changedInstance(caseState) or composer.changed(askState) or composer.changedInstance(cardState) or composer.changed(askAiGlobal) or
                        composer.changed(actions) or composer.changed(handler)
                var onAskSubmit = composer.rememberedValue()
                if (askSubmitChanged || onAskSubmit === empty) {
                    val askAiHandler = AskAiHandler(askState, askAiGlobal, actions, handler, caseState,
                            cardState, 2)
                    composer.updateRememberedValue(askAiHandler)
                    onAskSubmit = askAiHandler
                }
                // The last flag is true when a card is open or search is active. It is computed
                // again each time the bar is composed.
                AskComposables.AskAiBar(askOptionHandler, askCloseHandler, onAskSubmit as Function1<*, *>,
                        HomeStates.isCardOpen(caseState) || HomeStates.cardUiState(cardState).isSearchActive(), composer, 6)
            } else {
                composer.startReplaceGroup(-590120704)
            }
            composer.endReplaceGroup()
            // The input bar's shown flag is read from the shared inputVisible state and can be set
            // by the panel or the submit callback.
            val inputShown = inputVisible.value as Boolean
            val inputSubmitChanged = composer.changedInstance(selectedState) or composer.changed(handler)
            var onInputSubmit = composer.rememberedValue()
            if (inputSubmitChanged || onInputSubmit === empty) {
                // InputActions captures inputVisible as well as handler and selectedState, but is
                // rebuilt only when selectedState or handler changes.
                onInputSubmit = InputActions(handler, inputVisible, selectedState, 27)
                composer.updateRememberedValue(onInputSubmit)
            }
            val inputSubmitHandler = onInputSubmit as Function0<*>
            val inputChangeChanged = composer.changed(handler)
            var onInputChange = composer.rememberedValue()
            if (inputChangeChanged || onInputChange === empty) {
                onInputChange = TextLambdas(handler, 27)
                composer.updateRememberedValue(onInputChange)
            }
            HomeComponents.InputBar(inputShown, inputSubmitHandler, onInputChange as Function1<*, *>,
                    ii.t1_2.z(ai.eltano.R.string.home_input_placeholder, composer), null, composer, 0)
            // Closes the root node opened at the top of the body, after every layer has been
            // added.
            composer.endNode()
        } else {
            // Runs when the composer lets this group skip: nothing inside is composed again, and
            // the nodes and remembered values from the last pass are kept.
            composer.skipToGroupEnd()
        }
    }
}
