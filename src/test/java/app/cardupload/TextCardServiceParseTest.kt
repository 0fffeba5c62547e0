/*
 * Feeds raw JSON frames to TextCardService.parseCreateResponse and checks the result's fields and
 * derived flags, without opening a socket.
 */
package app.cardupload

import ai.eltano.service.ActiveIdTracker
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import websocket.WebSocketConnector

/** How the card socket's messages (as the server sends them) are read into progress. */
class TextCardServiceParseTest {

    /**
     * Only parsing is called, so the connector's client never makes a connection here.
     */
    private val service = TextCardService(WebSocketConnector(OkHttpClient()), ActiveIdTracker())

    @Test
    fun progressAndFinalMessagesAreReadFromTheServerJson() {
        // A progress frame: final 1 is not read as a successful final, and the status and media id
        // are copied from data.
        val progress = service.parseCreateResponse(
            """{"code":2000,"msg":"success","data_type":2,"data":{"status":"summarizing","final":1,"media_id":"m-9"}}"""
        )
        assertEquals(2, progress.dataType)
        assertEquals("summarizing", progress.status)
        assertEquals(1, progress.finalState)
        assertEquals("m-9", progress.mediaId)
        assertNull(progress.card)
        assertFalse(progress.isSuccessFinal)
        assertFalse(progress.isError)

        // A final frame with final 2: the card comes from the first entry of card_info_list, the
        // unknown field is ignored, and the message arrives under "message" with spaces.
        val final = service.parseCreateResponse(
            """{"code":2000,"message":" success ","data_type":3,"data":{"final":2,"card_info_list":[{"id":41}],"unknown":true}}"""
        )
        assertEquals(41, final.card?.id)
        assertTrue(final.isSuccessFinal)
        assertFalse(final.isError)

        // A failing code with no data is read as an error and not as a success final, and it keeps
        // the server's msg.
        val failed = service.parseCreateResponse("""{"code":4001,"msg":"quota exceeded","data_type":3}""")
        assertEquals(4001, failed.code)
        assertEquals("quota exceeded", failed.msg)
        assertTrue(failed.isError)
        assertFalse(failed.isSuccessFinal)
    }
}
