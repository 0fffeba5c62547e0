package app.cardlist

import ai.eltano.server.model.SubTaskItem
import ai.eltano.server.model.TodoInfo
import app.card.Card
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** Ticking a subtask in the card list changes that child only. */
class SubTaskUpdaterTest {

    private fun card(todo: TodoInfo?) = Card(
        id = 5, title = "Trip", type = null, category = null, label = null, tagList = null,
        audioInfo = null, imageInfoList = null, textInfo = null, todoInfo = todo,
        feedbackType = null, isPinned = false, appleId = null, createdTime = null,
        updatedTime = null, speakerList = null, location = null, isEmptyContent = false,
        contentType = null, processingStatus = null, isQuotaNotEnough = false, timestamp = null,
    )

    @Test
    fun completesOnlyTheNamedChild() {
        val todo = TodoInfo(
            id = 9,
            name = "Pack",
            children = listOf(
                SubTaskItem(id = 1, name = "Passport", isCompleted = false),
                SubTaskItem(id = 2, name = "Charger", isCompleted = false),
            ),
        )
        // Completing child id 2 must turn Charger to true while Passport, id 1, stays false.
        val updated = subTaskUpdater(2, true)(card(todo))
        val children = updated.todoInfo!!.children!!
        assertEquals(false, children[0].isCompleted)
        assertEquals(true, children[1].isCompleted)
        assertEquals("Charger", children[1].name)
        assertEquals(todo.name, updated.todoInfo!!.name)
    }

    @Test
    fun cardWithoutTodoIsReturnedAsItIs() {
        val plain = card(null)
        assertSame(plain, subTaskUpdater(1, true)(plain))
    }
}
