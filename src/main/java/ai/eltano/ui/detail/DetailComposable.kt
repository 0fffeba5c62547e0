/*
 * Acts as a composable lambda that takes a Composer and an Int of changed flags, and runs one of
 * three bodies chosen by kind. Each constructor fixes kind and stores its arguments in the loosely
 * typed first, second, action and amount fields, so invoke casts them back by kind. Kind 0 draws a
 * clickable animated app icon. Kind 1 forwards its fields to another composable. Kind 2 emits a
 * column holding a box whose pointer-input content renders the toolbar. Kinds 0 and 2 skip their
 * body when composer.shouldExecute returns false.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package ai.eltano.ui.detail

import ai.eltano.ui.component.ComponentComposables
import ai.eltano.ui.markdown.MarkdownToolbarContent
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.materialize
import ui.sheet.state.a8_2

class DetailComposable : (Any?, Any?) -> Any? {
    /**
     * Picks the branch in invoke; only the constructors set it, to 0, 1 or 2.
     */
    @JvmField val kind: Int
    @JvmField val first: Any?
    @JvmField val action: () -> Any?
    @JvmField val second: Any?
    @JvmField val amount: Float

    /**
     * Kind 2 constructor: first supplies the height read as height.a, second is the float state
     * captured by the pointer handler, and amount goes to the toolbar content.
     */
    constructor(first: kotlin.jvm.internal.w_2, action: () -> Any?, second: androidx.compose.runtime.MutableFloatState, amount: Float) {
        this.kind = 2
        this.first = first
        this.action = action
        this.second = second
        this.amount = amount
    }

    /**
     * Kind 1 constructor; first, amount, action and second are forwarded unchanged to the
     * delegated composable.
     */
    constructor(first: o0.b_2, amount: Float, action: () -> Any?, second: androidx.compose.ui.Modifier, i: Int) {
        this.kind = 1
        this.first = first
        this.amount = amount
        this.action = action
        this.second = second
    }

    /**
     * Kind 0 constructor: first is the icon text and second the SharedTransitionScope, and both
     * are passed to animatedAppIcon along with amount.
     */
    constructor(action: () -> Any?, amount: Float, first: String, second: androidx.compose.animation.SharedTransitionScope) {
        this.kind = 0
        this.action = action
        this.amount = amount
        this.first = first
        this.second = second
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val kind = this.kind
        // rememberedValue returns this sentinel for a slot that holds nothing yet, so comparing
        // against it detects the first composition.
        val empty = androidx.compose.runtime.Composer.Empty
        val action = this.action
        val second = this.second
        val first = this.first
        when (kind) {
            0 -> {
                val text = first as String
                val style = second as androidx.compose.animation.SharedTransitionScope
                val composer = p1 as androidx.compose.runtime.Composer
                val changed = p2 as Int
                // Example: changed = 2 gives (2 and 3) == 2, so the parameters count as unchanged
                // and shouldExecute may return false, which leads to skipToGroupEnd; changed = 0
                // forces the body to run.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The two rememberedValue calls read consecutive slots, the interaction source
                    // first and the click handler second; the order must not change between
                    // recompositions or each slot would be read back as the other's type.
                    val remembered = composer.rememberedValue()
                    val interactionSource = (if (remembered === empty) ad.l_2.v(composer) else remembered) as androidx.compose.foundation.interaction.MutableInteractionSource
                    val actionChanged = composer.changedInstance(action)
                    var onClick = composer.rememberedValue()
                    // The handler is rebuilt whenever a different action instance arrives, so the
                    // icon never keeps calling a stale callback.
                    if (actionChanged || onClick === empty) {
                        onClick = ClickAction(action, 9)
                        composer.updateRememberedValue(onClick)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val clickHandler = onClick as () -> Any?
                    ComponentComposables.animatedAppIcon(
                        p3.l_2.l(androidx.compose.ui.Modifier, interactionSource, null, false, null, clickHandler, 28), amount, false,
                        text, style, null, null, composer, 3072, 272
                    )
                } else {
                    // Skipping leaves this group's previous output in place.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val scope = first as o0.b_2
                val modifier = second as androidx.compose.ui.Modifier
                val composer = p1 as androidx.compose.runtime.Composer
                // Unlike the other kinds, this branch ignores p2 and always runs, passing a value
                // computed from the constant 1 instead of the incoming flags.
                val i = d5.t_2.G(1)
                m0.h_2.e(scope, amount, action, modifier, composer, i)
                return Unit
            }
            else -> {
                val height = first as kotlin.jvm.internal.w_2
                val floatState = second as androidx.compose.runtime.MutableFloatState
                val composer = p1 as androidx.compose.runtime.Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Outer column node
                    val columnPolicy = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.Top, androidx.compose.ui.Alignment.Start, composer, 0)
                    // The key hash, the composition locals and the materialized modifier are read
                    // before the node starts and are applied to it right after.
                    val columnKey = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val columnLocals = composer.currentCompositionLocalMap
                    val baseModifier = androidx.compose.ui.Modifier
                    val columnModifier = composer.materialize(baseModifier)
                    val nodeFactory = q6.g_2.b
                    composer.startReusableNode()
                    // On the first composition at this position a node is created with
                    // nodeFactory; otherwise the existing node is reused and the setters below
                    // update it in place.
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    // The setters run in a fixed order: measure policy, locals, key hash, then
                    // modifier; the box below repeats the same sequence with the same setter
                    // objects.
                    val setMeasurePolicy = q6.g_2.f
                    d5.t_2.D(composer, columnPolicy, setMeasurePolicy)
                    val setLocals = q6.g_2.e
                    d5.t_2.D(composer, columnLocals, setLocals)
                    val boxedKey: Int = columnKey
                    val setKeyHash = q6.g_2.g
                    d5.t_2.q(composer, boxedKey, setKeyHash)
                    val applyKeyHash = q6.g_2.h
                    d5.t_2.z(composer, applyKeyHash)
                    val setModifier = q6.g_2.d
                    d5.t_2.D(composer, columnModifier, setModifier)
                    // Inner box node
                    val boxBase = x3.c_2.I(baseModifier)
                    val boxPolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
                    val boxKey = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val boxLocals = composer.currentCompositionLocalMap
                    val boxModifier = composer.materialize(boxBase)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    d5.t_2.D(composer, boxPolicy, setMeasurePolicy)
                    d5.t_2.D(composer, boxLocals, setLocals)
                    h.o.l(boxKey, composer, setKeyHash, composer, applyKeyHash)
                    d5.t_2.D(composer, boxModifier, setModifier)
                    val sizedModifier = androidx.compose.foundation.layout.b_2.f(baseModifier, height.a)
                    // This remembered slot follows the node setup, so it lives inside the box; the
                    // handler is rebuilt only when action changes identity, and floatState is
                    // captured when the handler is built.
                    val actionChanged = composer.changedInstance(action)
                    var pointerHandler = composer.rememberedValue()
                    if (actionChanged || pointerHandler === empty) {
                        pointerHandler = g4.f0_2(3, action, floatState)
                        composer.updateRememberedValue(pointerHandler)
                    }
                    val inputModifier = k6.h0_2.b(sizedModifier, Unit, pointerHandler as PointerInputEventHandler)
                    val insets = x3.e0_2(0, 0)
                    val defaultSize = a8_2.a
                    val colors = a8_2.d(y5.p_2.i, composer)
                    z4.q_2.c(
                        l5.l_2.c(-2081252791, MarkdownToolbarContent(1, amount), composer), inputModifier, t0.b_2.e,
                        t0.b_2.f, 0.0f, insets, colors, composer, 3462, 144
                    )
                    // The first endNode closes the inner box and the second closes the outer
                    // column, matching the two startReusableNode calls; dropping either would
                    // unbalance the node tree.
                    composer.endNode()
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
