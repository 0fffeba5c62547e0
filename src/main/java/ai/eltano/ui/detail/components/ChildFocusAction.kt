/*
 * Handles a keyboard action on a sub-task field by passing the sub-task list, its per-id text
 * values, the id counter and the two focus states to splitSubTask, together with the field's
 * cursor position. It holds no state of its own beyond the references it was built with.
 */
package ai.eltano.ui.detail.components

import ai.eltano.server.model.SubTaskItem
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.text.input.TextFieldValue

internal class ChildFocusAction(
    private val itemMap: SnapshotStateMap<Int, TextFieldValue>,
    private val itemId: Int,
    private val items: SnapshotStateList<SubTaskItem>,
    private val onChange: Function1<Any?, Any?>,
    private val subTask: SubTaskItem,
    private val requester: MutableIntState,
    private val pendingFocus: MutableState<Int?>,
    private val textState: MutableState<Any?>
) : Function1<Any?, Any?> {

    override fun invoke(event: Any?): Any? {
        event as KeyboardActionScope
        // The start of the current selection is the split point. If no text value is stored for
        // itemId, the cursor counts as 0.
        val cursorOffset = itemMap[itemId]?.selection?.let { range ->
            range.start
        } ?: 0
        @Suppress("UNCHECKED_CAST")
        splitSubTask(
            subTasks = items,
            subTaskValues = itemMap,
            id = itemId,
            onSubTasksChange = onChange as (List<SubTaskItem>) -> Unit,
            subTask = subTask,
            nextTempId = requester,
            focusSubTaskId = pendingFocus,
            focusCursor = textState as MutableState<Int?>,
            cursor = cursorOffset
        )
        return Unit
    }
}
