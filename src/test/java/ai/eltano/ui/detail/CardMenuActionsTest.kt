/*
 * Builds DetailViewModel and CardListViewModel by hand from the app's generated component. HTTP
 * goes to a FakeBackend, and a loopback WebSocket server stands in for the card socket. The menu
 * actions are then fired directly, without rendering any UI. One test checks that a refused
 * dislike leaves the rating as it was and shows the server's message. The other sends a category
 * change over the socket, checks the exact frame and the message, and follows the moved card into
 * a list view model that shares the card update bus. tearDown restores the MMKV and base-URL state
 * that the tests change.
 */
package ai.eltano.ui.detail

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.repository.SummaryPreferenceRepository
import ai.eltano.repository.UserRepository
import ai.eltano.server.CardServer
import ai.eltano.server.SpeakerServer
import ai.eltano.service.ActiveIdTracker
import ai.eltano.service.CardUpdateBus
import ai.eltano.service.UploadProgressTracker
import ai.eltano.utils.BackendEndpoint
import ai.eltano.utils.ReviewEnvironmentState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.asr.LocalAsrManager
import app.asr.LocalAsrStore
import app.cache.CacheManager
import app.card.repository.CardRepositoryImpl
import app.card.repository.SpeakerRepositoryImpl
import app.cardlist.CardListViewModel
import ai.eltano.repository.CategoryRepository
import ai.eltano.repository.TagRepository
import cardmapper.toCard
import app.support.CardSpeakerActions
import app.util.FakeBackend
import app.util.MmkvManager
import app.util.ShadowMmkv
import card.CardService
import com.squareup.moshi.Moshi
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the detail screen's more menu: "Dislike" (CardItemClickAction kind 2 -> DetailViewModel.loadSummaryResult ->
 * the first commit's CardFeedbackCoroutine kind 1, PUT card/{id}/feedback) and the category change
 * (DetailCategoryAction -> the first commit's updateCardCategoryFlow, update_category on the /ws/card socket; the moved card
 * reaches the home list through the card update bus).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class CardMenuActionsTest {

    /**
     * JUnit creates a new test instance for each test method, so recorded requests and canned
     * answers do not carry over between tests.
     */
    private val backend = FakeBackend()

    /** Loopback /ws/card: keeps the first text frame of each socket and answers [answer]. */
    internal class CardSocket(private val answer: String) {
        // Port 0 lets the operating system choose a free port, and url is built from whichever
        // port was chosen.
        val server = ServerSocket(0)
        // Frames are added on server threads and read on the test thread, which is why a
        // concurrent list is used.
        val frames = CopyOnWriteArrayList<String>()
        val url = "http://127.0.0.1:${server.localPort}/"

        init {
            // The accept loop runs on a daemon thread, so it cannot keep the JVM alive. Closing
            // the server makes accept throw; runCatching swallows that, and the isClosed check
            // then ends the loop.
            thread(isDaemon = true) { while (!server.isClosed) runCatching { serve(server.accept()) } }
        }

        // Each connection gets its own thread. It reads the upgrade headers up to the blank line,
        // completes the handshake, records exactly one client frame, sends answer as a text frame
        // followed by a close frame, and then closes the socket.
        private fun serve(socket: java.net.Socket) = thread(isDaemon = true) {
            socket.use {
                val input = it.getInputStream()
                val out = it.getOutputStream()
                val head = generateSequence { readLine(input) }.takeWhile { line -> line.isNotEmpty() }.toList()
                // Sec-WebSocket-Accept is the Base64 of a SHA-1 over the client key joined to the
                // handshake's fixed GUID; the client refuses the upgrade if it does not match.
                // first throws if the key header is absent.
                val key = head.first { h -> h.lowercase().startsWith("sec-websocket-key:") }.substringAfter(":").trim()
                val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
                out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
                // A frame is stored as the request path without its query, then a space, then the
                // frame text. For example, "GET /ws/card?a=1 HTTP/1.1" becomes "/ws/card" followed
                // by the JSON.
                frames.add(head[0].substringAfter(" ").substringBefore("?") + " " + readTextFrame(input))
                val bytes = answer.toByteArray()
                // Server frames are sent unmasked. A length under 126 fits in one byte; longer
                // payloads use the marker 126 and a 16-bit big-endian length. For example, 300
                // bytes becomes 126, 1, 44.
                val length = if (bytes.size < 126) byteArrayOf(bytes.size.toByte()) else byteArrayOf(126, (bytes.size shr 8).toByte(), bytes.size.toByte())
                // 0x81 marks a final text frame.
                out.write(byteArrayOf(0x81.toByte()) + length + bytes)
                // A close frame carrying the two-byte status 1000, which is normal closure.
                out.write(byteArrayOf(0x88.toByte(), 2, 0x03, 0xE8.toByte()))
                out.flush()
                // Holds the socket open briefly so the client can read both frames before use
                // closes it.
                Thread.sleep(200)
            }
        }

        // Reads bytes up to a line feed or the end of the stream, then drops a trailing carriage
        // return. At the end of the stream it returns "", which also ends the header sequence.
        private fun readLine(input: java.io.InputStream): String =
            generateSequence { input.read() }.takeWhile { c -> c != '\n'.code && c != -1 }.map { c -> c.toChar() }.joinToString("").trimEnd('\r')

        // Client frames are masked. The first byte (FIN and opcode) is skipped, and the mask bit
        // is cleared from the length byte. A length of 126 means a 16-bit length follows. Each
        // payload byte is then XORed with the four-byte mask, cycling by index.
        private fun readTextFrame(input: java.io.InputStream): String {
            input.read()
            var length = input.read() and 0x7F
            if (length == 126) length = (input.read() shl 8) or input.read()
            val mask = input.readNBytes(4)
            return String(input.readNBytes(length).mapIndexed { i, b -> (b.toInt() xor mask[i % 4].toInt()).toByte() }.toByteArray())
        }
    }

    @After
    fun tearDown() {
        // MMKV contents and the base URL held by BackendEndpoint outlive a single test, so both
        // are put back here.
        ShadowMmkv.reset()
        BackendEndpoint.mutableBaseUrlFlow.value = BackendEndpoint.fallbackEnvironment
    }

    /**
     * The repository and the client point at the fake backend. Each other dependency is whatever
     * the named component provider returns, cast to the parameter's type; a wrong cast throws
     * ClassCastException. The "id" entry in SavedStateHandle selects the card the view model
     * loads.
     */
    private fun detail(cardId: Int): DetailViewModel {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val moshi = c.coroutineScopeProvider.get() as Moshi
        val cards = CardRepositoryImpl(backend.service(CardServer::class.java), c.cardServiceProvider.get() as CardService, moshi, FakeBackend.monitor)
        return DetailViewModel(
            app, SavedStateHandle(mapOf("id" to cardId)), cards, c.userRepositoryProvider.get() as UserRepository,
            c.cardServiceProvider.get() as CardService, moshi, backend.client,
            c.summaryClientProvider.get() as LocalAsrManager, c.summaryServiceProvider.get() as LocalAsrStore,
            c.cardSourceProvider.get() as ActiveIdTracker, c.deviceSettingsProvider.get() as UploadProgressTracker,
            c.summaryPreferenceRepositoryProvider.get() as SummaryPreferenceRepository, c.networkClientProvider.get() as CacheManager,
            CardSpeakerActions(SpeakerRepositoryImpl(backend.service(SpeakerServer::class.java), c.networkClientProvider.get() as CacheManager, FakeBackend.monitor), cards),
            FakeBackend.monitor,
            c.cloudUploadClientProvider.get() as CardUpdateBus,
        )
    }

    /** The home page's list view model, on the same card update bus as the detail. */
    private fun cardList(): CardListViewModel {
        // Built the same way as the detail, and it receives the same CardUpdateBus provider, which
        // is what lets the detail's change reach this list.
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val moshi = c.coroutineScopeProvider.get() as Moshi
        val cards = CardRepositoryImpl(backend.service(CardServer::class.java), c.cardServiceProvider.get() as CardService, moshi, FakeBackend.monitor)
        return CardListViewModel(
            app, cards, c.tagRepositoryProvider.get() as TagRepository, c.categoryRepositoryProvider.get() as CategoryRepository,
            c.cardSourceProvider.get() as ActiveIdTracker, c.networkClientProvider.get() as CacheManager, FakeBackend.monitor,
            c.cloudUploadClientProvider.get() as CardUpdateBus,
        ).also { FakeBackend.waitFor { !it.isCategoryLoading && !it.isSummaryLoading && !it.isTagListLoading } }
    }

    private val cardJson = """{"code":2000,"data":{"id":12,"title":"Standup","category":{"id":1,"name":"todo"},
        "todo_info":{"id":120,"name":"Ship the release","is_completed":false},"text_info":{"id":5,"summary":"Ship it"}}}"""

    /** The like itself is DetailMoreMenuTest's (from the screen's menu); here a refused dislike keeps the like. */
    @Test
    fun aRefusedDislikeKeepsTheLikeAndShowsTheError() {
        // Inserts feedback_type "0" right after the title, so the card starts with the rating that
        // the dislike would replace.
        backend.answer("GET /card/12", cardJson.replace("\"title\":\"Standup\",", "\"title\":\"Standup\",\"feedback_type\":\"0\","))
        // Code 5000 makes the feedback call fail, and "no" is the message expected to surface.
        backend.answer("PUT /card/12/feedback", """{"code":5000,"msg":"no"}""")
        val vm = detail(12)
        FakeBackend.waitFor { vm.uiState.value.cardItem != null }
        assertEquals("0", vm.uiState.value.cardItem!!.feedbackType)
        val menuOpen = mutableStateOf(true)

        // Kind 2 is the dislike entry. It closes the menu at once, before any answer arrives.
        CardItemClickAction(vm.uiState.value.cardItem, vm, menuOpen, 2).invoke()
        assertFalse(menuOpen.value)
        FakeBackend.waitFor { vm.uiState.value.error != null }
        val sent = backend.sent("PUT /card/12/feedback").single()
        // The dislike is sent as type 1; the request body is the assertion message.
        assertTrue(sent, sent.contains("\"type\":1"))
        // After the refusal the rating is still "0", and the server's msg has become the error.
        assertEquals("0", vm.uiState.value.cardItem!!.feedbackType)
        assertEquals("no", vm.uiState.value.error)
    }

    @Test
    fun aTodoIsMovedToTheIdeasOverTheCardSocket() {
        // This socket answers every connection with a success code.
        val socket = CardSocket("""{"code":2000,"msg":"success"}""")
        try {
            // Points the base URL at the loopback server, so the /ws/card socket connects to it.
            BackendEndpoint.mutableBaseUrlFlow.value = ReviewEnvironmentState(true, false, socket.url)
            // The login state and session id for user 5 are written straight into MMKV before the
            // view model is built.
            MmkvManager.getStore("user_session", false).apply { encode("is_logged_in", true); encode("user_id", 5) }
            MmkvManager.getStore("cookie_storage", false).encode("session_id_5", "session-5")
            backend.answer("GET /card/12", cardJson)
            val vm = detail(12)
            FakeBackend.waitFor { vm.uiState.value.cardItem != null }
            // The home list below the detail holds the card in its todo list.
            val list = cardList()
            // Seeds the list's category cards with the detail's card, converted by toCard.
            list._categoryCards.value = listOf(vm.uiState.value.cardItem!!.toCard())
            val menuOpen = mutableStateOf(true)

            // Gets a fresh state holding the current UI state; the action closes the menu and
            // starts the move.
            DetailCategoryAction(vm, mutableStateOf(vm.uiState.value), menuOpen).invoke()
            assertFalse(menuOpen.value)
            // The wait accepts either outcome, so a failed move still ends it and the assertions
            // below report what went wrong.
            FakeBackend.waitFor { vm.uiState.value.message != null || vm.uiState.value.error != null }
            val frame = socket.frames.single()
            assertTrue(frame, frame.startsWith("/ws/card {\"operation\":\"update_category\",\"card_id\":12,\"category_id\":3,"))
            assertEquals(3, vm.uiState.value.cardItem!!.category!!.id)
            // The view model takes on the new category and reports the move as going to "Note".
            assertEquals("Moved to Note", vm.uiState.value.message)
            // The change reaches the list through the card update bus: the card has left the todos for the ideas.
            FakeBackend.waitFor { list._tagCards.value.any { it.id == 12 } }
            // The same card has also left the category cards, which are now empty.
            assertEquals(emptyList<Int>(), list._categoryCards.value.map { it.id })
        } finally {
            // Closing the server socket ends the accept loop, even when an assertion has failed.
            socket.server.close()
        }
    }
}
