/*
 * Packs many small callbacks into one two-argument function object: caseIndex picks a branch in
 * invoke, and captured1 and captured2 hold the values that branch closes over. Most branches are
 * composable bodies that take the Composer as p1 and the changed flags as p2. Some of these
 * forward to another composable with freshly computed flags. Others emit layout nodes directly and
 * remember their click actions in composer slots. The remaining branches report upload progress,
 * apply scroll deltas, open links, update titles, set int states, launch a coroutine, measure lazy
 * items and release composition slots. The fields are read-only, so any state a branch changes
 * lives in the captured objects or in the composer.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.async

import ai.eltano.R
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.model.SummaryDetailLevel
import ai.eltano.model.SummaryStructure
import ai.eltano.model.SummaryStyle
import ai.eltano.service.model.DisplayStatus
import ai.eltano.ui.component.TextButtonContent
import ai.eltano.ui.component.DeviceDetailState
import ai.eltano.ui.component.FlagToggleAction
import ai.eltano.ui.component.StatusViews
import ai.eltano.ui.detail.DetailViewModel
import ai.eltano.ui.detail.DetailViewModelAction
import ai.eltano.ui.detail.DetailUiState
import ai.eltano.ui.detail.DetailReferenceAction
import ai.eltano.ui.detail.DetailSingletons
import ai.eltano.ui.detail.components.DetailControls
import ai.eltano.ui.main.composable.BubbleShape

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri

import androidx.compose.foundation.layout.b_2
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth

import lazylayout.CachedItem
import lazylayout.ItemContentFactory
import lazylayout.ItemContents
import lazylayout.ItemProvider
import lazylayout.ItemScope
import lazylayout.LazyMeasurePolicy
import lazylayout.LazyMeasureScope

import ui.style.FlowItem
import flow.FlowGroup
import flow.FlowViews

import com.google.android.gms.internal.measurement.g5_2
import com.google.android.gms.internal.measurement.z3_2

import androidx.compose.runtime.MutableState
import runtime.ObserverHolder
import runtime.ReusableObserver
import androidx.compose.runtime.MutableIntState
import runtime.SlotEditor
import androidx.compose.runtime.Composer
import runtime.ComposeHelper
import androidx.compose.runtime.derivedStateOf
import runtime.ComposerState
import runtime.Effects
import runtime.NodeLifecycleCallback
import androidx.compose.runtime.ScopeUpdateScope

import app.obvilia.DismissAction
import settings.SettingsSingletons
import settings.SettingsViewModel

import strings.StringResources

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import measure.SubcomposeScope

import ui.Alignments
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize

import cards.CardListViewModel

import layout.Arrangements
import layout.BoxScopeImpl
import layout.ColumnLayout
import layout.ColumnPolicies
import layout.LayoutModifiers
import layout.RowPolicies

import graphics.ColorOps
import graphics.ColorUtils

import androidx.compose.material3.Typography
import ui.sheet.state.ThemeKey
import material.TextComposables
import ui.sheet.state.IconButtonHost
import ui.sheet.state.ButtonCompose

import collections.CallbackList
import changes.ContentChange
import content.ContentHost
import contextmenu.ContextMenuState
import customtabs.TabIntentBuilder
import draw.DrawModifiers
import font.FontWeights
import foundation.Backgrounds
import functions.Action
import functions.BiAction
import helpers.NodeUpdates
import icons.CheckIcons
import lambdaruntime.ComposableBlock
import lambdaruntime.ComposableLambdas
import lambdas.ItemDisposeAction
import lambdas.StateAction
import menudata.MenuData
import menudata.MenuSession
import menus.MenuIcon
import menus.MenuViews
import node.NodeOps
import pickers.PickerViews
import prompts.PromptViews
import scroll.ScrollLogic
import selection.SelectionItem
import selectionui.SelectionViews
import shapes.RoundedShapes
import style.TextAlignment
import summary.SummaryOptions
import textinput.InputSession
import theme.AppColors
import theme.AppThemeLocals
import units.ConstraintsValue

/**
 * Each instance is fixed to one branch when it is built, but captured1 and captured2 are cast only
 * inside invoke. A caseIndex paired with captures of the wrong types therefore fails with a
 * ClassCastException when invoke runs, not when the object is constructed.
 */
class LambdaDispatcher(
    @JvmField val caseIndex: Int,
    @JvmField val captured1: Any?,
    @JvmField val captured2: Any?,
) : BiAction {

    /**
     * Drops its first argument and keeps the other three in the same order, so the result is the
     * same as calling the primary constructor with those three values.
     */
    constructor(ignored: Int, caseIndex: Int, captured1: Any?, captured2: Any?) :
        this(caseIndex, captured1, captured2)

    /**
     * Fixes the object to case 24. The String parameter comes first but is stored as captured2,
     * and the function is stored as captured1, which matches the casts in that branch.
     */
    constructor(ignored: Int, captured2: String, captured1: Function1<*, *>) :
        this(24, captured1, captured2)

    /**
     * Fixes the object to case 18. The first argument becomes captured2, the option text that is
     * drawn, and the second becomes captured1, the selected value. Swapping them at a call site
     * still compiles and still matches the check-mark test, but the row would then show the
     * selected value as its text.
     */
    constructor(captured2: String, captured1: String) :
        this(18, captured1, captured2)

    /**
     * The meaning of p1 and p2 depends on the branch: a Composer and an Int of changed flags in
     * composable branches, and counts, strings, a Float, a slot index or measure inputs elsewhere.
     * Every branch returns Unit except 13, which returns the measure result, and 1, which returns
     * whatever handleResponse gives.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseIndex) {
            28 -> {
                // Forwarding branches like this one ignore p2 and pass flags computed from a
                // constant, so the callee never sees the caller's changed bits.
                SelectionViews.selectionItem(
                    captured1 as SelectionItem, captured2 as Action, p1 as Composer, ComposeHelper.updateChangedFlags(1)
                )
                return Unit
            }

            27 -> {
                (captured1 as MenuIcon).content(
                    captured2 as Drawable, p1 as Composer, ComposeHelper.updateChangedFlags(49)
                )
                return Unit
            }

            26 -> {
                MenuViews.menu(
                    captured1 as MenuSession, captured2 as MenuData, p1 as Composer, ComposeHelper.updateChangedFlags(1)
                )
                return Unit
            }

            25 -> {
                val provider = captured1 as ContextMenuState
                val session = captured2 as MenuSession
                val composer = p1 as Composer
                val changed = p2 as Int
                // This is the usual skip check. The first argument is true unless the low two bits
                // of changed equal exactly 2: changed 2 gives 2 and 3 = 2, so no parameter change
                // is reported, while 0 or 3 reports one. When shouldExecute returns false,
                // skipToGroupEnd keeps this group's previous output.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // changedInstance compares by identity, so a different provider object
                    // rebuilds the derived state even if it would compare equal.
                    val providerChanged = composer.changedInstance(provider)
                    var data = composer.rememberedValue()
                    // ComposerState.empty marks a slot with nothing stored yet. In any other case
                    // the derived state stored earlier is reused across recompositions.
                    if (providerChanged || data === ComposerState.empty) {
                        // The derived state reads the provider's data through the property
                        // reference, so reading its value later yields the data current at that
                        // read rather than at creation.
                        data = derivedStateOf(
                            DetailReferenceAction(
                                0, provider, ContextMenuState::class.java, "data",
                                "data()Landroidx/compose/foundation/text/contextmenu/data/TextContextMenuData;", 0,
                                8
                            )
                        )
                        composer.updateRememberedValue(data)
                    }
                    MenuViews.menu(session, (data as androidx.compose.runtime.MutableState<*>).value as MenuData, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            24 -> {
                PickerViews.picker(
                    captured2 as String, captured1 as Function1<*, *>, p1 as Composer, ComposeHelper.updateChangedFlags(1)
                )
                return Unit
            }

            23 -> {
                (captured1 as ContentHost).content(
                    captured2 as ComposableBlock, p1 as Composer, ComposeHelper.updateChangedFlags(7)
                )
                return Unit
            }

            // Cases 22, 21 and 20 have the same shape: the current summary setting is in captured1
            // and its change callback in captured2, and both are forwarded to the matching options
            // composable.
            22 -> {
                SummaryOptions.styleOptions(
                    captured1 as SummaryStyle, captured2 as Function1<*, *>, p1 as Composer,
                    ComposeHelper.updateChangedFlags(1)
                )
                return Unit
            }

            21 -> {
                SummaryOptions.detailLevelOptions(
                    captured1 as SummaryDetailLevel, captured2 as Function1<*, *>, p1 as Composer,
                    ComposeHelper.updateChangedFlags(1)
                )
                return Unit
            }

            20 -> {
                SummaryOptions.structureOptions(
                    captured1 as SummaryStructure, captured2 as Function1<*, *>, p1 as Composer,
                    ComposeHelper.updateChangedFlags(1)
                )
                return Unit
            }

            19 -> {
                val viewModel = captured1 as SettingsViewModel
                val visible = captured2 as androidx.compose.runtime.MutableState<*>
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // changed compares with equals. Only a different view model, or an empty slot,
                    // rebuilds the dismiss action, and the visible state passed in at that moment
                    // is the one the action keeps.
                    val viewModelChanged = composer.changed(viewModel)
                    var dismiss = composer.rememberedValue()
                    if (viewModelChanged || dismiss === ComposerState.empty) {
                        dismiss = DismissAction(viewModel, visible, 0)
                        composer.updateRememberedValue(dismiss)
                    }
                    ButtonCompose.iconButton(
                        dismiss as Action, null, false, null, null, null, SettingsSingletons.dismissContent, composer,
                        805306368, 510
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            18 -> {
                // Draws one full-width, vertically centered row made of an indicator part followed
                // by the option text in the theme accent color.
                val option = captured2 as String
                val selected = captured1 as String
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val base = Modifier
                    val rowModifier = base.fillMaxWidth(1.0f)
                    val verticalCenter = androidx.compose.ui.Alignment.CenterVertically
                    val rowPolicy = RowPolicies.rowMeasurePolicy(Arrangements.rowArrangement, verticalCenter, composer, 48)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(rowModifier)
                    val factory = NodeOps.factory
                    // Node emission order: startReusableNode opens the node, createNode runs while
                    // new content is being inserted, and useNode reuses the existing node
                    // otherwise. The setters then apply the measure policy, locals, key hash,
                    // attach callback and modifier. The endNode further down must balance this
                    // call, or the composer's node stack goes out of step.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    ComposeHelper.update(composer, rowPolicy, NodeOps.setMeasurePolicy)
                    ComposeHelper.update(composer, localMap, NodeOps.setLocalMap)
                    ComposeHelper.updateKeyHash(composer, keyHash, NodeOps.setKeyHash)
                    ComposeHelper.runCallback(composer, NodeOps.onAttach)
                    ComposeHelper.update(composer, materialized, NodeOps.setModifier)
                    // The selected option gets a check mark; others are indented by the same width
                    if (option == selected) {
                        // The two branches use different replace-group keys, so switching between
                        // selected and unselected replaces the group's content instead of pairing
                        // one branch's slots with the other's.
                        composer.startReplaceGroup(851438763)
                        val check = CheckIcons.check()
                        val description = StringResources.stringResource(R.string.selected_item, composer)
                        // Reading the colors through consume ties this row to that composition
                        // local, so a change of theme colors recomposes it.
                        val tint = (composer.consume(AppThemeLocals.colors) as AppColors).accent
                        IconButtonHost.vectorIcon(check, description, b_2.m(base, 16f), tint, composer, 384, 0)
                        LayoutModifiers.spacer(composer, b_2.q(base, 7f))
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(851890712)
                        LayoutModifiers.spacer(composer, b_2.q(base, 23f))
                        composer.endReplaceGroup()
                    }
                    val fontSize = z3_2.w(17)
                    val weight = FontWeights.optionWeight
                    TextComposables.text(
                        option, null, (composer.consume(AppThemeLocals.colors) as AppColors).accent, fontSize, null,
                        weight, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262058
                    )
                    // Closes the row node opened by startReusableNode above. The check-mark or
                    // spacer and the text become its children.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            17 -> {
                val applier = captured1 as io.sentry.android.replay.screenshot.d_2
                val writer = captured2 as SlotEditor
                // p1 is the slot index passed to releaseAt, and p2 is the value held in that slot.
                val slot = p1 as Int
                // Slot release dispatch. Lifecycle callbacks are queued on the applier's list and
                // ReusableObserver values are left alone. ObserverHolder and ScopeUpdateScope values
                // are first released at the slot and then notified. Any other value is ignored.
                if (p2 is NodeLifecycleCallback) {
                    (applier.f as CallbackList).add(p2)
                } else if (p2 !is ReusableObserver) {
                    if (p2 is ObserverHolder) {
                        ComposeHelper.releaseAt(writer, slot, p2)
                        applier.h(p2)
                    } else if (p2 is ScopeUpdateScope) {
                        ComposeHelper.releaseAt(writer, slot, p2)
                        p2.release()
                    }
                }
                return Unit
            }

            16 -> {
                FlowViews.flowGroup(
                    captured1 as FlowGroup, captured2 as ComposableBlock, p1 as Composer,
                    ComposeHelper.updateChangedFlags(385)
                )
                return Unit
            }

            15 -> {
                // The value passed in is a running total and consumed holds how much has actually
                // been scrolled. For example, with consumed 10 and value 25 the delta is 15. If
                // scrollBy uses only 12, consumed becomes 22, and the next call with value 30 asks
                // for 8, which includes the 3 that were left over.
                val consumed = captured1 as Ref.FloatRef
                val logic = captured2 as ScrollLogic
                val value = p1 as Float
                val delta = value - consumed.element
                val used = logic.target.scrollBy(delta)
                consumed.element += used
                return Unit
            }

            14 -> {
                // Runs the item content inside its item scope with zero flags, so no
                // parameter-change information is passed to it.
                val content = captured1 as ComposableBlock
                val itemScope = captured2 as ItemScope
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    content.invoke(itemScope, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            13 -> {
                // Wraps the item factory and the subcompose scope into a LazyMeasureScope and
                // unwraps the packed constraints before calling measure. The policy's result is
                // returned to the caller unchanged.
                val factory = captured1 as ItemContentFactory
                val policy = captured2 as LazyMeasurePolicy
                val scope = p1 as SubcomposeScope
                val constraints = p2 as ConstraintsValue
                return policy.measure(LazyMeasureScope(factory, scope), constraints.value)
            }

            12 -> {
                val factory = captured1 as ItemContentFactory
                val item = captured2 as CachedItem
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The provider is fetched again on every composition, so the index and key
                    // checks below run against the current item list.
                    val provider = factory.itemProvider.invoke() as ItemProvider
                    var index = item.lastKnownIndex
                    val key = item.key
                    // Look the key up again when the cached index no longer points at it
                    if (index >= provider.itemCount() || !provider.getKey(index).equals(key)) {
                        // The bounds test is evaluated first, so getKey is never called with an
                        // out-of-range index. For example, a cached index 5 in a list that now has
                        // 4 items fails that test, and getIndex then returns the key's new
                        // position or -1.
                        index = provider.getIndex(key)
                        // On a miss the stale lastKnownIndex is kept, and the item emits no
                        // content in this pass.
                        if (index != -1) {
                            item.lastKnownIndex = index
                        }
                    }
                    if (index != -1) {
                        // The found and missing cases open replace groups with different keys, and
                        // the single endReplaceGroup below closes whichever one was opened.
                        composer.startReplaceGroup(-1664741271)
                        ItemContents.skippableItem(provider, factory.stateHolder, index, item.key, composer, 0)
                    } else {
                        composer.startReplaceGroup(-1668376610)
                    }
                    composer.endReplaceGroup()
                    // The dispose action is rebuilt when the cached item changes. Because the
                    // effect is keyed on the item's key, it is disposed and started again whenever
                    // that key differs from the previous composition.
                    val itemChanged = composer.changed(item)
                    var onDispose = composer.rememberedValue()
                    if (itemChanged || onDispose === ComposerState.empty) {
                        onDispose = ItemDisposeAction(item, 7)
                        composer.updateRememberedValue(onDispose)
                    }
                    Effects.disposableEffect(key, onDispose as Function1<*, *>, composer)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            11 -> {
                val item = captured1 as FlowItem
                val previousItem = captured2 as String
                io.sentry.config.a_2.a(item, previousItem, p1 as Composer, ComposeHelper.updateChangedFlags(1))
                return Unit
            }

            10 -> {
                val onProgress = captured1 as BiAction?
                val context = captured2 as Context
                val completed = p1 as Int
                val total = p2 as Int
                // The count is scaled onto 0 to 60 and the result is offset by 5. For example, 3
                // of 4 gives 0.75 × 60 = 45, which is reported as 50. If completed never exceeds
                // total, the value stays between 5 and 65. A total of 0 or less reports 5, which
                // also avoids dividing by zero.
                val pct = if (total > 0) (completed.toFloat() / total * 60).toInt()
                else 0
                // With no progress callback, the message string is not built at all.
                if (onProgress != null) {
                    onProgress.invoke(
                        5 + pct,
                        context.getString(
                            R.string.upload_mgr_stage_upload_images_progress_format,
                            completed, total,
                        ),
                    )
                }
                return Unit
            }

            9 -> {
                val context = captured1 as Context
                val onShowError = captured2 as Function1<String, *>
                val linkText = p1 as String
                val url = p2 as String
                try {
                    val builder = TabIntentBuilder()
                    (builder.intent as Intent).putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1)
                    builder.applyDefaults()
                    builder.build().launchUrl(context, Uri.parse(url))
                } catch (e: Exception) {
                    onShowError.invoke(url)
                }
                return Unit
            }

            8 -> {
                val visible = captured1 as androidx.compose.runtime.MutableState<*>
                val text = captured2 as String
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val base = Modifier
                    // Builds a fixed-size box with a rounded background. A close button is aligned
                    // to one corner, and a centered column below holds an icon and the text.
                    val sized = b_2.f(b_2.q(base, 186f), 120f)
                    val background = ColorUtils.color(4283190348L)
                    // outer is used both as the background's corner radius and as padding. inner
                    // is used both as padding and as the icon's extra padding further down.
                    val outer = 16f
                    val rounded = Backgrounds.background(sized, background, RoundedShapes.rounded(outer))
                    val inner = 8f
                    val padded = LayoutModifiers.padding(rounded, outer, inner, outer, inner)
                    val boxPolicy = ColumnLayout.boxMeasurePolicy(Alignments.boxAlignment, false)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val boxModifier = composer.materialize(padded)
                    val factory = NodeOps.factory
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = NodeOps.setMeasurePolicy
                    ComposeHelper.update(composer, boxPolicy, setMeasurePolicy)
                    val setLocalMap = NodeOps.setLocalMap
                    ComposeHelper.update(composer, localMap, setLocalMap)
                    val setKeyHash = NodeOps.setKeyHash
                    ComposeHelper.updateKeyHash(composer, keyHash, setKeyHash)
                    val onAttach = NodeOps.onAttach
                    ComposeHelper.runCallback(composer, onAttach)
                    val setModifier = NodeOps.setModifier
                    ComposeHelper.update(composer, boxModifier, setModifier)
                    var dismiss = composer.rememberedValue()
                    // The dismiss action is remembered only when the slot is empty. Nothing is
                    // checked for change, so it is built once and then kept for as long as this
                    // slot lives.
                    if (dismiss === ComposerState.empty) {
                        dismiss = StateAction(visible, 17)
                        composer.updateRememberedValue(dismiss)
                    }
                    val cornerAlignment = Alignments.cornerAlignment
                    ButtonCompose.cornerButton(
                        dismiss as Action, b_2.m(BoxScopeImpl.INSTANCE.align(base, cornerAlignment), 24f), false, null,
                        null, DetailSingletons.closeIcon, composer, 1572870, 60
                    )
                    val columnModifier = LayoutModifiers.paddingWithDefaults(Modifier.fillMaxSize(), 0.0f, 4f, 0.0f, 0.0f, 13)
                    val horizontalCenter = androidx.compose.ui.Alignment.CenterHorizontally
                    val columnPolicy =
                        ColumnPolicies.columnMeasurePolicy(Arrangements.columnArrangement, horizontalCenter, composer, 54)
                    val columnKeyHash = composer.compositeKeyHashCode.hashCode()
                    val columnLocalMap = composer.currentCompositionLocalMap
                    val columnMaterialized = composer.materialize(columnModifier)
                    // The column is opened before the box's endNode, which makes it a child of the
                    // box. That is why two endNode calls close this branch.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    ComposeHelper.update(composer, columnPolicy, setMeasurePolicy)
                    ComposeHelper.update(composer, columnLocalMap, setLocalMap)
                    // Applies the key hash and the attach callback in one helper call. The box
                    // above does these as two separate steps.
                    NodeUpdates.setKeyHashAndAttach(columnKeyHash, composer, setKeyHash, composer, onAttach)
                    ComposeHelper.update(composer, columnMaterialized, setModifier)
                    IconButtonHost.icon(
                        g5_2.A(R.drawable.ic_subtract, composer, 0), null,
                        LayoutModifiers.paddingWithDefaults(b_2.m(base, 32f), 0.0f, 0.0f, 0.0f, inner, 7),
                        ColorUtils.color(4292467161L), composer, 3512, 0
                    )
                    // The text takes its style from the Typography composition local and its color
                    // from ColorOps.white.
                    val style = (composer.consume(ThemeKey.local) as Typography).bodyStyle
                    TextComposables.text(
                        text, null, ColorOps.white, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style,
                        composer, 384, 0, 131066
                    )
                    // The first endNode closes the column and the second closes the outer box. The
                    // order must mirror the two startReusableNode calls.
                    composer.endNode()
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            7 -> {
                val viewModel = captured1 as DetailViewModel
                val cards = captured2 as CardListViewModel
                val index = p1 as Int
                val title = p2 as String
                // The detail view model is updated first, then the card at that index in the list,
                // so both show the same title after this call.
                viewModel.updateTitle(title)
                cards.updateCardTitle(index, title)
                return Unit
            }

            6 -> {
                val viewModel = captured1 as DetailViewModel
                val uiState = captured2 as androidx.compose.runtime.MutableState<*>
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The ui state is read during composition, so a change to it recomposes this
                    // lambda and passes the new current index to the control.
                    val index = (uiState.value as DetailUiState).currentIndex
                    val viewModelChanged = composer.changed(viewModel)
                    var action = composer.rememberedValue()
                    // The index-control action is rebuilt only when the view model changes,
                    // compared with equals, or when the slot is empty.
                    if (viewModelChanged || action === ComposerState.empty) {
                        action = DetailViewModelAction(viewModel, 17)
                        composer.updateRememberedValue(action)
                    }
                    DetailControls.indexControl(index, action as Action, null, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            5 -> {
                val started = captured1 as MutableIntState
                val fileIdx = captured2 as MutableIntState
                val startedValue = p1 as Int
                val fileIdxValue = p2 as Int
                // Both int states are set one after the other in a single call: started first,
                // then the file index.
                started.setIntValue(startedValue)
                fileIdx.setIntValue(fileIdxValue)
                return Unit
            }

            4 -> {
                val scope = captured1 as CoroutineScope
                val session = captured2 as InputSession
                val change = p1 as ContentChange
                // The launch returns at once without waiting, and the work with the session and
                // content change runs in the captured scope.
                scope.launch(block = SuspendDispatcher(session, change, null, 8) as suspend CoroutineScope.() -> Unit)
                return Unit
            }

            3 -> {
                val active = captured1 as androidx.compose.runtime.MutableState<*>
                val deviceState = captured2 as DeviceDetailState
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The toggle is built once per slot and kept, since nothing is checked for
                    // change before reusing it.
                    var toggle = composer.rememberedValue()
                    if (toggle === ComposerState.empty) {
                        toggle = FlagToggleAction(active, 2)
                        composer.updateRememberedValue(toggle)
                    }
                    ButtonCompose.iconButton(
                        toggle as Action, null, false, null, null, null,
                        ComposableLambdas.rememberLambda(1948723159, TextButtonContent(deviceState, 0), composer), composer,
                        805306374, 510
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            2 -> {
                val status = captured1 as DisplayStatus
                val modifier = captured2 as Modifier
                val composer = p1 as Composer
                // Forwards the status and modifier, and ignores p2 just like the other forwarding
                // branches.
                StatusViews.statusView(status, modifier, composer, ComposeHelper.updateChangedFlags(1))
                return Unit
            }

            1 ->
                return BluetoothManager.handleResponse((captured1 as BluetoothManager), captured2 as Long?, p1 as Int?, p2 as String?)

            0 -> {
                val shape = captured1 as BubbleShape
                val text = captured2 as String
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The modifier chain is built from the inside out. Shadow comes first, then a
                    // clip to the bubble shape, a white background, symmetric padding of 16 and
                    // 10, and one more padding call with 2f.
                    val modifier = LayoutModifiers.paddingWithDefaults(
                        LayoutModifiers.paddingSymmetric(
                            Backgrounds.background(
                                DrawModifiers.clip(
                                    DrawModifiers.shadowWithDefaults(Modifier, 4f, shape, 0L, 0L, 24),
                                    shape,
                                ),
                                ColorOps.white,
                                ColorUtils.rectangleShape,
                            ),
                            16f,
                            10f,
                        ),
                        0.0f, 0.0f, 0.0f, 2f, 7,
                    )
                    // A box policy with the bubble alignment places the single text child. The
                    // text is the only child before endNode closes the bubble.
                    val measurePolicy = ColumnLayout.boxMeasurePolicy(Alignments.bubbleAlignment, false)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(modifier)
                    val factory = NodeOps.factory
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    ComposeHelper.update(composer, measurePolicy, NodeOps.setMeasurePolicy)
                    ComposeHelper.update(composer, localMap, NodeOps.setLocalMap)
                    ComposeHelper.updateKeyHash(composer, keyHash, NodeOps.setKeyHash)
                    ComposeHelper.runCallback(composer, NodeOps.onAttach)
                    ComposeHelper.update(composer, materialized, NodeOps.setModifier)
                    TextComposables.text(
                        text, null, ColorUtils.color(4281545523L), z3_2.w(14), null, null, 0L, null, TextAlignment(3),
                        0L, 0, false, 0, 0, null, null, composer, 24960, 0, 261098
                    )
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                // Any caseIndex outside 0 to 28, including negative values, lands here and is
                // treated as a prompt.
                PromptViews.prompt(
                    captured1 as Function1<*, *>, captured2 as Action, p1 as Composer, ComposeHelper.updateChangedFlags(1)
                )
                return Unit
            }
        }
    }

}
