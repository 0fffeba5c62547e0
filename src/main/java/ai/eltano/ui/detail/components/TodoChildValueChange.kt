/*
 * Handles a text change in a sub-task field and keeps the per-id text map, the shared sub-task
 * list and onChange in step. A typed newline splits the sub-task in two: the second part gets a
 * fresh id from requester, and focus on it is requested through pendingFocus. Any other change
 * only renames the sub-task. Carriage returns are removed first.
 */
package ai.eltano.ui.detail.components

import ai.eltano.server.model.SubTaskItem
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import timber.log.Timber

internal class TodoChildValueChange(
    private val childId: Int,
    private val items: SnapshotStateList<SubTaskItem>,
    private val onChange: Function1<Any?, Any?>,
    private val childTexts: SnapshotStateMap<Int, TextFieldValue>,
    private val value: TextFieldValue,
    private val subTask: SubTaskItem,
    private val requester: MutableIntState,
    private val pendingFocus: MutableState<Int?>,
    private val focusState: MutableState<Any?>
) : Function1<Any?, Any?> {

    override fun invoke(event: Any?): Any? {
        val tfv = event as TextFieldValue
        val t = tfv.text.replace("\r", "")
        val nlIdx = t.indexOf('\n')
        val logger = Timber.Forest
        logger.d("TodoChild onValueChange: childId=$childId text='${t.take(20)}' newlineIndex=$nlIdx sel=${tfv.selection}")
        if (nlIdx >= 0) {
            // A newline splits the child: the text before it stays, the rest becomes a new child below.
            val tb = t.substring(0, nlIdx)
            val ta = t.substring(nlIdx + 1)
            logger.d("TodoChild SPLIT: before='$tb' after='$ta'")

            val clean = tb.replace("\r", "").replace("\n", "")
            // Example: "buy milk\neggs" keeps "buy milk" here with the cursor at its end, 8, and
            // gives "eggs" to the new sub-task. Only the first newline splits, so any later
            // newlines stay in the new text.
            val pos = tb.length.coerceIn(0, clean.length)

            val newTFV = value.copy(
                text = clean,
                selection = TextRange(pos, pos)
            )
            childTexts[childId] = newTFV

            // If the sub-task is no longer in the list, only the map entry changes.
            val idx = items.indexOfFirst { it.id == subTask.id }
            if (idx >= 0) {
                items[idx] = items[idx].copy(name = clean)
                onChange(items.toList())
            }

            val curIdx = items.indexOfFirst { it.id == subTask.id }
            if (curIdx >= 0) {
                // Hands out the current counter value and then decrements it, so each new sub-task
                // gets an id one lower than the last.
                val nid = requester.intValue
                requester.intValue = requester.intValue - 1
                items.add(curIdx + 1, SubTaskItem(id = nid, name = ta))
                // onChange fires twice per split: once with the rename and once with the insert.
                onChange(items.toList())

                pendingFocus.value = nid
                focusState.value = null
                logger.d("TodoChild NEW child created: newId=$nid pendingFocus=$nid")
            }
        } else {
            childTexts[childId] = tfv
            val idx = items.indexOfFirst { it.id == subTask.id }
            if (idx >= 0) {
                items[idx] = items[idx].copy(name = t)
                onChange(items.toList())
            }
        }
        return Unit
    }
}
