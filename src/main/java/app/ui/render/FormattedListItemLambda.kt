/*
 * Renders a list item's node through the given composable renderer, or an empty-string call when
 * the node has no first child. The node is the second parameter, so its changed bits sit at bits
 * 4-6. The two kinds differ only in their group keys.
 */
package app.ui.render

import markdown.ast.ParsedNodeKey
import androidx.compose.runtime.Composer
import ui.text.keyboard.j0_2
import androidx.compose.runtime.internal.ComposableLambda

class FormattedListItemLambda(
  @JvmField val renderer: ComposableLambda,
  @JvmField val kind: Int,
) : (Any?, Any?, Any?, Any?) -> Unit {
  override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
    when (kind) {
      0 -> {
        val node = p2 as ParsedNodeKey
        val composer = p3 as Composer
        var changed = (p4 as Number).toInt()
        // Example: changed 0 with a changed node becomes 32. Then 32 and 0x91 = 0, not 144, so the
        // body runs. Changed 144 skips while the composer is skipping.
        if ((changed and 0x30) == 0) {
          changed = changed or (if (composer.changedInstance(node)) 32 else 16)
        }
        if ((changed and 0x91) == 144 && composer.skipping) {
          composer.skipToGroupEnd()
        } else if (node.links.firstChild == null) {
          // Separate group keys per branch make a switch between empty and filled content replace
          // the group rather than reuse mismatched slots.
          composer.startReplaceGroup(-1162631361)
          j0_2.b("", null, null, null, 0, false, 0, 0, composer, 6, 1022)
          composer.endReplaceGroup()
        } else {
          composer.startReplaceGroup(-1162586318)
          // Shifting right by 3 moves the node's bits from slot 1 to slot 0 for the renderer; for
          // example 32 becomes 4.
          val nodeChanged = changed shr 3 and 0xe
          renderer.invoke(node, composer, nodeChanged)
          composer.endReplaceGroup()
        }
      }
      else -> {
        val node = p2 as ParsedNodeKey
        val composer = p3 as Composer
        var changed = (p4 as Number).toInt()
        if ((changed and 0x30) == 0) {
          changed = changed or (if (composer.changedInstance(node)) 32 else 16)
        }
        if ((changed and 0x91) == 144 && composer.skipping) {
          composer.skipToGroupEnd()
        } else if (node.links.firstChild == null) {
          composer.startReplaceGroup(-1162158177)
          j0_2.b("", null, null, null, 0, false, 0, 0, composer, 6, 1022)
          composer.endReplaceGroup()
        } else {
          composer.startReplaceGroup(-1162113134)
          val nodeChanged = changed shr 3 and 0xe
          renderer.invoke(node, composer, nodeChanged)
          composer.endReplaceGroup()
        }
      }
    }
    return Unit
  }
}
