/*
 * Renders one of several Compose UI fragments, chosen by `kind`: a found-device sheet, a
 * highlighted list item, a reminder editor row, a calendar view-type menu, a case connection
 * status, an audio playback bar and a card sheet. One branch instead forwards its arguments to
 * `BufferedChannel.a`. Each branch casts the three captured payloads to the types it expects and
 * takes the `Composer` from the second argument and the change flags from the third. Most branches
 * ask `shouldExecute` whether to run and otherwise call `skipToGroupEnd`. Callbacks are cached in
 * remembered slots and rebuilt only when a captured instance they depend on changes.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.scribe.ui

import ai.eltano.R
import ai.eltano.bluetooth.core.protocol.CaseProtocol
import ai.eltano.ui.calendar.CalendarViewType
import ai.eltano.ui.case_device.BatteryIndicator
import ai.eltano.ui.case_device.PelvoRoUiState
import ai.eltano.ui.case_device.CaseScanViewModel
import ai.eltano.ui.component.ComponentHelper
import ai.eltano.ui.component.SharedComponents
import ai.eltano.ui.detail.AudioPlaybackViewModel
import ai.eltano.ui.detail.FloatSetterAdapter
import ai.eltano.ui.detail.PlaybackBarState
import ai.eltano.ui.detail.SelectionCallback
import actions.IndexedAction
import android.bluetooth.BluetoothDevice
import androidx.compose.foundation.layout.b_2
import androidx.compose.foundation.layout.fillMaxWidth
import calendarmenu.ViewTypeIcons
import calendarmenu.ViewTypeLabel
import callback.BiCallback
import cardlist.CardListAction
import cardsheet.CardSheet
import cardsheet.CardSheetState
import casestatus.CaseBatteryStatus
import com.google.android.gms.internal.measurement.c4_2
import com.google.android.gms.internal.measurement.g5_2
import coroutine.TaskContext
import app.cardlist.CardListViewModel
import discuss.DiscussAction
import app.cardlist.DiscussViewModel
import font.FontWeights
import foundation.Painting
import graphics.GraphicsUtils
import graphics.Palette
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.selects.SelectInstance
import lambda.ComposableLambdas
import layout.Arrangements
import layout.BoxPolicies
import layout.BoxScopeImpl
import layout.ModifierPadding
import layout.PaddingInsets
import layout.RowPolicies
import material.Dividers
import material.Menus
import material.Progress
import material.Texts
import material.TypeStyles
import material.TypeStylesLocal
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import node.NodeSetters
import nodes.KeyHashUpdater
import reminder.ReminderComposables
import reminder.ReminderEditor
import reminder.ReminderSelectHandler
import reminder.ReminderUiState
import reminder.ReminderUnitHandler
import resources.StringResources
import androidx.compose.runtime.Composer
import runtime.ComposerConstants
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import runtime.Updater
import sheetactions.HideSheetAction
import style.TextAlignment
import text.TextStyleSpec
import theme.AppColors
import theme.AppColorsLocal
import util.Lists

/**
 * payload1..payload3 hold captures whose types depend on `kind`, and `kind` selects the branch in
 * `invoke`. If `kind` is none of 0 through 6, the card-sheet branch runs, so the payloads must
 * then be a `CardSheetState`, a `CardListViewModel` and a `MutableState`.
 */
class UiContentLambda(val payload1: Any?, val payload2: Any?, val payload3: Any?, val kind: Int) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Takes the battery status before the device state but stores the device state as payload2 and
     * the battery status as payload3. Branch 5 reads them back in that swapped order, so both
     * places must change together.
     */
    constructor(
        state: CaseScanViewModel.CaseConnectionState,
        batteryStatus: MutableState<Any?>,
        deviceState: MutableState<Any?>
    ) : this(state, deviceState, batteryStatus, 5)

    /**
     * Only branches 1 and 3 use `first`, and branch 6 ignores `third`. The result is `Unit` in
     * every case except branch 3, which returns whatever `BufferedChannel.a` returns.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        when (kind) {
            // Found-device sheet: shows the device with a fixed icon and the current in-progress
            // flag, and wires dismiss and confirm to the same handler.
            0 -> {
                val device = payload1 as BluetoothDevice
                val viewModel = payload2 as FindDeviceHandler
                val uiState: State<Any?> = payload3 as MutableState<Any?>
                val composer = second as Composer
                val flags = third as Int
                // `flags and 0x11` equals 16 when nothing requires a rerun, so the composer may
                // skip this body. For example, flags 16 gives 16 and skipping is allowed, while
                // flags 17 gives 17 and the body must run.
                if (composer.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                    val inProgress = (uiState.getValue() as FindDeviceUiState).inProgress
                    val dismissChanged = composer.changedInstance(viewModel)
                    // Each `rememberedValue` call reads the next slot in order, so this slot and
                    // the one below must stay in this order on every composition. The callback is
                    // rebuilt only when the view model instance changes or when the slot is still
                    // empty.
                    var onDismiss = composer.rememberedValue()
                    if (dismissChanged || onDismiss === ComposerConstants.EMPTY) {
                        onDismiss = FindDeviceAction(viewModel, 3)
                        composer.updateRememberedValue(onDismiss)
                    }
                    // This is a second, separate slot, so it needs its own change check on the
                    // same view model even though the first check has already been made.
                    val confirmChanged = composer.changedInstance(viewModel)
                    var onConfirm = composer.rememberedValue()
                    if (confirmChanged || onConfirm === ComposerConstants.EMPTY) {
                        onConfirm = FindDeviceAction(viewModel, 4)
                        composer.updateRememberedValue(onConfirm)
                    }
                    // Both callbacks are typed as `FindDeviceAction` but are cast to `() -> Unit`
                    // here, with action codes 3 and 4 selecting the dismiss and confirm behaviour.
                    SharedComponents.deviceFoundSheet(device, R.mipmap.ic_find_scribe_white, inProgress, onDismiss as () -> Unit, onConfirm as () -> Unit, null, null, composer, 0, 96)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // List item whose style depends on whether `item` equals the currently selected string
            // in the state.
            1 -> {
                val selectedStyle = payload1 as TextStyleSpec
                val defaultStyle = payload2 as TextStyleSpec
                val selection: State<Any?> = payload3 as MutableState<Any?>
                val item = first as String
                val composer = second as Composer
                var flags = third as Int
                // When bits 1 to 3 carry no information about `item`, the code asks the composer.
                // It sets 4 when `item` has changed and 2 when it has not, so the skip test below
                // can decide.
                if ((flags and 6) == 0) {
                    flags = flags or (if (composer.changed(item)) 4 else 2)
                }
                // Mask 0x13 keeps the force bit, the "unchanged" bit and bit 16. Flags 18
                // (unchanged, not forced) allow a skip, while flags 20 (changed) mask to 16, which
                // is not 18, so the text is redrawn.
                if (composer.shouldExecute((flags and 0x13) != 18, flags and 1)) {
                    // The selection may be null, and then no item matches and every item uses
                    // `defaultStyle`.
                    val style = if (item == (selection.getValue() as String?)) selectedStyle else defaultStyle
                    // `flags and 0xe` passes the change bits for `item` on to `Texts.text`, so the
                    // text can skip its own work when `item` is unchanged.
                    Texts.text(item, null, 0L, 0L, null, null, 0L, null, TextAlignment(3), 0L, 0, false, 0, 0, null, style, composer, flags and 0xe, 0, 130046)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Reminder editor: a date-time row, plus a duration picker shown only while the
            // reminder is enabled.
            2 -> {
                val units = payload1 as List<*>
                val viewModel = payload2 as ReminderEditor
                val uiState: State<Any?> = payload3 as MutableState<Any?>
                val composer = second as Composer
                val flags = third as Int
                if (composer.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                    val icon = io.sentry.config.a_2.I(R.drawable.ic_reminder, composer)
                    val title = StringResources.string(R.string.reminder, composer)
                    val reminderText = (uiState.getValue() as ReminderUiState).reminderText
                    // The callback captures both the editor and `units`, so a new instance of
                    // either replaces the cached handler.
                    val reminderChanged = composer.changedInstance(viewModel) or composer.changedInstance(units)
                    var onReminderChanged = composer.rememberedValue()
                    if (reminderChanged || onReminderChanged === ComposerConstants.EMPTY) {
                        onReminderChanged = ReminderSelectHandler(viewModel, units, 1)
                        composer.updateRememberedValue(onReminderChanged)
                    }
                    // The row receives `units` from payload1, not the localized list built below.
                    // Only the picker shows the localized unit names.
                    ReminderComposables.dateTimeRow(icon, title, reminderText, units, onReminderChanged as Function1<*, *>, composer, 0)
                    // Both paths open a replace group with a distinct key and share the
                    // `endReplaceGroup` after the if/else, so the composer can tell which path
                    // ran. The disabled path emits an empty group.
                    if ((uiState.getValue() as ReminderUiState).reminderEnabled) {
                        composer.startReplaceGroup(-1043439102)
                        val durationUnits: List<*>
                        // Short units add minutes and hours in front of the three-entry list,
                        // giving five entries instead of days, weeks and months. Index positions
                        // therefore differ between the two lists.
                        if ((uiState.getValue() as ReminderUiState).allowShortUnits) {
                            composer.startReplaceGroup(-1043390959)
                            durationUnits = Lists.listOf(
                                StringResources.string(R.string.unit_minutes, composer),
                                StringResources.string(R.string.unit_hours, composer),
                                StringResources.string(R.string.unit_days, composer),
                                StringResources.string(R.string.unit_weeks, composer),
                                StringResources.string(R.string.unit_months, composer)
                            )
                            composer.endReplaceGroup()
                        } else {
                            composer.startReplaceGroup(-1042929369)
                            durationUnits = Lists.listOf(
                                StringResources.string(R.string.unit_days, composer),
                                StringResources.string(R.string.unit_weeks, composer),
                                StringResources.string(R.string.unit_months, composer)
                            )
                            composer.endReplaceGroup()
                        }
                        // Separate slot from the row's callback, though it is keyed on the same
                        // two instances. It is read only while the picker is shown, so the slot
                        // sequence differs between the enabled and disabled states, which is why
                        // the replace groups wrap it.
                        val durationChanged = composer.changedInstance(viewModel) or composer.changedInstance(units)
                        var onDurationChanged = composer.rememberedValue()
                        if (durationChanged || onDurationChanged === ComposerConstants.EMPTY) {
                            onDurationChanged = ReminderUnitHandler(viewModel, units, 1)
                            composer.updateRememberedValue(onDurationChanged)
                        }
                        // The picker starts at index 0 and 0, so the first unit of whichever list
                        // was chosen is the initial entry.
                        ReminderComposables.unitPicker(null, durationUnits, 0, 0, onDurationChanged as BiCallback, 0.0f, null, null, null, null, composer, 0)
                    } else {
                        // Empty group, closed by the shared `endReplaceGroup` below, standing in
                        // for the picker when reminders are off.
                        composer.startReplaceGroup(-1059800127)
                    }
                    composer.endReplaceGroup()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // The casts require a `BufferedChannel`, a `SelectInstance`, a `Throwable` and a
            // `TaskContext` in those positions, and any other types throw `ClassCastException`.
            3 -> return BufferedChannel.a(payload1, payload2 as BufferedChannel<*>, payload3 as SelectInstance<*>, first as Throwable, second, third as TaskContext)
            // Three-entry view-type menu (day, week, month icons) with a divider between
            // neighbouring entries, each entry 44 high with 12 of horizontal padding.
            4 -> {
                val onSelect = payload1 as Function1<*, *>
                val viewType = payload2 as CalendarViewType
                val state = payload3 as MutableState<Any?>
                val composer = second as Composer
                val flags = third as Int
                if (composer.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                    val modifier = Modifier
                    val itemHeight = 44f
                    val horizontalPadding = 12f
                    val verticalPadding = 0f
                    // `b_2.f` receives the full-width modifier and `itemHeight`, and the same
                    // construction is repeated for each entry.
                    val firstModifier = b_2.f(modifier.fillMaxWidth(1.0f), itemHeight)
                    val firstPadding = PaddingInsets(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                    // Each label lambda is remembered under its own fixed key and built from
                    // `ViewTypeLabel` with the current view type and an index. The indices are 3,
                    // 0 and 1 for the first, second and third entries.
                    val composable = ComposableLambdas.remember(178990383, ViewTypeLabel(viewType, 3), composer)
                    // Each entry's click callback sits in its own slot keyed only on `onSelect`. A
                    // new `state` object alone does not rebuild it. The `SelectionCallback`
                    // indices are 2, 3 and 4 for day, week and month.
                    val firstChanged = composer.changed(onSelect)
                    var onClick = composer.rememberedValue()
                    if (firstChanged || onClick === ComposerConstants.EMPTY) {
                        onClick = SelectionCallback(onSelect, state, 2)
                        composer.updateRememberedValue(onClick)
                    }
                    Menus.dropdownMenuItem(composable, onClick as () -> Unit, firstModifier, null, ViewTypeIcons.dayIcon, false, null, firstPadding, composer, 12607878, 360)
                    val dividerThickness = 0.5f
                    // A divider 0.5 thick placed between items, so three items get two dividers
                    // and none trails the last.
                    Dividers.horizontalDivider(null, dividerThickness, 0L, composer, 48, 5)
                    val secondModifier = b_2.f(modifier.fillMaxWidth(1.0f), itemHeight)
                    val secondPadding = PaddingInsets(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                    val secondComposable = ComposableLambdas.remember(62088728, ViewTypeLabel(viewType, 0), composer)
                    val secondChanged = composer.changed(onSelect)
                    var onSecondClick = composer.rememberedValue()
                    if (secondChanged || onSecondClick === ComposerConstants.EMPTY) {
                        onSecondClick = SelectionCallback(onSelect, state, 3)
                        composer.updateRememberedValue(onSecondClick)
                    }
                    Menus.dropdownMenuItem(secondComposable, onSecondClick as () -> Unit, secondModifier, null, ViewTypeIcons.weekIcon, false, null, secondPadding, composer, 12607878, 360)
                    Dividers.horizontalDivider(null, dividerThickness, 0L, composer, 48, 5)
                    val thirdModifier = b_2.f(modifier.fillMaxWidth(1.0f), itemHeight)
                    val thirdPadding = PaddingInsets(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                    val thirdComposable = ComposableLambdas.remember(1097833655, ViewTypeLabel(viewType, 1), composer)
                    val thirdChanged = composer.changed(onSelect)
                    var onThirdClick = composer.rememberedValue()
                    if (thirdChanged || onThirdClick === ComposerConstants.EMPTY) {
                        onThirdClick = SelectionCallback(onSelect, state, 4)
                        composer.updateRememberedValue(onThirdClick)
                    }
                    Menus.dropdownMenuItem(thirdComposable, onThirdClick as () -> Unit, thirdModifier, null, ViewTypeIcons.monthIcon, false, null, thirdPadding, composer, 12607878, 360)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Case connection status line: battery level and charge icon when connected, a spinner
            // with text while connecting or searching, and a "not connected" caption otherwise.
            5 -> {
                val connectionState = payload1 as CaseScanViewModel.CaseConnectionState
                val batteryStatus: State<Any?> = payload3 as MutableState<Any?>
                // payload2 is the device state and payload3 the battery status, matching the swap
                // done by the secondary constructor.
                val deviceState: State<Any?> = payload2 as MutableState<Any?>
                val composer = second as Composer
                val flags = third as Int
                val centerVertically = Alignment.CenterVertically
                if (composer.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                    // Values from the case battery status win, and the device state fills in only
                    // fields that are null there. For example, a null case level with a device
                    // level of 64 uses 64.
                    var chargeState = (batteryStatus.getValue() as CaseBatteryStatus).chargeState
                    if (chargeState == null) {
                        chargeState = (deviceState.getValue() as PelvoRoUiState).chargeState
                    }
                    val usbState = (batteryStatus.getValue() as CaseBatteryStatus).usbState
                    var level = (batteryStatus.getValue() as CaseBatteryStatus).level
                    if (level == null) {
                        level = (deviceState.getValue() as PelvoRoUiState).batteryLevel
                    }
                    // A null level stays null, and that null leads to the plain "connected"
                    // caption instead of the battery row. Otherwise the level goes through
                    // `c4_2.j` with bounds 0 and 100.
                    val clampedLevel: Int? = if (level != null) c4_2.j(level, 0, 100) else null
                    // a disconnected case that is still being scanned for is shown as searching
                    val state = if (connectionState == CaseScanViewModel.CaseConnectionState.DISCONNECTED
                        && (deviceState.getValue() as PelvoRoUiState).isScanning
                        && !(deviceState.getValue() as PelvoRoUiState).isPaused
                    ) CaseScanViewModel.CaseConnectionState.SEARCHING else connectionState
                    val modifier = Modifier
                    // The branch is chosen by ordinal after the searching override. Connected and
                    // battery output is on ordinal 4, the "connecting" text on 3, the "searching"
                    // text on 2, and every other ordinal falls to the "not connected" caption.
                    when (state.ordinal) {
                        // Its outer replace group is closed at the end of this branch, and the
                        // nested group chosen by whether the level is null is closed just before
                        // that.
                        4 -> {
                            composer.startReplaceGroup(1924567520)
                            if (clampedLevel != null) {
                                composer.startReplaceGroup(1924603232)
                                val plugged = usbState == CaseProtocol.CaseUsbPlugState.PLUGGED
                                val label: String
                                // Only the CHARGED state adds the localized charged word. For
                                // example, level 85 gives "85% · " plus that word, and any other
                                // state gives "85%".
                                if (chargeState == CaseProtocol.CaseBatChargeState.CHARGED) {
                                    composer.startReplaceGroup(-1184836912)
                                    val chargedText = StringResources.string(R.string.scribe_device_charged, composer)
                                    label = "$clampedLevel% \u00b7 $chargedText"
                                    composer.endReplaceGroup()
                                } else {
                                    composer.startReplaceGroup(-1184833764)
                                    composer.endReplaceGroup()
                                    label = "$clampedLevel%"
                                }
                                // A row node is emitted by hand. `startReusableNode` is followed
                                // by creating a node when inserting or reusing the existing one
                                // otherwise, and then its setters run. The matching `endNode`
                                // closes the row after the text.
                                val rowPolicy = RowPolicies.rowMeasurePolicy(Arrangements.spacedBy(6f), centerVertically, composer, 54)
                                val keyHash = composer.compositeKeyHashCode.hashCode()
                                val locals = composer.currentCompositionLocalMap
                                val rowModifier = composer.materialize(modifier)
                                val factory = NodeSetters.nodeFactory
                                composer.startReusableNode()
                                if (composer.inserting) {
                                    composer.createNode(factory)
                                } else {
                                    composer.useNode()
                                }
                                // The setters must run after `createNode` or `useNode`, because
                                // `Updater` applies them to the node that was just entered. The
                                // key hash goes through `setHash` and pending updates are applied
                                // before the modifier is set.
                                val setMeasurePolicy = NodeSetters.setMeasurePolicy
                                Updater.set(composer, rowPolicy, setMeasurePolicy)
                                val setLocals = NodeSetters.setLocals
                                Updater.set(composer, locals, setLocals)
                                val boxedKeyHash: Int? = keyHash
                                val setKeyHash = NodeSetters.setKeyHash
                                Updater.setHash(composer, boxedKeyHash, setKeyHash)
                                val applyPending = NodeSetters.applyPending
                                Updater.applyUpdates(composer, applyPending)
                                val setModifier = NodeSetters.setModifier
                                Updater.set(composer, rowModifier, setModifier)
                                // A centered box nested inside the row stacks the battery graphic
                                // and, when plugged in, the charging image on top of it, with that
                                // image filling the box.
                                val boxPolicy = BoxPolicies.boxMeasurePolicy(Alignment.Center, false)
                                val boxKeyHash = composer.compositeKeyHashCode.hashCode()
                                val boxLocals = composer.currentCompositionLocalMap
                                val boxModifier = composer.materialize(modifier)
                                composer.startReusableNode()
                                if (composer.inserting) {
                                    composer.createNode(factory)
                                } else {
                                    composer.useNode()
                                }
                                Updater.set(composer, boxPolicy, setMeasurePolicy)
                                Updater.set(composer, boxLocals, setLocals)
                                KeyHashUpdater.update(boxKeyHash, composer, setKeyHash, composer, applyPending)
                                Updater.set(composer, boxModifier, setModifier)
                                BatteryIndicator.content(clampedLevel, chargeState, composer, 0)
                                // The plugged and unplugged paths open differently keyed groups
                                // that share the `endReplaceGroup` below. The unplugged group is
                                // empty.
                                if (plugged) {
                                    composer.startReplaceGroup(-1714130957)
                                    Painting.image(g5_2.A(R.drawable.ic_charging, composer, 0), null, BoxScopeImpl.INSTANCE.fillParent(), null, null,
                                        0.0f, composer, 56, 120)
                                } else {
                                    composer.startReplaceGroup(-1729130245)
                                }
                                composer.endReplaceGroup()
                                // This closes the box, and the later `endNode` closes the row.
                                // Swapping or dropping either one would leave the node tree
                                // unbalanced.
                                composer.endNode()
                                val levelStyle = TextStyleSpec.copyWith((composer.consume(TypeStylesLocal.LOCAL) as TypeStyles).labelStyle, 0L, 0L, FontWeights.EMPHASIS, null, 0L, null,
                                    0, 0L, null, null, 16777211)
                                val textColor: Long
                                // A level of 20 or below uses a fixed color literal, while 21 and
                                // above use the theme's `batteryText` color.
                                if (clampedLevel <= 20) {
                                    composer.startReplaceGroup(1772645714)
                                    composer.endReplaceGroup()
                                    textColor = GraphicsUtils.color(4294940490L)
                                } else {
                                    composer.startReplaceGroup(1772647116)
                                    textColor = (composer.consume(AppColorsLocal.LOCAL) as AppColors).batteryText
                                    composer.endReplaceGroup()
                                }
                                Texts.text(label, null, textColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, levelStyle,
                                    composer, 0, 0, 131066)
                                // Closes the row opened for the battery output. The label text is
                                // the row's second child, after the box.
                                composer.endNode()
                                composer.endReplaceGroup()
                            } else {
                                // A connection with no known level from either source still shows
                                // the plain localized "connected" caption.
                                composer.startReplaceGroup(1926312417)
                                val text = StringResources.string(R.string.connected, composer)
                                val style = (composer.consume(TypeStylesLocal.LOCAL) as TypeStyles).captionStyle
                                Texts.text(text, null, (composer.consume(AppColorsLocal.LOCAL) as AppColors).statusText, 0L, null, null, 0L, null, null, 0L, 0,
                                    false, 0, 0, null, style, composer, 0, 0, 131066)
                                composer.endReplaceGroup()
                            }
                            composer.endReplaceGroup()
                        }
                        // The "connecting" row: a 16-size circular indicator and the caption, 8
                        // apart, inside a hand-built row node closed by `endNode`.
                        3 -> {
                            composer.startReplaceGroup(1926692291)
                            val rowPolicy = RowPolicies.rowMeasurePolicy(Arrangements.spacedBy(8f), centerVertically, composer, 54)
                            val keyHash = composer.compositeKeyHashCode.hashCode()
                            val locals = composer.currentCompositionLocalMap
                            val rowModifier = composer.materialize(modifier)
                            val factory = NodeSetters.nodeFactory
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(factory)
                            } else {
                                composer.useNode()
                            }
                            Updater.set(composer, rowPolicy, NodeSetters.setMeasurePolicy)
                            Updater.set(composer, locals, NodeSetters.setLocals)
                            Updater.setHash(composer, keyHash, NodeSetters.setKeyHash)
                            Updater.applyUpdates(composer, NodeSetters.applyPending)
                            Updater.set(composer, rowModifier, NodeSetters.setModifier)
                            Progress.circularIndicator(b_2.m(modifier, 16f), 0L, 2f, 0L, 0, 0.0f, composer, 390,
                                58)
                            val text = StringResources.string(R.string.connecting, composer)
                            val style = (composer.consume(TypeStylesLocal.LOCAL) as TypeStyles).captionStyle
                            Texts.text(text, null, (composer.consume(AppColorsLocal.LOCAL) as AppColors).statusText, 0L, null, null, 0L, null, null, 0L, 0,
                                false, 0, 0, null, style, composer, 0, 0, 131066)
                            composer.endNode()
                            composer.endReplaceGroup()
                        }
                        // Same layout as the connecting branch, with the "searching" string. The
                        // override above routes disconnected-but-scanning cases here only if
                        // SEARCHING has this ordinal.
                        2 -> {
                            composer.startReplaceGroup(1927201156)
                            val rowPolicy = RowPolicies.rowMeasurePolicy(Arrangements.spacedBy(8f), centerVertically, composer, 54)
                            val keyHash = composer.compositeKeyHashCode.hashCode()
                            val locals = composer.currentCompositionLocalMap
                            val rowModifier = composer.materialize(modifier)
                            val factory = NodeSetters.nodeFactory
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(factory)
                            } else {
                                composer.useNode()
                            }
                            Updater.set(composer, rowPolicy, NodeSetters.setMeasurePolicy)
                            Updater.set(composer, locals, NodeSetters.setLocals)
                            Updater.setHash(composer, keyHash, NodeSetters.setKeyHash)
                            Updater.applyUpdates(composer, NodeSetters.applyPending)
                            Updater.set(composer, rowModifier, NodeSetters.setModifier)
                            Progress.circularIndicator(b_2.m(modifier, 16f), 0L, 2f, 0L, 0, 0.0f, composer, 390,
                                58)
                            val text = StringResources.string(R.string.searching, composer)
                            val style = (composer.consume(TypeStylesLocal.LOCAL) as TypeStyles).captionStyle
                            Texts.text(text, null, (composer.consume(AppColorsLocal.LOCAL) as AppColors).statusText, 0L, null, null, 0L, null, null, 0L, 0,
                                false, 0, 0, null, style, composer, 0, 0, 131066)
                            composer.endNode()
                            composer.endReplaceGroup()
                        }
                        else -> {
                            // The fallback for every other ordinal prefixes "-- " to the localized
                            // "not connected" text and draws no spinner or row node.
                            composer.startReplaceGroup(1927661382)
                            val text = ComponentHelper.concat("-- ", StringResources.string(R.string.not_connected, composer))
                            val style = (composer.consume(TypeStylesLocal.LOCAL) as TypeStyles).captionStyle
                            Texts.text(text, null, (composer.consume(AppColorsLocal.LOCAL) as AppColors).statusText, 0L, null, null, 0L, null, null, 0L, 0,
                                false, 0, 0, null, style, composer, 0, 0, 131066)
                            composer.endReplaceGroup()
                        }
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Playback bar inside a top-start box. Unlike most branches it has no `shouldExecute`
            // check, so it emits its node on every call, and `endNode` at the end closes the box.
            6 -> {
                val playbackState = payload1 as State<Any?>
                val playbackViewModel = payload2 as AudioPlaybackViewModel
                val tagViewModel = payload3 as DiscussViewModel
                val composer = second as Composer
                // The box's node setup follows the same order as the rows: measure policy, locals,
                // key hash, pending updates, then modifier.
                val boxPolicy = BoxPolicies.boxMeasurePolicy(Alignment.TopStart, false)
                val keyHash = composer.compositeKeyHashCode.hashCode()
                val locals = composer.currentCompositionLocalMap
                val modifier = Modifier
                val boxModifier = composer.materialize(modifier)
                val factory = NodeSetters.nodeFactory
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Updater.set(composer, boxPolicy, NodeSetters.setMeasurePolicy)
                Updater.set(composer, locals, NodeSetters.setLocals)
                Updater.setHash(composer, keyHash, NodeSetters.setKeyHash)
                Updater.applyUpdates(composer, NodeSetters.applyPending)
                Updater.set(composer, boxModifier, NodeSetters.setModifier)
                // The bar fills the width on a surface-colored rectangle and is padded for window
                // insets. It then gets 26 as the fourth padding value, with the first three left
                // at their defaults, as mask 7 shows.
                val barModifier = ModifierPadding.padding(ModifierPadding.windowInsetsPadding(Painting.background(modifier.fillMaxWidth(1.0f), Palette.SURFACE,
                    GraphicsUtils.RECTANGLE)), 0.0f, 0.0f, 0.0f, 26f, 7)
                // Each field is read through `getValue`, so the five reads all come from the
                // current state value when this body runs.
                val playbackSpeed = (playbackState.getValue() as PlaybackBarState).playbackSpeed
                val isPlaying = (playbackState.getValue() as PlaybackBarState).isPlaying
                val isLoading = (playbackState.getValue() as PlaybackBarState).isLoading
                val currentPosition = (playbackState.getValue() as PlaybackBarState).currentPosition
                val totalDuration = (playbackState.getValue() as PlaybackBarState).totalDuration
                // The toggle callback captures both the state and the view model, so it is rebuilt
                // when either one changes identity.
                val toggleChanged = composer.changed(playbackState) or composer.changedInstance(playbackViewModel)
                var onToggle = composer.rememberedValue()
                if (toggleChanged || onToggle === ComposerConstants.EMPTY) {
                    onToggle = IndexedAction(25, playbackViewModel, playbackState)
                    composer.updateRememberedValue(onToggle)
                }
                // The close action goes to the discuss view model with action code 10, not to the
                // playback view model.
                val closeChanged = composer.changedInstance(tagViewModel)
                var onClose = composer.rememberedValue()
                if (closeChanged || onClose === ComposerConstants.EMPTY) {
                    onClose = DiscussAction(tagViewModel, 10)
                    composer.updateRememberedValue(onClose)
                }
                // Seek and speed use the same adapter type on the same view model and differ only
                // by index, 6 and 7. Each keeps its own remembered slot.
                val seekChanged = composer.changedInstance(playbackViewModel)
                var onSeek = composer.rememberedValue()
                if (seekChanged || onSeek === ComposerConstants.EMPTY) {
                    onSeek = FloatSetterAdapter(playbackViewModel, 6)
                    composer.updateRememberedValue(onSeek)
                }
                val speedChanged = composer.changedInstance(playbackViewModel)
                var onSpeedChange = composer.rememberedValue()
                if (speedChanged || onSpeedChange === ComposerConstants.EMPTY) {
                    onSpeedChange = FloatSetterAdapter(playbackViewModel, 7)
                    composer.updateRememberedValue(onSpeedChange)
                }
                SharedComponents.playbackBar(barModifier, isPlaying, isLoading, currentPosition, totalDuration, playbackSpeed, onToggle as () -> Unit, onClose as () -> Unit,
                    onSeek as Function1<*, *>, onSpeedChange as Function1<*, *>, false, composer, 0, 0, 1024)
                // Closes the box node opened at the start of this branch. The playback bar is its
                // only child.
                composer.endNode()
            }
            else -> {
                // Card sheet content with two retry callbacks, reached for any `kind` outside 0 to
                // 6.
                val uiModel = payload1 as CardSheetState
                val dataViewModel = payload2 as CardListViewModel
                val sheetVisible = payload3 as MutableState<Any?>
                val composer = second as Composer
                val flags = third as Int
                if (composer.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                    // This slot has no change check, so the action is built only while the slot is
                    // empty. It then keeps the `sheetVisible` it first captured for as long as
                    // this slot lives.
                    var onRetryLogin = composer.rememberedValue()
                    if (onRetryLogin === ComposerConstants.EMPTY) {
                        onRetryLogin = HideSheetAction(sheetVisible, 16)
                        composer.updateRememberedValue(onRetryLogin)
                    }
                    // The fetch-retry action is rebuilt whenever a different list view model
                    // instance arrives, and it calls that view model with action code 1.
                    val fetchChanged = composer.changedInstance(dataViewModel)
                    var onRetryFetch = composer.rememberedValue()
                    if (fetchChanged || onRetryFetch === ComposerConstants.EMPTY) {
                        onRetryFetch = CardListAction(dataViewModel, 1)
                        composer.updateRememberedValue(onRetryFetch)
                    }
                    CardSheet.content(uiModel, onRetryLogin as () -> Unit, onRetryFetch as () -> Unit, null, composer, 48)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // Every branch except 3 ends here, and returns `Unit` after emitting its UI into the
        // composer.
        return Unit
    }
}
