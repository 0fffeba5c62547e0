/*
 * Exercises splitSubTask, which cuts one sub-task's name at a cursor position and inserts the tail
 * as a new item directly after it. Each test builds Compose state holders (the list, a map of
 * field values, a temporary-id counter, a focus id and a focus cursor) plus a publish callback,
 * then reads them back. A split uses one temporary id, counting down from -1, and moves focus to
 * the new item. An id missing from the list leaves every holder and the callback untouched.
 */
package ai.eltano.ui.detail.components

import ai.eltano.server.model.SubTaskItem
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Enter inside a todo's sub-task splits it in two (DetailComponents.splitSubTask). */
class SplitSubTaskTest {

    @Test
    fun splitsAtTheCursorAndInsertsTheTailBelowWithANewNegativeId() {
        val first = SubTaskItem(id = 7, name = "Buy milk")
        val last = SubTaskItem(id = 8, name = "Call Ann")
        val subTasks = mutableStateListOf(first, last)
        // The stored value ends in a carriage return, yet neither the head "Buy " nor the tail
        // "milk" keeps it.
        val values = mutableStateMapOf(7 to TextFieldValue("Buy milk\r"))
        val nextTempId = mutableIntStateOf(-1)
        val focusId = mutableStateOf<Int?>(null)
        val focusCursor = mutableStateOf<Int?>(3)
        var published: List<SubTaskItem>? = null

        // The last argument 4 is the cut position: "Buy milk" becomes "Buy " and "milk", and the
        // head's field value gets its cursor at 4.
        splitSubTask(subTasks, values, 7, { published = it }, first, nextTempId, focusId, focusCursor, 4)

        assertEquals(listOf("Buy ", "milk", "Call Ann"), subTasks.map { it.name })
        assertEquals(listOf(7, -1, 8), subTasks.map { it.id })
        assertEquals(subTasks.toList(), published)
        assertEquals(-2, nextTempId.intValue)
        assertEquals(TextFieldValue("Buy ", TextRange(4)), values[7])
        assertEquals(-1, focusId.value)
        assertNull(focusCursor.value)
    }

    @Test
    fun aSubTaskNoLongerInTheListChangesNothing() {
        val gone = SubTaskItem(id = 3, name = "old")
        val subTasks = mutableStateListOf(SubTaskItem(id = 4, name = "kept"))
        val nextTempId = mutableIntStateOf(-5)
        var called = false

        splitSubTask(subTasks, mutableStateMapOf(), 3, { called = true }, gone, nextTempId, mutableStateOf(null), mutableStateOf(null), 1)

        assertEquals(listOf("kept"), subTasks.map { it.name })
        assertEquals(-5, nextTempId.intValue)
        assertTrue(!called)
    }
}
