/*
 * Snapshot of the text cursor's block type, heading level and bold, italic and underline flags,
 * where the defaults mean no block.
 */
package ai.eltano.ui.markdown

data class BlockState(
    val blockType: String = "",
    val headingLevel: Int? = null,
    val isBold: Boolean = false,
    val isItalic: Boolean = false,
    val isUnderline: Boolean = false
) {
    /**
     * 判断是否为指定级别的标题
     */
    fun isHeadingLevel(level: Int): Boolean {
        return blockType == "heading" && headingLevel == level
    }
}
