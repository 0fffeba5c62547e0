/*
 * Keeps edit history as a linked stack of jd.c_2 nodes, pushing each new g7.w_2 and trimming the
 * stack by total text length. An edit equal to the top is ignored, one with the same text replaces
 * the top in place, and each pushed edit clears redo.
 */
package ui.text.keyboard

/**
 * Undo/redo history manager for TextField editing.
 */
class TextUndoManager {
    var stackTop: jd.c_2? = null
    var redoTop: jd.c_2? = null
    var totalLength: Int = 0
    var lastEditTime: Long? = null
    var isDirty: Boolean = false

    fun recordEdit(edit: g7.w_2) {
        isDirty = false
        val top = this.stackTop
        if (edit != (top?.c as g7.w_2?)) {
            if (edit.a.b == (top?.c as g7.w_2?)?.a?.b) {
                top?.c = edit
                return
            }
            
            stackTop = jd.c_2(8, top, edit)
            redoTop = null
            // totalLength only grows here, even when old nodes are dropped.
            totalLength += edit.a.b.length
            
            // Past 100000 characters, drop the oldest entry
            var node = stackTop
            // Walks to the second-to-last node and cuts its link, so at most one oldest entry goes
            // per push.
            if (totalLength > 100000 && node?.b != null) {
                while (true) {
                    val next = node?.b as jd.c_2?
                    val afterNext = next?.b as jd.c_2?
                    if (afterNext == null) break
                    node = node?.b as jd.c_2?
                }
                node?.b = null
            }
        }
    }

}
