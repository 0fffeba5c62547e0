/*
 * Handles key presses inside one subtask row. Enter splits the row at the cursor. Backspace at the
 * start of the row deletes the row if it is empty; if the row has text, it only moves focus to the
 * end of the previous row or of the title. The handler returns true when it consumed the event and
 * false to let the text field process it. When no previous row exists, focus goes to the title
 * through titleFocused and titleSelection instead of selectedId and selectionLength.
 */
package ai.eltano.ui.detail.components

import ai.eltano.server.model.SubTaskItem
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent as KeyInput
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.text.input.TextFieldValue as ModalState

class SubTaskDeleteKeyHandler(
    public val states: SnapshotStateMap<Any?, Any?>,
    public val subTaskId: Int,
    public val subTasks: SnapshotStateList<Any?>,
    public val onChange: (Any?) -> Any?,
    public val selectedId: MutableState<Any?>,
    public val selectionLength: MutableState<Any?>,
    public val titleFocused: MutableState<Any?>,
    public val titleValue: MutableState<Any?>,
    public val titleSelection: MutableState<Any?>,
    public val subTask: SubTaskItem,
    public val counter: MutableIntState,
) : (KeyInput) -> Boolean {
    public override operator fun invoke(keyInput: KeyInput): Boolean {
        val event = keyInput
        val targetId = subTaskId
        var res: Boolean = false
        // Any event other than a Backspace key-down lands here. Only a key-down of Enter or
        // NumPadEnter is consumed; everything else, key-up events included, returns false.
        if (event.type != KeyEventType.KeyDown || event.key != Key.Backspace) {
            // Enter inside a subtask is handled at the cursor position
            if (event.type == KeyEventType.KeyDown && (
                    event.key == Key.Enter
                 || event.key == Key.NumPadEnter)
            ) {
                // Without a stored state for this row, the split position defaults to 0.
                val m = (states[targetId] as ModalState?)
                @Suppress("UNCHECKED_CAST")
                splitSubTask(
                    subTasks as SnapshotStateList<SubTaskItem>, states as SnapshotStateMap<Int, ModalState>, subTaskId,
                    onChange as (List<SubTaskItem>) -> Unit, subTask, counter,
                    selectedId as androidx.compose.runtime.MutableState<Int?>,
                    selectionLength as androidx.compose.runtime.MutableState<Int?>,
                    if (m != null) m.selection.start else 0
                )
                res = true
            }
        } else {
            // A missing state is treated as an empty value, so its cursor is at 0 and the row
            // counts as blank.
            val m = (states[targetId] as ModalState?) ?: ModalState("")
            val abstrContent = m.text.replace("\r", "")
            // Backspace only acts when the cursor is at the start of the subtask
            if (m.selection.start != 0) return false
            val index = subTasks.indexOfFirst { (it as SubTaskItem).id == targetId }
            // If the row is no longer in the list, the key is still consumed and nothing else
            // changes.
            if (index < 0) return true
            // Whitespace-only text counts as blank, so such a row is deleted rather than only
            // losing focus.
            if (!abstrContent.isBlank()) {
                val prev = subTasks.getOrNull(index - 1) as SubTaskItem?
                if (prev != null) {
                    selectedId.value = prev.id
                    val firstTaskState = states[prev.id] as ModalState?
                    selectionLength.value = (firstTaskState?.text ?: (prev.name ?: "")).replace("\r", "")
                        .length
                } else {
                    titleFocused.value = true
                    titleSelection.value = (titleValue.value as ModalState).text.length
                }
            } else {
                // Example: with rows [A, B, C] and a blank B at index 1, B and its state are
                // removed, the list becomes [A, C], and index - 1 = 0 selects A with
                // selectionLength set to the length of A's text.
                subTasks.removeAt(index)
                states.remove(targetId)
                // onChange receives a copy of the list, so later edits to subTasks do not change
                // what was reported.
                onChange.invoke(subTasks.toList())
                val prev = subTasks.getOrNull(index - 1) as SubTaskItem?
                if (prev != null) {
                    selectedId.value = prev.id
                    val firstTaskState = states[prev.id] as ModalState?
                    selectionLength.value = (firstTaskState?.text ?: (prev.name ?: "")).replace("\r", "")
                        .length
                } else {
                    // Deleting the first row leaves no previous row, so focus returns to the title
                    // with titleSelection at the end of its text.
                    titleFocused.value = true
                    titleSelection.value = (titleValue.value as ModalState).text.length
                }
            }
            res = true
        }
        return res
    }
}
