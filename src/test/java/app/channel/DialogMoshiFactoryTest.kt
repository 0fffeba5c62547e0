package app.channel

import ai.eltano.websocket.model.DialogV2Data
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The Moshi that FactoryFunction0 kind 12 builds reads the dialog websocket's v2 messages. */
class DialogMoshiFactoryTest {
    private val adapter = (FactoryFunction0(12).invoke() as Moshi).adapter(DialogV2Data::class.java)

    @Test
    fun payloadArrayIsReadAsFollowUpQuestions() {
        val data = adapter.fromJson(
            """{"seq":3,"action":"follow_up_questions","payload":["Why?","When?"],"timestamp":42,"thread_id":"t1","extra":1}""",
        )!!
        assertEquals(3, data.seq)
        assertEquals(listOf("Why?", "When?"), data.followUpQuestions)
        assertNull(data.payload)
        assertEquals("t1", data.threadId)
        // Written back, the list goes out as the payload again.
        assertEquals(data, adapter.fromJson(adapter.toJson(data)))
    }

    @Test
    fun messageWithoutSeqIsNull() {
        assertNull(adapter.fromJson("""{"action":"delta","timestamp":1}"""))
    }
}
