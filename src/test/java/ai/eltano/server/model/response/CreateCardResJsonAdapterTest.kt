package ai.eltano.server.model.response

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.TimeZone

/**
 * The answer to POST card, with a todo that nests children and leaves out keys that have defaults,
 * so the adapters take the defaults-constructor path.
 */
class CreateCardResJsonAdapterTest {

    private val adapter = Moshi.Builder().build().adapter(CreateCardRes::class.java)

    @Test
    fun readsCreatedCardWithNestedTodosAndWritesItBack() {
        val json = """
            {"id":12,"category_id":3,"created_by":7,"tag_id_list":[1,2],
             "text_info":{"id":5,"title":"Standup","summary":"Ship it"},
             "todo_info":{"name":"Ship","repeat_value":[1,"mon"],"time_zone":"Asia/Tokyo",
               "children":[{"name":"Write notes","is_allday":true}]}}
        """.trimIndent()

        // Absent keys such as is_pinned and transcription take their defaults, false and null.
        val res = adapter.fromJson(json)!!
        assertEquals(12, res.id)
        assertFalse(res.isPinned)
        assertEquals(listOf(1, 2), res.tagIdList)
        assertEquals("Standup", res.textInfo?.title)
        assertNull(res.textInfo?.transcription)
        val todo = res.todoInfo!!
        assertEquals("Asia/Tokyo", todo.timeZone)
        // repeat_value holds untyped JSON, and Moshi reads untyped numbers as Double, so 1 comes
        // back as 1.0.
        assertEquals(listOf(1.0, "mon"), todo.repeatValue)
        val child = todo.children!!.single()
        assertEquals("Write notes", child.name)
        assertEquals(true, child.isAllday)
        // The child gives no time_zone, so it takes the device's default zone id.
        assertEquals(TimeZone.getDefault().id, child.timeZone)

        // Values filled in from defaults survive writing, so the reread equals the first read.
        assertEquals(res, adapter.fromJson(adapter.toJson(res)))
    }
}
