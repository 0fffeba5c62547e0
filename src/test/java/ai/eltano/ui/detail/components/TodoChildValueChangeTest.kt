package ai.eltano.ui.detail.components

import ai.eltano.server.model.SubTaskItem
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import org.junit.Assert.assertEquals
import org.junit.Test

/** Typing in a todo's subtask: a newline splits it into a new child below. */
class TodoChildValueChangeTest {

    private val items = mutableStateListOf(SubTaskItem(id = 1, name = "milk"), SubTaskItem(id = 2, name = "eggs"))
    private val snapshots = mutableListOf<List<*>>()
    private val texts = mutableStateMapOf<Int, TextFieldValue>()
    private val nextId = mutableIntStateOf(-1)
    private val pendingFocus = mutableStateOf<Int?>(null)

    /**
     * The old field value is the child's current name, and a null name becomes an empty string.
     */
    private fun change(childId: Int) = TodoChildValueChange(
        childId, items, { snapshots.add(it as List<*>); Unit }, texts, TextFieldValue(items.first { it.id == childId }.name ?: ""),
        items.first { it.id == childId }, nextId, pendingFocus, mutableStateOf<Any?>(null),
    )

    @Test
    fun newlineSplitsTheChildAndFocusesTheNewOne() {
        change(1)(TextFieldValue("milk\nbread"))
        assertEquals(listOf("milk", "bread", "eggs"), items.map { it.name })
        assertEquals(listOf(1, -1, 2), items.map { it.id })
        assertEquals(-2, nextId.intValue)
        assertEquals(-1, pendingFocus.value)
        // A split publishes the list twice, while the plain rename below publishes it once.
        assertEquals(2, snapshots.size)
    }

    @Test
    fun plainTypingRenamesOnlyThatChild() {
        change(2)(TextFieldValue("eggs x6"))
        assertEquals(listOf("milk", "eggs x6"), items.map { it.name })
        assertEquals(-1, nextId.intValue)
        assertEquals(1, snapshots.size)
    }
}
