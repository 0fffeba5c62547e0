/*
 * Emits one of several small, fixed pieces of Compose UI, chosen by the kind given at
 * construction: spacers, text labels from string resources, uppercased headings, a full-width box
 * with a centered loading indicator, or a row of icon, spacer and label. Each call casts its
 * second and third arguments to a Composer and a change mask. It then asks the composer whether
 * the body must run, and otherwise skips to the end of the group. Node-building kinds read the key
 * hash, locals and materialized modifier, then open a reusable node, create or reuse it, run the
 * setters, emit children and close it, in that order. Kind is the only state and never changes.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.cards2

import ai.eltano.R
import androidx.compose.foundation.layout.b_2
import app.card.Card
import com.google.android.gms.internal.measurement.g5_2
import com.google.android.gms.internal.measurement.z3_2
import app.eltano.lambdas.FontWeight
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import foundation.BoxAlignment
import foundation.ColumnLayout
import foundation.RowPolicies
import ui.sheet.state.IconButtonHost
import ui.sheet.state.LoadingIndicator
import material.TextBlock
import androidx.compose.material3.Typography
import material.ThemeKey
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import node.NodeActions
import theme.ButtonColors
import theme.ColorPalette
import resources.StringResources
import androidx.compose.runtime.Composer
import runtime.Updater
import java.util.Locale
import kotlin.jvm.functions.Function3

/**
 * Composable lambda bodies (list items, text button labels, top bar actions) selected by [kind].
 */
class ComposeSlotRenderer(@JvmField val kind: Int) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * Every kind except 14 ignores value0. Each other kind expects value1 to be a Composer and
     * value2 an Int, and a wrong type throws ClassCastException. Any kind not listed below,
     * including negative values, runs the else branch.
     */
    override fun invoke(value0: Any?, value1: Any?, value2: Any?) {
        // Branches depend on kind alone, so one instance always renders the same thing. Of kinds 0
        // to 28, five emit a spacer (0, 11, 13, 19, 22), five emit the loading box (2, 15, 20, 23,
        // 24), thirteen emit a single label, two emit a heading (10, 12) and two emit the icon row
        // (18, 21). Kind 1 emits nothing and kind 14 only checks types. Many bodies are exact
        // copies, so a change meant for one look must be repeated in each copy.
        when (kind) {
            // Kind 0 differs from the other spacer kinds only in the float passed to b_2.f: 16f
            // here, 32f for kinds 11 and 13, and 10f for kinds 19 and 22.
            0 -> {
                // Both casts run before the skip check. A caller that passes the wrong types gets
                // an exception even on a pass where the body would have been skipped.
                val composer = value1 as Composer
                // Only bits 0 and 4 of changed are read below, so any other bits the caller sets
                // have no effect on whether this body runs.
                val changed = value2 as Int
                // The second argument is false only when bit 4 of changed is set and bit 0 is
                // clear. For example, changed = 16 gives 16 and 0x11 = 16, so it is false, while
                // 17 gives 17 and 0 gives 0, so both are true. The same test guards every kind
                // that takes a Composer.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The spacer is the only thing emitted, so the group for this kind holds one
                    // child.
                    ColumnLayout.spacer(composer, b_2.f(Modifier, 16f))
                } else {
                    // When shouldExecute declines, the body is not run and the composer jumps to
                    // the end of this group instead.
                    composer.skipToGroupEnd()
                }
            }
            // Kind 1 still casts both arguments, so it rejects the same wrong inputs as the
            // rendering kinds while drawing nothing.
            1 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                // This kind has nothing to emit, so it only takes part in the skip check.
                if (!composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 2 emits one box node whose only child is the loading indicator. Kinds 15, 20,
            // 23 and 24 repeat this body line for line.
            2 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val base = Modifier
                    // paddingAll receives the modifier that already has fillMaxWidth applied, so
                    // whatever it adds is chained after the full-width step.
                    val modifier = ColumnLayout.paddingAll(base.fillMaxWidth(1.0f), 16f)
                    // Alignment.Center places the single child at the middle of the box on both
                    // axes.
                    val policy = BoxAlignment.boxPolicy(Alignment.Center, false)
                    // The key hash, local map and materialized modifier are all read from the
                    // composer before the node is opened by startReusableNode below.
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    // currentCompositionLocalMap captures the locals in scope at this point, and
                    // the node receives them through setLocalMap below.
                    val localMap = composer.currentCompositionLocalMap
                    // materialize resolves any composed parts of the modifier against this
                    // composer. setModifier receives the result, not the raw modifier.
                    val materialized = composer.materialize(modifier)
                    // The box and row kinds share this one factory. The measure policy set after
                    // the node is opened is what decides whether the node lays out as a box or a
                    // row.
                    val factory = NodeActions.factory
                    // emit the box layout node
                    composer.startReusableNode()
                    // While inserting, a fresh node comes from the factory. Otherwise the existing
                    // node is reused, and the setters below rewrite its policy, locals, hash and
                    // modifier.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // These updates act on the node opened just above, so they must stay between
                    // the create/use step and end(true).
                    Updater.setValue(composer, policy, NodeActions.setMeasurePolicy)
                    Updater.setValue(composer, localMap, NodeActions.setLocalMap)
                    Updater.setHash(composer, keyHash, NodeActions.setKeyHash)
                    Updater.runAction(composer, NodeActions.attachAction)
                    Updater.setValue(composer, materialized, NodeActions.setModifier)
                    // Drawn before end(true), so the indicator is emitted as the only child of the
                    // box.
                    LoadingIndicator.draw(b_2.m(base, 24f), 0L, 2f, 0L, 0, 0.0f, composer, 390, 58)
                    // Closes the node started by startReusableNode. The open and the close must
                    // stay paired on this path.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 3 is the only kind that shows the discard_recording_confirm_action string. Like
            // every plain label kind, it passes a string resource as the only argument that
            // varies.
            3 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Only the label string is passed. Every other slot keeps its default, and the
                    // 262142 mask goes with that choice, so it must change if any default is
                    // replaced.
                    TextBlock.render(
                        StringResources.string(R.string.discard_recording_confirm_action, composer),
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    // Declining here leaves the label group as the composer last recorded it,
                    // without reading the string resource again.
                    composer.skipToGroupEnd()
                }
            }
            // Kind 4 shows the cancel string and shares its body exactly with kind 6. Because the
            // two are separate code, a change to one does not reach the other.
            4 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextBlock.render(
                        StringResources.string(R.string.basic_transcription_cancel, composer),
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 5 shows the confirm string, as do kind 16 and the else branch. Each copy is
            // separate code and must be edited on its own.
            5 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextBlock.render(
                        StringResources.string(R.string.basic_transcription_confirm, composer),
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 6 repeats kind 4 exactly.
            6 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextBlock.render(
                        StringResources.string(R.string.basic_transcription_cancel, composer),
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kinds 7, 8 and 9 each read a different ota_resume_dialog string, and no other kind
            // reads those three.
            7 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextBlock.render(
                        StringResources.string(R.string.ota_resume_dialog_continue, composer),
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 8 reads ota_resume_dialog_go_connect. Its body is otherwise identical to kinds
            // 7 and 9.
            8 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextBlock.render(
                        StringResources.string(R.string.ota_resume_dialog_go_connect, composer),
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 9 reads ota_resume_dialog_dismiss. It matches kinds 7 and 8 in every argument
            // but the resource id.
            9 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextBlock.render(
                        StringResources.string(R.string.ota_resume_dialog_dismiss, composer),
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 10 emits a heading from suggested_languages: padded, uppercased text with an
            // explicit color, font size and weight.
            10 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // base is the bare Modifier and is passed both to h.o.i and to
                    // paddingSymmetric below, so neither call sees a modifier built by the other.
                    val base = Modifier
                    // Locale.ROOT keeps the uppercased heading the same on every device locale. A
                    // locale-sensitive uppercase would, for example, map "i" differently under
                    // Turkish rules.
                    val text = h.o.i(base, 16f, composer, R.string.suggested_languages, composer)
                        .uppercase(Locale.ROOT)
                    // The three style values are read once per executed pass and passed by
                    // position: color third, font size fourth and weight sixth in the
                    // TextBlock.render call.
                    val fontSize = z3_2.w(12)
                    // This color is read directly from ColorPalette.palette rather than through
                    // composer.consume, unlike the ButtonColors value the row kinds use.
                    val color = ColorPalette.palette.j
                    val weight = FontWeight.medium
                    // Unlike the plain labels, this call passes padding, color, font size and
                    // weight, which is why its flag and mask values differ from the 0, 0, 262142
                    // calls.
                    TextBlock.render(
                        text, ColumnLayout.paddingSymmetric(base, 4f, 8f), color, fontSize, null, weight, 0L,
                        null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 1597872, 0, 262056
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 11 is the same spacer as kind 13, with 32f passed to b_2.f.
            11 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    ColumnLayout.spacer(composer, b_2.f(Modifier, 32f))
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 12 reads setting_speech_lang_all. It and kind 10 are the only kinds that pass
            // explicit style values into TextBlock.render.
            12 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // As in kind 10, uppercase runs on every executed pass, since nothing here
                    // keeps the result between runs.
                    val base = Modifier
                    // Same heading layout as kind 10, with a different string resource.
                    val text = h.o.i(base, 16f, composer, R.string.setting_speech_lang_all, composer)
                        .uppercase(Locale.ROOT)
                    val fontSize = z3_2.w(12)
                    val color = ColorPalette.palette.j
                    val weight = FontWeight.medium
                    TextBlock.render(
                        text, ColumnLayout.paddingSymmetric(base, 4f, 8f), color, fontSize, null, weight, 0L,
                        null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 1597872, 0, 262056
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 13 duplicates kind 11.
            13 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    ColumnLayout.spacer(composer, b_2.f(Modifier, 32f))
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 14 is the only kind that reads value0, and the only one that takes an Int as
            // value1 rather than a Composer, so its caller must pass a different argument shape. A
            // null value0 also throws, because the cast target Card is non-null.
            14 -> {
                // This kind only checks the argument types and emits nothing. A mismatched card,
                // index or flag throws here.
                value0 as Card
                // The cast results are discarded, so nothing reads the index or the flag after the
                // check.
                value1 as Int
                value2 as Boolean
            }
            // Kind 15 is a copy of kind 2, so editing the box in one place leaves the other four
            // copies unchanged.
            15 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val base = Modifier
                    // Same box with a centered loading indicator as kind 2.
                    val modifier = ColumnLayout.paddingAll(base.fillMaxWidth(1.0f), 16f)
                    val policy = BoxAlignment.boxPolicy(Alignment.Center, false)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(modifier)
                    val factory = NodeActions.factory
                    // emit the box layout node
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater.setValue(composer, policy, NodeActions.setMeasurePolicy)
                    Updater.setValue(composer, localMap, NodeActions.setLocalMap)
                    Updater.setHash(composer, keyHash, NodeActions.setKeyHash)
                    Updater.runAction(composer, NodeActions.attachAction)
                    Updater.setValue(composer, materialized, NodeActions.setModifier)
                    // The indicator's modifier starts again from the bare Modifier, not from the
                    // box's modifier, so the box's width and padding are not passed to it.
                    LoadingIndicator.draw(b_2.m(base, 24f), 0L, 2f, 0L, 0, 0.0f, composer, 390, 58)
                    // Closing here, after the indicator, keeps it inside the box. Anything emitted
                    // after this call would be a sibling of the box, not a child.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 16 matches kind 5 and the else branch.
            16 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextBlock.render(
                        StringResources.string(R.string.basic_transcription_confirm, composer),
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            17 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextBlock.render(
                        StringResources.string(R.string.basic_transcription_cancel, composer),
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 18 emits one row node that holds an icon, a spacer and a text label, in that
            // order, each built the same way as in kind 21.
            18 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val base = Modifier
                    // The full-width modifier is the base that paddingSides wraps. The materialize
                    // call below receives the padded result, not row.
                    val row = base.fillMaxWidth(1.0f)
                    // The gap sets both the second padding value of the row and the spacer between
                    // icon and text, so changing it moves both.
                    val gap = 8f
                    val padded = ColumnLayout.paddingSides(row, 20f, gap, 0.0f, 0.0f, 12)
                    // rowPolicy, unlike boxPolicy in the box kinds, takes the composer, so the
                    // policy is obtained during composition here, before the node is opened.
                    val alignment = Alignment.CenterVertically
                    // The row is aligned to start horizontally and centered vertically, so the
                    // 12-unit icon and the text share a centerline.
                    val policy = RowPolicies.rowPolicy(Arrangement.Start, alignment, composer, 48)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    // Because padded is materialized, the node carries the full width and the
                    // padding together as one modifier.
                    val materialized = composer.materialize(padded)
                    val factory = NodeActions.factory
                    // emit the row layout node
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater.setValue(composer, policy, NodeActions.setMeasurePolicy)
                    Updater.setValue(composer, localMap, NodeActions.setLocalMap)
                    Updater.setHash(composer, keyHash, NodeActions.setKeyHash)
                    Updater.runAction(composer, NodeActions.attachAction)
                    Updater.setValue(composer, materialized, NodeActions.setModifier)
                    // The icon is loaded through the composer before any child is emitted. The
                    // result goes straight into IconButtonHost.render and has no other use.
                    val icon = g5_2.A(R.drawable.ic_vector, composer, 0)
                    // composer.consume reads the current value of this composition local. A
                    // provided value that is not ButtonColors throws ClassCastException at the
                    // cast.
                    val colors = ColorPalette.shapes
                    // The icon tint and the text color below are both read from the same accent
                    // value, so the two always match.
                    val tint = (composer.consume(colors) as ButtonColors).g
                    // The empty string gives this icon no description. Kind 21 is otherwise
                    // identical but passes "Pinned".
                    IconButtonHost.render(icon, "", b_2.m(base, 12f), tint, composer, 440, 0)
                    // This spacer comes after the icon and before the text, which keeps the gap
                    // between the two children.
                    ColumnLayout.spacer(composer, b_2.q(base, gap))
                    // The label reads task_group_important, the same resource that kind 21 uses.
                    val text = StringResources.string(R.string.task_group_important, composer)
                    // labelMedium comes from the Typography provided under ThemeKey.local, so the
                    // label follows whatever typography the surrounding theme supplies. The cast
                    // fails if that local holds another type.
                    val style = (composer.consume(ThemeKey.local) as Typography).labelMedium
                    TextBlock.render(
                        text, null, (composer.consume(colors) as ButtonColors).g, 0L, null, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, style,
                        composer, 0, 0, 131066
                    )
                    // Closes the row node, which holds the icon, spacer and text emitted after it
                    // was opened.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 19 is the same 10f spacer as kind 22.
            19 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    ColumnLayout.spacer(composer, b_2.f(Modifier, 10f))
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 20 is another copy of the kind 2 box.
            20 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val base = Modifier
                    // Same box with a centered loading indicator as kind 2.
                    val modifier = ColumnLayout.paddingAll(base.fillMaxWidth(1.0f), 16f)
                    val policy = BoxAlignment.boxPolicy(Alignment.Center, false)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(modifier)
                    val factory = NodeActions.factory
                    // emit the box layout node
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater.setValue(composer, policy, NodeActions.setMeasurePolicy)
                    Updater.setValue(composer, localMap, NodeActions.setLocalMap)
                    Updater.setHash(composer, keyHash, NodeActions.setKeyHash)
                    Updater.runAction(composer, NodeActions.attachAction)
                    Updater.setValue(composer, materialized, NodeActions.setModifier)
                    LoadingIndicator.draw(b_2.m(base, 24f), 0L, 2f, 0L, 0, 0.0f, composer, 390, 58)
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            21 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val base = Modifier
                    val row = base.fillMaxWidth(1.0f)
                    val gap = 8f
                    // Same row as kind 18. Only the icon description differs.
                    val padded = ColumnLayout.paddingSides(row, 20f, gap, 0.0f, 0.0f, 12)
                    val alignment = Alignment.CenterVertically
                    val policy = RowPolicies.rowPolicy(Arrangement.Start, alignment, composer, 48)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(padded)
                    val factory = NodeActions.factory
                    // emit the row layout node
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater.setValue(composer, policy, NodeActions.setMeasurePolicy)
                    Updater.setValue(composer, localMap, NodeActions.setLocalMap)
                    Updater.setHash(composer, keyHash, NodeActions.setKeyHash)
                    Updater.runAction(composer, NodeActions.attachAction)
                    Updater.setValue(composer, materialized, NodeActions.setModifier)
                    val icon = g5_2.A(R.drawable.ic_vector, composer, 0)
                    val colors = ColorPalette.shapes
                    val tint = (composer.consume(colors) as ButtonColors).g
                    // This is the one line where this kind differs from kind 18.
                    IconButtonHost.render(icon, "Pinned", b_2.m(base, 12f), tint, composer, 440, 0)
                    ColumnLayout.spacer(composer, b_2.q(base, gap))
                    val text = StringResources.string(R.string.task_group_important, composer)
                    val style = (composer.consume(ThemeKey.local) as Typography).labelMedium
                    TextBlock.render(
                        text, null, (composer.consume(colors) as ButtonColors).g, 0L, null, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, style,
                        composer, 0, 0, 131066
                    )
                    // Closing here, after the text, ends the row. Anything emitted after this call
                    // would be a sibling of the row, not a child.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 22 matches kind 19.
            22 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    ColumnLayout.spacer(composer, b_2.f(Modifier, 10f))
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 23 repeats the kind 2 box.
            23 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val base = Modifier
                    // Same box with a centered loading indicator as kind 2.
                    val modifier = ColumnLayout.paddingAll(base.fillMaxWidth(1.0f), 16f)
                    val policy = BoxAlignment.boxPolicy(Alignment.Center, false)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(modifier)
                    val factory = NodeActions.factory
                    // emit the box layout node
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater.setValue(composer, policy, NodeActions.setMeasurePolicy)
                    Updater.setValue(composer, localMap, NodeActions.setLocalMap)
                    Updater.setHash(composer, keyHash, NodeActions.setKeyHash)
                    Updater.runAction(composer, NodeActions.attachAction)
                    Updater.setValue(composer, materialized, NodeActions.setModifier)
                    LoadingIndicator.draw(b_2.m(base, 24f), 0L, 2f, 0L, 0, 0.0f, composer, 390, 58)
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 24 repeats the kind 2 box.
            24 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val base = Modifier
                    // Same box with a centered loading indicator as kind 2.
                    val modifier = ColumnLayout.paddingAll(base.fillMaxWidth(1.0f), 16f)
                    val policy = BoxAlignment.boxPolicy(Alignment.Center, false)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(modifier)
                    val factory = NodeActions.factory
                    // emit the box layout node
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater.setValue(composer, policy, NodeActions.setMeasurePolicy)
                    Updater.setValue(composer, localMap, NodeActions.setLocalMap)
                    Updater.setHash(composer, keyHash, NodeActions.setKeyHash)
                    Updater.runAction(composer, NodeActions.attachAction)
                    Updater.setValue(composer, materialized, NodeActions.setModifier)
                    LoadingIndicator.draw(b_2.m(base, 24f), 0L, 2f, 0L, 0, 0.0f, composer, 390, 58)
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            25 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Kinds 25 and 27 render the same label. Kinds 4, 6, 17, 26 and 28 all share
                    // the cancel label.
                    TextBlock.render(
                        StringResources.string(R.string.go_to_settings, composer),
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 26 is another copy of the cancel label.
            26 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextBlock.render(
                        StringResources.string(R.string.basic_transcription_cancel, composer),
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 27 matches kind 25.
            27 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextBlock.render(
                        StringResources.string(R.string.go_to_settings, composer),
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Kind 28 is the last listed kind. Any larger value, and any negative one, falls to
            // the else branch.
            28 -> {
                val composer = value1 as Composer
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextBlock.render(
                        StringResources.string(R.string.basic_transcription_cancel, composer),
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Covers kind 29 and every unlisted value, and renders the same confirm label as
                // kinds 5 and 16.
                val composer = value1 as Composer
                // The else branch still casts value1 to Composer, so an unlisted kind called with
                // kind 14's argument shape throws here.
                val changed = value2 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextBlock.render(
                        StringResources.string(R.string.basic_transcription_confirm, composer),
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
