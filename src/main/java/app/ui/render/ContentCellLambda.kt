/*
 * Renders a parsed node's content inside a render scope, as a composable lambda whose body is
 * selected by kind. Kind 0 builds a modifier from a remembered ValueMapper and passes it with mode
 * 0. The other kinds pass no modifier and mode 2, and behave identically.
 */
package app.ui.render

import ai.eltano.utils.ValueMapper
import markdown.ast.ParsedNodeKey
import blocks.RenderScope
import androidx.compose.runtime.Composer
import markdown.NodeContent

class ContentCellLambda(
  @JvmField val node: ParsedNodeKey,
  @JvmField val kind: Int
) : Function3<Any?, Any?, Any?, Unit> {
  override fun invoke(p1: Any?, p2: Any?, p3: Any?): Unit {
    when (kind) {
      0 -> {
        val scope = p1 as RenderScope
        val composer = p2 as Composer
        var changed = (p3 as Number).toInt()
        // The scope occupies bits 1-3 of changed. If its state is unknown it is compared now, and
        // changed and 0xe forwards those bits to NodeContent.render.
        if ((changed and 6) == 0) {
          changed = changed or (if (composer.changedInstance(scope)) 4 else 2)
        }
        if ((changed and 0x13) == 18 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          composer.startReplaceGroup(516710153)
          // A ValueMapper(9) is built only when composer.P() yields Composer.Empty and is then handed to
          // composer.m0; otherwise the value from P() is used as it is.
          var semantics = composer.rememberedValue()
          // Storing the mapper keeps the same instance across recompositions, so the modifier is
          // built from an unchanged properties lambda.
          if (semantics === Composer.Empty) {
            semantics = ValueMapper(9)
            composer.updateRememberedValue(semantics)
          }
          val properties = semantics as Function1<Any?, Unit>
          composer.endReplaceGroup()
          val modifier = y6.o.a(androidx.compose.ui.Modifier, false, properties)
          NodeContent.render(scope, node, modifier, composer, changed and 0xe, 0)
        }
      }
      1 -> {
        val scope = p1 as RenderScope
        val composer = p2 as Composer
        var changed = (p3 as Number).toInt()
        if ((changed and 6) == 0) {
          changed = changed or (if (composer.changedInstance(scope)) 4 else 2)
        }
        if ((changed and 0x13) == 18 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // Identical to the else branch below.
          NodeContent.render(scope, node, null, composer, changed and 0xe, 2)
        }
      }
      else -> {
        val scope = p1 as RenderScope
        val composer = p2 as Composer
        var changed = (p3 as Number).toInt()
        if ((changed and 6) == 0) {
          changed = changed or (if (composer.changedInstance(scope)) 4 else 2)
        }
        if ((changed and 0x13) == 18 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          NodeContent.render(scope, node, null, composer, changed and 0xe, 2)
        }
      }
    }
  }
}
