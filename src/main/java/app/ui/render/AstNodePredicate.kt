/*
 * Tests whether a parsed node's key is an instance of a particular markdown node type, chosen by
 * an integer kind. The companion holds one shared instance per kind.
 */
package app.ui.render

import ast.BlockQuote
import ast.Link
import ast.ListItem
import ast.Paragraph
import markdown.ast.ParsedNodeKey
import ast.ThematicBreak

class AstNodePredicate(@JvmField val kind: Int) : (ParsedNodeKey) -> Boolean {
  override fun invoke(node: ParsedNodeKey): Boolean = when (kind) {
    0 -> node.key is Paragraph
    1 -> node.key is ListItem
    2 -> node.key is BlockQuote
    3 -> node.key is ThematicBreak
    4 -> node.key is Link
    5 -> node.key is BlockQuote
    else -> node.key is ThematicBreak
  }

  companion object {
    @JvmField val PARAGRAPH = AstNodePredicate(0)

    @JvmField val LIST_ITEM_TYPE = AstNodePredicate(1)

    @JvmField val BLOCK_QUOTE_TYPE = AstNodePredicate(2)

    @JvmField val THEMATIC_BREAK_TYPE = AstNodePredicate(3)

    @JvmField val LINK_TYPE = AstNodePredicate(4)

    /**
     * Kind 5 tests BlockQuote like kind 2, and kind 6 reaches the else branch, which tests
     * ThematicBreak like kind 3.
     */
    @JvmField val BLOCK_QUOTE_FILTER = AstNodePredicate(5)

    @JvmField val THEMATIC_BREAK_FILTER =
      AstNodePredicate(6)
  }
}
