/*
 * Composable slot lambdas, chosen by kind, that draw text-field decorations from textState. Kind 0
 * draws a logout button's content: a small circular loading indicator while the LogoutUiState is
 * loading, and the logout label otherwise. Kinds 1 to 3 receive the inner text field as p0, show a
 * placeholder only while the text is empty, and then draw the field. Each branch first works out
 * whether anything changed and skips to the group end when nothing did.
 */
package app.obvilia

import ai.eltano.R
import ai.eltano.ui.component.ComposeUtils
import androidx.compose.foundation.layout.SizeKt
import com.google.android.gms.internal.measurement.z3_2
import graphics.BaseColors
import graphics.Color
import layout.BoxMeasure
import ui.sheet.state.LoadingIndicator
import ui.sheet.state.TextKt
import measure.MeasurePolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import node.NodeFactory
import node.NodeOps
import resources.StringResources
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableState
import runtime.Updaters
import text.TextAlignment
import theme.ThemeColors
import theme.ThemeLocals

class TextFieldComposables(
    val textState: MutableState<*>,
    val kind: Int
) : Function3<Any, Any, Int, Any> {

    override fun invoke(p0: Any, p1: Any, p2: Int): Any {
        when (kind) {
            0 -> {
                val composer = p1 as Composer
                val changed = p2
                // p0 is not read in this branch; only textState decides between the indicator and
                // the label, and both are drawn in the same color.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // textState must hold a LogoutUiState here, or the cast throws.
                    if ((textState.value as LogoutUiState).isLoading) {
                        // Each branch opens its own replace group with a distinct key, so
                        // switching between loading and not loading replaces one child instead of
                        // reusing the other's slots.
                        composer.startReplaceGroup(1687066265)
                        LoadingIndicator.circular(SizeKt.m(Modifier, 16f), Color(4294916912L), 2f, 0L, 0, 0f, composer, 438, 56)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(1687281808)
                        TextKt.text(StringResources.get(R.string.logout, composer), null, Color(4294916912L), 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 262138)
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val innerTextField = p0 as Function2<Composer, Int, Any?>
                val composer = p1 as Composer
                val changed = p2
                // When the caller passed no state for innerTextField (both bits under mask 6
                // clear), the flags are filled in here: 4 if the lambda instance changed since the
                // last composition and 2 if it is the same. For example, changed 0 with a new
                // lambda gives dirty 4.
                val dirty = if ((changed and 6) == 0) changed or (if (composer.changedInstance(innerTextField)) 4 else 2) else changed
                // With the parameter marked unchanged and no forced run, the body is skipped.
                if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
                    // Empty text shows the placeholder string; any text, even a single space,
                    // shows only the field.
                    if ((textState.value as String).length == 0) {
                        composer.startReplaceGroup(-1834777110)
                        TextKt.text(StringResources.get(R.string.tag_rule_placeholder, composer), null, BaseColors.muted, z3_2.w(16), null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 24960, 0, 262122)
                    } else {
                        // The non-empty branch opens an empty group so the group structure matches
                        // the empty-text branch.
                        composer.startReplaceGroup(-1843747270)
                    }
                    composer.endReplaceGroup()
                    // Only the bits for its own parameter (dirty and 14) are passed on, so the
                    // inner field can skip on its own; it is invoked after either branch, so it
                    // stays in the composition whether or not the placeholder shows.
                    innerTextField.invoke(composer, dirty and 14)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val innerTextField = p0 as Function2<Composer, Int, Any?>
                val composer = p1 as Composer
                val changed = p2
                val dirty = if ((changed and 6) == 0) changed or (if (composer.changedInstance(innerTextField)) 4 else 2) else changed
                if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
                    // Box layout holding the placeholder behind the field
                    val measurePolicy: MeasurePolicy = BoxMeasure.policy(Alignment.base, false)
                    // The key hash, the current composition locals and the materialized modifier
                    // are read before the node is started, then written to it through the Updaters
                    // calls below.
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap: CompositionLocalMap = composer.currentCompositionLocalMap
                    val modifier = composer.materialize(Modifier)
                    val factory: NodeFactory = NodeOps.nodeFactory
                    composer.startReusableNode()
                    // A new node is created only while the composer is inserting; on recomposition
                    // the existing node is reused.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // Each Updaters call writes one value into the node, in this order: measure
                    // policy, locals, key hash, update, modifier.
                    Updaters.set(composer, measurePolicy, NodeOps.setMeasurePolicy)
                    Updaters.set(composer, localMap, NodeOps.setLocalMap)
                    Updaters.setKeyHash(composer, keyHash, NodeOps.setKeyHash)
                    Updaters.invokeUpdate(composer, NodeOps.update)
                    Updaters.set(composer, modifier, NodeOps.setModifier)
                    // The placeholder is composed before the inner field inside the same node, so
                    // it comes first among that node's children.
                    if ((textState.value as String).length == 0) {
                        composer.startReplaceGroup(-1318534458)
                        TextKt.text("1", null, (composer.consume(ThemeLocals.colors) as ThemeColors).hint, z3_2.w(16), null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 24582, 0, 262122)
                    } else {
                        composer.startReplaceGroup(-1325001058)
                    }
                    composer.endReplaceGroup()
                    ComposeUtils.innerField(dirty and 14, composer, innerTextField, true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val innerTextField = p0 as Function2<Composer, Int, Any?>
                val composer2 = p1 as Composer
                val changed3 = p2
                // Same flag filling as kind 1; for example, changed 0 with an unchanged lambda
                // instance gives changed4 equal to 2.
                val changed4 = if ((changed3 and 6) == 0) changed3 or (if (composer2.changedInstance(innerTextField)) 4 else 2) else changed3
                if (composer2.shouldExecute((changed4 and 0x13) != 18, changed4 and 1)) {
                    if ((textState.value as String).length == 0) {
                        composer2.startReplaceGroup(8061037)
                        val color = BaseColors.muted
                        // The placeholder uses the muted base color, the modifier SizeKt.d builds
                        // from 1.0f, and TextAlignment(5).
                        TextKt.text("Send message...", SizeKt.d(Modifier, 1.0f), color, 0L, null, null, 0L, null, TextAlignment(5), 0L, 0, false, 0, 0, null, null, composer2, 438, 0, 261112)
                    } else {
                        composer2.startReplaceGroup(1413118)
                    }
                    composer2.endReplaceGroup()
                    innerTextField.invoke(composer2, changed4 and 14)
                } else {
                    composer2.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
