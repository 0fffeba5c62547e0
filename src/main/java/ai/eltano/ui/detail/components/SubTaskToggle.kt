/*
 * Builds a no-argument callback that works in one of two modes, picked by which public constructor
 * is used. The sub-task mode flips a completion flag and, when asked, writes the new value into
 * the state list. It then reports the sub-task id and the new value through a two-argument
 * callback. The RecordingSync mode returns whether the last sample's index falls among the final
 * three of the paging count. All fields are set once, and each invoke reads them again.
 */
package ai.eltano.ui.detail.components

import ai.eltano.server.model.SubTaskItem
import lazy.RecordingSync
import lazy.Sample
import androidx.compose.runtime.MutableState
import runtime.StateValue
import snapshot.StateList

/**
 * Both public constructors fill the same six fields: variant 0 for the sub-task toggle and variant
 * 1 for the paging check. target, payload and subject are cast back to their real types inside
 * invoke.
 */
class SubTaskToggle private constructor(
    @JvmField val variant: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
    @JvmField val firstFlag: Boolean,
    @JvmField val secondFlag: Boolean,
    @JvmField val subject: Any?,
) : () -> Any {

    /**
     * The argument order differs from the fields: items becomes payload and state becomes subject.
     */
    constructor(listState: RecordingSync, items: List<*>, firstFlag: Boolean, secondFlag: Boolean,
                state: androidx.compose.runtime.MutableState<*>) : this(1, listState, items, firstFlag, secondFlag, state)

    override fun invoke(): Any {
        when (variant) {
            0 -> {
                val subTasks = target as StateList<SubTaskItem>
                val onToggle = payload as Function2<Any?, Any?, Any?>
                val subTask = subject as SubTaskItem
                // checked is the negation of firstFlag, so with firstFlag false the callback
                // receives true.
                val checked = !firstFlag
                val iterator = subTasks.listIterator()
                var index = 0
                // Position of the toggled sub-task in the list, or -1 if it is not there.
                while (true) {
                    if (!iterator.hasNext()) {
                        index = -1
                        break
                    }
                    if (iterator.next().id == subTask.id) {
                        break
                    }
                    index++
                }
                // The list is written only when secondFlag is set and the id was found. For ids
                // [a, b, c], toggling b writes index 1. onToggle runs either way, even if the id
                // is missing.
                if (secondFlag && index >= 0) {
                    subTasks.set(index, subTasks.get(index).copy(completed = checked))
                }
                onToggle.invoke(subTask.id, checked)
                return Unit
            }
            else -> {
                val listState = target as RecordingSync
                val items = payload as List<*>
                val flagState = subject as StateValue<*>
                val pagingInfo = listState.pagingInfo()
                val pagerState = listState.pager
                var count = pagingInfo.count
                val lastSample = (pagingInfo.samples as List<*>).lastOrNull() as Sample?
                val lastIndex = if (lastSample != null) lastSample.index else -1
                var result = true
                val nextIndex = lastIndex + 1
                val rowCount = pagerState.rowPlacer.count()
                val columnCount = pagerState.columnPlacer.count()
                val size = items.size
                // The flag is read and cast before any condition is tested, so a non-Boolean value
                // throws even when items is empty.
                val flagValue = flagState.value as Boolean
                // True only when the last visible item lies within the final three items.
                if (size != 0 && firstFlag && !secondFlag && count != 0 && (rowCount > 0 || columnCount > 0 || flagValue)) {
                    // Worked example: a count of 20 becomes 17. A last index of 17 gives nextIndex
                    // 18 and stays true, while a last index of 16 gives 17 and turns false.
                    count -= 3
                    if (nextIndex <= count) {
                        result = false
                    }
                } else {
                    // Returns false when items is empty, firstFlag is off, secondFlag is on, or
                    // the count is zero. It also returns false when rows, columns and the flag are
                    // all absent.
                    result = false
                }
                return result
            }
        }
    }

    constructor(firstFlag: Boolean, subTasks: StateList<SubTaskItem>, secondFlag: Boolean,
                onToggle: Function2<*, *, *>, subTask: SubTaskItem) :
            this(0, subTasks, onToggle, firstFlag, secondFlag, subTask)
}
