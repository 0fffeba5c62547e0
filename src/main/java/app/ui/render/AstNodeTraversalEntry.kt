/*
 * Pairs a parsed node with a visited flag and an optional format index.
 */
package app.ui.render

import markdown.ast.ParsedNodeKey

data class AstNodeTraversalEntry(
    @JvmField val astNode: ParsedNodeKey,
    @JvmField val isVisited: Boolean,
    @JvmField val formatIndex: Int?
)
