package ui.palette

import ai.eltano.server.TagServer
import ai.eltano.server.model.response.Tag
import app.card.repository.TagRepositoryImpl
import app.util.FakeBackend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Manage tags (the "tags" sheet -> TagPickerContent -> ListState on TagRepositoryImpl, fake backend): the
 * sheet opens on the chosen tag, and saving sends only the set fields to PATCH tag/{id} and hands on the saved tag;
 * the server's refusal reaches the sheet as a failure.
 */
@RunWith(RobolectricTestRunner::class)
class TagEditTest {

    @Test
    fun savedEditsGoToTheServerAsAPartialUpdate() {
        val backend = FakeBackend()
        val editor = ListState(TagRepositoryImpl(backend.service(TagServer::class.java), FakeBackend.monitor))
        val tag = Tag(4, "Work", editor.colors[1], cardCount = 3)
        editor.selectTag(tag)
        assertEquals(1, editor.selectedColorIndex.value)

        val results = ArrayList<Result<Tag>>()
        val collector = GlobalScope.launch(Dispatchers.Unconfined) { while (true) results += editor.saveResult.first() }
        backend.answer("PATCH /tag/4", """{"code":2000,"data":{"id":4,"name":"Clients","color":"${editor.colors[1]}","card_count":3,"is_pass_model":true}}""")
        editor.updateName("Clients")
        editor.setPassModel(true)
        editor.saveTag(tag)
        FakeBackend.waitFor { results.isNotEmpty() && !editor.isSaving.value }
        assertEquals("Clients", results.single().getOrThrow().name)
        val sent = backend.seen.single()
        assertTrue(sent, sent.contains("\"name\":\"Clients\"") && sent.contains("\"is_pass_model\":true") && !sent.contains("\"rule\""))

        backend.answer("PATCH /tag/4", """{"code":4003,"msg":"name taken"}""")
        editor.saveTag(tag)
        FakeBackend.waitFor { results.size == 2 && !editor.isSaving.value }
        assertTrue(results[1].isFailure)
        collector.cancel()
    }
}
