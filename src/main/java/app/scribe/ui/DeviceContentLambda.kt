/*
 * Composes content in a DropdownScope, picking the UI by kind and casting the untyped first,
 * second and third fields to the types each branch needs, so other types can fail with
 * ClassCastException. Kind 0 shows one of three states drawn from the scan state: a battery row
 * while a device is connected, a connecting label while flag is true and a device is pending, or
 * else a not-connected label with a wake hint bubble. Any other kind shows a Bluetooth device
 * card. Each layout node is emitted in a fixed order: start a reusable node, create or reuse it,
 * set its properties, emit its children, then end it.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.scribe.ui

import ai.eltano.R
import ai.eltano.bluetooth.core.model.ChargeState
import ai.eltano.ui.case_device.CaseScanViewModel
import ai.eltano.ui.component.ComponentComposables
import ai.eltano.ui.main.composable.BubbleShape
import android.bluetooth.BluetoothDevice
import pelvoro.PelvoRoLambda
import com.google.android.gms.internal.measurement.c4_2
import com.google.android.gms.internal.measurement.g5_2
import com.google.android.gms.internal.measurement.z3_2
import draw.FlowResultSender
import foundation.Foundation
import graphics.ColorKt
import graphics.Colors
import groups.GroupEnds
import helpers.NodeUpdates
import kotlin.jvm.functions.Function3
import layout.Arrangements
import layout.BoxLayout
import layout.BoxScopeImpl
import layout.ColumnLayout
import layout.DropdownScope
import layout.Layouts
import layout.RowLayout
import ui.sheet.state.TextKt
import androidx.compose.material3.Typography
import ui.sheet.state.ThemeKey
import node.NodeSetters
import resources.StringResources
import runtime.ComposeHelper
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import theme.ButtonColors
import theme.ColorLocals
import androidx.compose.ui.Alignment
import ui.ComposedModifiers
import androidx.compose.ui.Modifier

/**
 * kind 0：设备详情页的电量 / 连接状态内容；其他：case 设备底部弹窗内容。
 */
class DeviceContentLambda(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val flag: Boolean
) : Function3<DropdownScope, Composer, Int, Unit> {
    override operator fun invoke(
        scope: DropdownScope,
        composer: Composer,
        changed: Int
    ) {
        when (kind) {
            0 -> {
                // first may be null, which means there is no battery reading. The State casts are
                // unchecked for their type argument, so a State of another type only fails when
                // its value is read as that type.
                val batteryLevel = first as Int?
                val state = second as State<ScribeScanUiState>
                val caseBatteryState = third as State<CaseUiState>
                // The body runs only when composer.shouldExecute accepts the changed bits.
                // Otherwise skipToGroupEnd keeps the earlier output for this group.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val connectedDevice = state.value.connectedDevice
                    val modifier = Modifier
                    // Exactly one of three branches runs. A connected device wins even if a device
                    // is pending. The connecting label needs both flag and a pending device.
                    // Everything else falls to the not-connected column.
                    if (connectedDevice != null) {
                        // Each branch opens a replace group with its own key, so switching
                        // branches replaces the old content instead of reusing mismatched slots.
                        // Every start on a path is matched by an endReplaceGroup on that same
                        // path.
                        composer.startReplaceGroup(2122635127)
                        // When batteryLevel is null, level is null and no battery row is emitted;
                        // only an empty group is opened. Otherwise level is what c4_2.j returns
                        // for batteryLevel, 0 and 100.
                        val level = if (batteryLevel != null) c4_2.j(batteryLevel, 0, 100) else null
                        val caseState = caseBatteryState.value.chargeState
                        if (level != null) {
                            composer.startReplaceGroup(2122813191)
                            // CHARGING and CHARGED are handled separately. CHARGING adds the
                            // charging image over the battery indicator, CHARGED adds the charged
                            // text after the percentage, and any other charge state adds neither.
                            val isCharging = caseState == ChargeState.CHARGING
                            val batteryText: String
                            if (caseState == ChargeState.CHARGED) {
                                composer.startReplaceGroup(-1871180054)
                                val chargedText = StringResources.stringResource(
                                    R.string.scribe_device_charged,
                                    composer
                                )
                                // For level 85 this gives "85% · " followed by the
                                // scribe_device_charged string. Every other charge state gives
                                // just "85%".
                                batteryText = "$level% · $chargedText"
                                composer.endReplaceGroup()
                            } else {
                                // This empty group gives the else path a group, as the CHARGED
                                // path has.
                                composer.startReplaceGroup(-1871177002)
                                composer.endReplaceGroup()
                                batteryText = "$level%"
                            }

                            // 电量行：图标 + 百分比文本
                            val rowPolicy = RowLayout.measurePolicy(
                                Arrangements.spacedBy(6f),
                                Alignment.CenterVertically,
                                composer,
                                54
                            )
                            // The key hash, the locals and the materialized modifier are read
                            // before the node is started. The setters below then write them into
                            // that node.
                            val rowKeyHash = composer.compositeKeyHashCode.hashCode()
                            val rowLocals = composer.currentCompositionLocalMap
                            val rowModifier = ComposedModifiers.materialize(composer, modifier)
                            val factory = NodeSetters.factory
                            // While inserting, a new node is built from the factory. On
                            // recomposition the existing node at this position is reused, so the
                            // setters below run on both paths to bring it up to date.
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(factory)
                            } else {
                                composer.useNode()
                            }
                            val setMeasurePolicy = NodeSetters.setMeasurePolicy
                            ComposeHelper.set(composer, rowPolicy, setMeasurePolicy)
                            val setLocalMap = NodeSetters.setLocalMap
                            ComposeHelper.set(composer, rowLocals, setLocalMap)
                            val setKeyHash = NodeSetters.setKeyHash
                            ComposeHelper.setIfChanged(composer, rowKeyHash, setKeyHash)
                            val applyOnAttach = NodeSetters.applyOnAttach
                            ComposeHelper.reconcile(composer, applyOnAttach)
                            val setModifier = NodeSetters.setModifier
                            ComposeHelper.set(composer, rowModifier, setModifier)

                            // 电量图标，充电时叠加充电标识
                            val boxPolicy = BoxLayout.measurePolicy(Alignment.Center, false)
                            val boxKeyHash = composer.compositeKeyHashCode.hashCode()
                            val boxLocals = composer.currentCompositionLocalMap
                            val boxModifier = ComposedModifiers.materialize(composer, modifier)
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(factory)
                            } else {
                                composer.useNode()
                            }
                            ComposeHelper.set(composer, boxPolicy, setMeasurePolicy)
                            ComposeHelper.set(composer, boxLocals, setLocalMap)
                            // This one call receives both setKeyHash and applyOnAttach, the two
                            // setters the row passes through separate calls.
                            NodeUpdates.setKeyHash(boxKeyHash, composer, setKeyHash, composer, applyOnAttach)
                            ComposeHelper.set(composer, boxModifier, setModifier)
                            // The indicator is drawn from the same level and charge state as the
                            // text. Both float arguments are passed as 0.
                            ScribeComposables.showBatteryIndicator(
                                level,
                                caseState,
                                0.0f,
                                0.0f,
                                composer,
                                0
                            )
                            // Only CHARGING adds the overlay. Both cases open a group, so the
                            // endReplaceGroup after them always has a matching start.
                            if (isCharging) {
                                composer.startReplaceGroup(-1818732484)
                                Foundation.image(
                                    g5_2.A(R.drawable.ic_charging, composer, 0),
                                    null,
                                    BoxScopeImpl.instance.matchParentSize(),
                                    null,
                                    null,
                                    0.0f,
                                    composer,
                                    56,
                                    120
                                )
                            } else {
                                composer.startReplaceGroup(-1835023852)
                            }
                            composer.endReplaceGroup()
                            // The box is closed after its overlay, so the image is a child of the
                            // box and not of the row.
                            composer.endNode()

                            // The text style is bodyMedium from the Typography read through the
                            // theme composition local.
                            val textStyle = (composer.consume(ThemeKey.local) as Typography).bodyMedium
                            val textColor: Long
                            // Levels of 20 and below use a fixed color constant; higher levels use
                            // the theme's text color. For example, level 20 takes the constant and
                            // level 21 takes the theme color.
                            if (level <= 20) {
                                composer.startReplaceGroup(-98170203)
                                composer.endReplaceGroup()
                                textColor = ColorKt.color(4294940490L)
                            } else {
                                composer.startReplaceGroup(-98168801)
                                textColor = (composer.consume(ColorLocals.localColors) as ButtonColors).textColor
                                composer.endReplaceGroup()
                            }
                            TextKt.text(
                                batteryText, null, textColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                                null, textStyle, composer, 0, 0, 131066
                            )
                            // The row is closed after the text, which makes the text the row's
                            // second child.
                            composer.endNode()
                        } else {
                            composer.startReplaceGroup(2107243255)
                        }
                        composer.endReplaceGroup()
                        composer.endReplaceGroup()
                    } else if (state.value.connectedDevice == null && flag && state.value.pendingDevice != null) {
                        composer.startReplaceGroup(2124473272)
                        val connectingText = StringResources.stringResource(R.string.connecting, composer)
                        val textStyle = (composer.consume(ThemeKey.local) as Typography).bodyMedium
                        TextKt.text(
                            connectingText, null, Colors.gray, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, textStyle, composer, 384, 0, 131066
                        )
                        composer.endReplaceGroup()
                    } else {
                        // This branch is reached when there is no connected device and either flag
                        // is false or no device is pending.
                        composer.startReplaceGroup(2124785814)

                        // 未连接：状态文本 + 唤醒提示气泡
                        val columnPolicy = ColumnLayout.measurePolicy(
                            Arrangements.top,
                            Alignment.CenterHorizontally,
                            composer,
                            48
                        )
                        val columnKeyHash = composer.compositeKeyHashCode.hashCode()
                        val columnLocals = composer.currentCompositionLocalMap
                        val columnModifier = ComposedModifiers.materialize(composer, modifier)
                        val factory = NodeSetters.factory
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(factory)
                        } else {
                            composer.useNode()
                        }
                        val setMeasurePolicy = NodeSetters.setMeasurePolicy
                        ComposeHelper.set(composer, columnPolicy, setMeasurePolicy)
                        val setLocalMap = NodeSetters.setLocalMap
                        ComposeHelper.set(composer, columnLocals, setLocalMap)
                        val setKeyHash = NodeSetters.setKeyHash
                        ComposeHelper.setIfChanged(composer, columnKeyHash, setKeyHash)
                        val applyOnAttach = NodeSetters.applyOnAttach
                        ComposeHelper.reconcile(composer, applyOnAttach)
                        val setModifier = NodeSetters.setModifier
                        ComposeHelper.set(composer, columnModifier, setModifier)

                        // The label is the not_connected string with "-- " in front of it.
                        val notConnectedText = "-- " + StringResources.stringResource(R.string.not_connected, composer)
                        val textStyle = (composer.consume(ThemeKey.local) as Typography).bodyMedium
                        val gray = Colors.gray
                        TextKt.text(
                            notConnectedText, null, gray, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, textStyle, composer, 384, 0, 131066
                        )
                        // The value 4 is used both as the spacer's argument and as the bubble
                        // shadow's argument.
                        val spacing = 4f
                        Layouts.spacer(composer, androidx.compose.foundation.layout.b_2.f(modifier, spacing))
                        val bubblePadding = 12f
                        // The value 12 is used both inside BubbleShape and as the bubble's
                        // padding, with 20 and 1 as the other shape arguments.
                        val bubbleShape = BubbleShape(bubblePadding, 20f, bubblePadding, 1f)
                        // The modifiers are chained in this order: shadow, clip to bubbleShape,
                        // white background, symmetric padding of 16 and 12, then a further padding
                        // of 12. The paddings come after the background, so they inset the hint
                        // text inside the white fill.
                        val bubbleModifier = Layouts.padding(
                            Layouts.symmetricPadding(
                                Foundation.background(
                                    FlowResultSender.clip(
                                        FlowResultSender.shadow(modifier, spacing, bubbleShape, 0L, 0L, 24),
                                        bubbleShape
                                    ),
                                    Colors.white,
                                    ColorKt.rectangleShape
                                ),
                                16f,
                                bubblePadding
                            ),
                            0.0f,
                            bubblePadding,
                            0.0f,
                            0.0f,
                            13
                        )
                        // The hint box places its text at the top start inside the padded bubble.
                        val hintPolicy = BoxLayout.measurePolicy(Alignment.TopStart, false)
                        val hintKeyHash = composer.compositeKeyHashCode.hashCode()
                        val hintLocals = composer.currentCompositionLocalMap
                        val hintModifier = ComposedModifiers.materialize(composer, bubbleModifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(factory)
                        } else {
                            composer.useNode()
                        }
                        ComposeHelper.set(composer, hintPolicy, setMeasurePolicy)
                        ComposeHelper.set(composer, hintLocals, setLocalMap)
                        NodeUpdates.setKeyHash(hintKeyHash, composer, setKeyHash, composer, applyOnAttach)
                        ComposeHelper.set(composer, hintModifier, setModifier)
                        // Unlike the other labels, this text passes null for the style and adds
                        // z3_2.w(12) as an argument.
                        TextKt.text(
                            StringResources.stringResource(R.string.wake_device_hint, composer), null, gray,
                            z3_2.w(12), null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                            24960, 0, 262122
                        )
                        // This single call is the branch's only closing step after it opened the
                        // replace group, the column and the hint box.
                        GroupEnds.endNodes(composer, true, true, false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }

            else -> {
                // device and viewModel must be non-null for these casts. third may be null and is
                // passed to the card as connectingProgress.
                val device = first as BluetoothDevice
                val viewModel = second as CaseScanViewModel
                val connectingProgress = third as ByteArray?
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Each callback has its own remembered slot, and the slots are read in this
                    // fixed order. A callback is rebuilt only when the viewModel instance differs
                    // from the last composition or nothing is stored yet, so the card gets the
                    // same lambda instances across recompositions.
                    val connectChanged = composer.changedInstance(viewModel)
                    var onConnect = composer.rememberedValue()
                    val empty = Composer.Empty
                    if (connectChanged || onConnect === empty) {
                        onConnect = PelvoRoLambda(viewModel, 6)
                        composer.updateRememberedValue(onConnect)
                    }
                    val cancelChanged = composer.changedInstance(viewModel)
                    var onCancelConnect = composer.rememberedValue()
                    if (cancelChanged || onCancelConnect === empty) {
                        onCancelConnect = PelvoRoLambda(viewModel, 7)
                        composer.updateRememberedValue(onCancelConnect)
                    }
                    // The card receives the device, the case icon, flag, both remembered callbacks
                    // and the progress bytes.
                    ComponentComposables.bluetoothDeviceCard(
                        device,
                        R.mipmap.ic_scribe_case,
                        flag,
                        onConnect as () -> Unit,
                        onCancelConnect as () -> Unit,
                        null,
                        connectingProgress,
                        composer,
                        0,
                        32
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
