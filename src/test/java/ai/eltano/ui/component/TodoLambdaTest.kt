package ai.eltano.ui.component

import ai.eltano.server.model.SubTaskItem
import ai.eltano.server.model.TodoInfo
import app.card.Card
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The card-list update of a todo's completion (TodoLambda kind 3) and of its pin (kind 2). */
class TodoLambdaTest {

    private fun card(todoInfo: TodoInfo?, pinned: Boolean) = Card(
        7, "Call the dentist", null, null, null, null, null, null, null, todoInfo, null, pinned, null, null, null,
        null, null, false, null, null, false, null,
    )

    /**
     * One open child and one done child, so completing has to change the first, and reopening can
     * be checked for leaving both untouched.
     */
    private val children = listOf(SubTaskItem(1, "find number", isCompleted = false), SubTaskItem(2, "book", isCompleted = true))

    @Test
    fun completingMarksEveryChildDoneAndUnpins() {
        val before = card(TodoInfo(3, name = "dentist", isCompleted = false, children = children), pinned = true)
        val after = TodoLambda(true, 3).invoke(before) as Card
        assertEquals(true, after.todoInfo!!.isCompleted)
        assertTrue(after.todoInfo!!.children!!.all { it.isCompleted == true })
        // Completing also clears the pin, even though the card started out pinned.
        assertFalse(after.isPinned)
    }

    @Test
    fun reopeningKeepsChildrenAndPin() {
        val before = card(TodoInfo(3, isCompleted = true, children = children), pinned = true)
        val after = TodoLambda(false, 3).invoke(before) as Card
        assertEquals(false, after.todoInfo!!.isCompleted)
        // Reopening does not reset the children: the list compares equal to the original, with
        // "book" still done.
        assertEquals(children, after.todoInfo!!.children)
        assertTrue(after.isPinned)
    }

    @Test
    fun completingACardWithoutTodoCreatesACompletedOneAndPinFlagIsSetByKind2() {
        val after = TodoLambda(true, 3).invoke(card(null, pinned = false)) as Card
        assertEquals(true, after.todoInfo!!.isCompleted)
        assertTrue((TodoLambda(true, 2).invoke(after) as Card).isPinned)
    }
}
