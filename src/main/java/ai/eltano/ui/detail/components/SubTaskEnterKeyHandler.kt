/*
 * Handles key events on the title field. A key-down of Enter or NumPadEnter moves focus into the
 * subtask list and is consumed; if the list is empty, it first creates an empty subtask. Any other
 * event is only logged and passed on by returning false.
 */
package ai.eltano.ui.detail.components

import ai.eltano.server.model.SubTaskItem
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent as KeyInput
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.snapshots.SnapshotStateList
import timber.log.Timber

class SubTaskEnterKeyHandler(
    public val subTasks: SnapshotStateList<Any?>,
    public val states: SnapshotStateMap<Any?, Any?>,
    public val onChange: (Any?) -> Any?,
    public val selectedId: MutableState<Any?>,
    public val selectionLength: MutableState<Any?>,
    public val counter: MutableIntState,
) : (KeyInput) -> Boolean {
    public override operator fun invoke(keyInput: KeyInput): Boolean {
        val event = keyInput
        // Every event is logged with its type before any check, including events that are not
        // handled.
        Timber.d("onPreviewKeyEvent ${
                when (event.type) {
                    KeyEventType.KeyUp -> "KeyUp"
                    KeyEventType.KeyDown -> "KeyDown"
                    KeyEventType.Unknown -> "Unknown"
                    else -> "Invalid"
                }
            }")
        // Enter on the title: focus the first subtask, or start a new empty one
        if (event.type == KeyEventType.KeyDown && (
                event.key == Key.Enter
             || event.key == Key.NumPadEnter)
        ) {
            if (subTasks.isEmpty()) {
                // The new id is the counter's current value, and the counter is then lowered by
                // one: a counter of -1 gives id -1 and leaves -2 for the next row.
                val nextId = counter.intValue
                counter.intValue = counter.intValue - 1
                subTasks.add(SubTaskItem(nextId, ""))
                states.put(
                    nextId, TextFieldValue(
                        ""
                    )
                )
                // The list is reported only after the row and its empty TextFieldValue are both in
                // place, so the reported copy contains the new row.
                onChange.invoke(subTasks.toList())
                selectedId.value = nextId
                selectionLength.value = 0
            } else {
                val firstTask = subTasks.first() as SubTaskItem
                val taskState = (states[firstTask.id] as TextFieldValue?)
                // Carriage returns are removed before measuring, so a name "x\r\ny" gives a
                // selectionLength of 3.
                val content = (taskState?.text ?: (firstTask.name ?: "")).replace("\r", "")
                selectedId.value = firstTask.id
                selectionLength.value = content.length
            }
            return true
        } else {
            return false
        }
    }
}
