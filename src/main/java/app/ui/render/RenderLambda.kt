/*
 * Bodies chosen by kind over one stored value. Kinds 0 and 4 render markdown through
 * MarkdownRenderer, and kinds 1 to 3 pass something taken from the stored object to l4 helpers.
 * Kind 5 calls the stored value as a composable function. The last kind animates two values from
 * the stored n3.s1_2 and returns a Modifier instead of Unit.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.ui.render

import android.app.RemoteAction
import android.graphics.drawable.Drawable
import ast.AstNode
import androidx.compose.runtime.Composer
import markdownrender.MarkdownRenderer
import markdownstate.MarkdownState
import androidx.compose.ui.Modifier
import richtext.RichTextScope

class RenderLambda(
    @JvmField val value: Any?,
    @JvmField val kind: Int,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?
    ): Any? = when (kind) {
        0 -> {
            val heading = p1 as AstNode
            val composer = p2 as Composer
            var bits = (p3 as Number).toInt()
            if ((bits and 6) == 0) {
                bits = bits or (if (composer.changedInstance(heading)) 4 else 2)
            }
            if ((bits and 0x13) == 0x12 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Shifting by 3 moves the node's change bits from the first parameter slot (mask
                // 14) to the second (0x70), because the node is renderNode's second argument. For
                // example, changed 4 becomes 32.
                MarkdownRenderer.renderNode(value as RichTextScope, heading, composer, (bits shl 3) and 0x70)
            }
            Unit
        }
        1 -> {
            val item = (p1 as y5.p_2).a
            val composer = p2 as Composer
            var flags = (p3 as Number).toInt()
            if ((flags and 6) == 0) {
                // The item is compared with changed, by value, unlike kind 0's instance check.
                flags = flags or (if (composer.changed(item)) 4 else 2)
            }
            if (composer.shouldExecute((flags and 0x13) != 0x12, flags and 1)) {
                l4.k_2.b((value as j4.d_2).c, item, composer, (flags shl 3) and 0x70)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        2 -> {
            p1 as y5.p_2
            val composer = p2 as Composer
            val flags = (p3 as Number).toInt()
            // Mask 0x11 ignores the argument, so the body is skipped only when the caller set 16
            // and bit 1 is clear.
            if (composer.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                l4.p_2.a.a(value as Drawable, composer, 48)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        3 -> {
            p1 as y5.p_2
            val composer = p2 as Composer
            val flags = (p3 as Number).toInt()
            if (composer.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                l4.p_2.a.b((value as RemoteAction).icon, composer, 48)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        4 -> {
            val source = p1 as RichTextScope
            val composer = p2 as Composer
            var flags = (p3 as Number).toInt()
            if ((flags and 6) == 0) {
                flags = flags or (if (composer.changedInstance(source)) 4 else 2)
            }
            if (composer.shouldExecute((flags and 0x13) != 0x12, flags and 1)) {
                // The scope is renderMarkdown's first argument, so its bits stay in place under
                // mask 14 instead of being shifted.
                MarkdownRenderer.renderMarkdown(source, (value as MarkdownState).content, null, composer, flags and 14)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        5 -> {
            p1 as a5.a2_2
            val composer = p2 as Composer
            val flags = (p3 as Number).toInt()
            // Same test as kinds 2 and 3. The stored value must then accept a composer and flags,
            // and it is called with flags 0.
            if (composer.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                (value as (Any?, Any?) -> Any?)(composer, 0)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        else -> {
            val modifier = p1 as Modifier
            val composer = p2 as Composer
            (p3 as Number).toInt()
            composer.startReplaceGroup(-1498516085)
            val spatialSpec = z4.u4_2.v(c5.x_2.FastSpatial, composer)
            val effectsSpec = z4.u4_2.v(c5.x_2.FastEffects, composer)
            val callbacks = value as n3.s1_2
            val transitionSpec = n3.e_2.j
            val currentState = callbacks.a
            val targetState = callbacks.d
            val isDragged = currentState.s() as Boolean
            composer.startReplaceGroup(-1553362193)
            val full = 1.0f
            // The first pair maps each Boolean to 1.0 when true and 0.8 when false, so a true
            // current state with a false target gives 1.0 and 0.8.
            val hoverScale = if (isDragged) 1.0f else 0.8f
            composer.endReplaceGroup()
            val successHover = hoverScale
            val isHovered = targetState.value as Boolean
            composer.startReplaceGroup(-1553362193)
            val hoverTarget = if (isHovered) 1.0f else 0.8f
            composer.endReplaceGroup()
            val activeHover = hoverTarget
            callbacks.f()
            composer.startReplaceGroup(386845748)
            composer.endReplaceGroup()
            // Both animated values come from n3.v1_2.d with the same transitionSpec: the first
            // uses the spatial spec and the second the effects spec.
            val scaleState = n3.v1_2.d(callbacks, successHover, activeHover, spatialSpec, transitionSpec, composer, 0x30000)
            val dragged = callbacks.a.s() as Boolean
            composer.startReplaceGroup(2073045083)
            // The second pair uses 0.0 instead of 0.8 for false.
            val d0 = if (dragged) 1.0f else 0.0f
            composer.endReplaceGroup()
            val failureHover = d0
            val hovered = targetState.value as Boolean
            composer.startReplaceGroup(2073045083)
            val e0 = if (!hovered) 0.0f else full
            composer.endReplaceGroup()
            val activeHover2 = e0
            callbacks.f()
            composer.startReplaceGroup(-281714272)
            composer.endReplaceGroup()
            val rollerHeight = n3.v1_2.d(callbacks, failureHover, activeHover2, effectsSpec, transitionSpec, composer, 0x30000)
            // The first animated value is passed twice, as the second and third arguments, and the
            // second value as the fourth. The Modifier that y5.w_2.r returns is this kind's
            // result.
            val result = y5.w_2.r(
                modifier,
                (scaleState.j.value as Number).toFloat(),
                (scaleState.j.value as Number).toFloat(),
                (rollerHeight.j.value as Number).toFloat(),
                0.0f,
                null,
                131064
            )
            composer.endReplaceGroup()
            result
        }
    }
}
