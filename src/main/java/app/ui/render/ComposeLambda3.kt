/*
 * Runs one of three composable bodies chosen by kind, each receiving a parameter, the Composer and
 * the changed flags. Kind 0 passes the node in extra to the lambda in content. Kind 1 emits a
 * layout node with the modifier in content and runs the lambda in extra inside it. Other kinds
 * render one string from the array in extra.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.ui.render

import markdown.ast.ParsedNodeKey
import blocks.BlockText
import blocks.RenderScope
import blocks.StyleResolver
import androidx.compose.runtime.Composer
import r6.h1_2
import camera.usecase.x1_2
import x3.t_2
import androidx.compose.ui.materialize

class ComposeLambda3(
  @JvmField val kind: Int,
  @JvmField val content: Any?,
  @JvmField val extra: Any?,
) : Function3<Any?, Any?, Any?, Any?> {
  override fun invoke(p0: Any?, p1: Any?, p2: Any?): Any? {
    when (kind) {
      0 -> {
        val composer = p1 as Composer
        val changed = (p2 as Number).toInt()
        // Example: changed 16 gives 16 and 0x11 = 16, so the group is skipped when the composer
        // allows it; changed 17 gives 17 and the lambda runs.
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          (content as androidx.compose.runtime.internal.ComposableLambda).invoke(extra as ParsedNodeKey, composer, 0)
        }
      }
      1 -> {
        val scope = p0 as RenderScope
        val composer = p1 as Composer
        var changed = (p2 as Number).toInt()
        // When bits 1-2 are unset, the scope's state is unknown, so it is compared: 4 if changed,
        // 2 if not. Example: changed 16 with an unchanged scope becomes 18, which skips when the
        // composer is skipping.
        if ((changed and 6) == 0) {
          changed = changed or (if (composer.changedInstance(scope)) 4 else 2)
        }
        if ((changed and 0x13) == 18 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val scopeChanged = changed and 0xe
          val style = StyleResolver.resolveDefaults(StyleResolver.currentStyle(scope, composer))
          val density = composer.consume(h1_2.h) as androidx.compose.ui.unit.Density
          // Throws NullPointerException if the resolved style carries no spacing.
          val spacing = style.spacing!!
          val spacingDp = density.s(spacing.a)
          val modifier = content as androidx.compose.ui.Modifier
          val arrangement = x3.h_2.g(spacingDp)
          val columnContent = extra as Function3<Any?, Any?, Any?, Any?>
          // Layout node whose children are spaced by the resolved style spacing
          val measurePolicy = t_2.a(arrangement, androidx.compose.ui.Alignment.Start, composer, 0)
          val compoundKeyHash = composer.compositeKeyHashCode.hashCode()
          val localMap = composer.currentCompositionLocalMap
          val materialized = composer.materialize(modifier)
          val factory = q6.g_2.b
          composer.startReusableNode()
          // A new node is created only on first insertion; on recomposition the existing node is
          // reused. endNode below must close either case.
          if (composer.inserting) {
            composer.createNode(factory)
          } else {
            composer.useNode()
          }
          d5.t_2.D(composer, measurePolicy, q6.g_2.f)
          d5.t_2.D(composer, localMap, q6.g_2.e)
          val setCompositeKeyHash = q6.g_2.g
          if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
            x1_2.i(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
          }
          d5.t_2.D(composer, materialized, q6.g_2.d)
          columnContent.invoke(scope, composer, scopeChanged)
          composer.endNode()
        }
      }
      else -> {
        val index = (p0 as Number).toInt()
        val composer = p1 as Composer
        val changed = (p2 as Number).toInt()
        if (((if ((changed and 6) == 0) changed or (if (composer.changed(index)) 4 else 2) else changed) and 0x13) == 18
            && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val scope = content as RenderScope
          val items = extra as Array<String>
          // The index wraps with modulo, so index 5 over three strings shows items[2]. An empty
          // array makes the modulo throw ArithmeticException.
          BlockText.text(scope, items[index % items.size], null, null, 0, false, 0, composer, 0)
        }
      }
    }
    return Unit
  }
}
