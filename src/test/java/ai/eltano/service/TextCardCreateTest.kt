/*
 * Runs a text task and an ask task through a real CardCreateService whose socket traffic goes to a
 * loopback websocket server in this class, while REST services come from FakeBackend. The server
 * records each socket's request target and first frame in frames and answers with one final
 * message chosen by path. setUp stores a logged-in user 5 and that user's session cookie and
 * points the base URL at the loopback port, so each test checks the frame's path, query and JSON
 * and the task's stored state after processUploadTask.
 */
package ai.eltano.service

import ai.eltano.AppProvider
import ai.eltano.server.AppServer
import ai.eltano.server.CardServer
import ai.eltano.server.RecordServer
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.utils.BackendEndpoint
import ai.eltano.utils.IoTaskLauncher
import ai.eltano.utils.MediaUploader
import ai.eltano.utils.ReviewEnvironmentState
import ai.eltano.utils.UploadSessionManager
import ai.eltano.utils.UploadStateHolder
import ai.eltano.websocket.model.CreateCardQueue
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.card.repository.CardRepositoryImpl
import app.card.repository.RecordRepositoryImpl
import app.cardupload.DialogV2Service
import app.cardupload.TextCardService
import app.device.BackgroundObserver
import app.device.DeviceInfoCollector
import app.http.CookieInterceptor
import app.http.MonitorClientFactory
import app.network.NetworkMonitor
import app.speech.AudioFormatResolver
import app.trace.TraceRecorder
import app.util.FakeBackend
import app.util.MmkvManager
import app.util.ShadowMmkv
import card.CardService
import com.squareup.moshi.Moshi
import device.AudioSuspendObserver
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import app.cardupload.CardCreateService as CardSocketService

/**
 * Create a text card: a queued text task (CREATE_CARD_TEXT, as RecordingViewModel.stopScribeRecording queues the
 * recognised text) is made a card by the first commit's TextCardService.createTextCard (CardRepositoryImpl -> CardService
 * -> TextCardOneShotListener): one create_card frame with the text on /ws/card with the session id, and the card id of
 * the server's final answer is kept on the completed task.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class TextCardCreateTest {
    /** Loopback /ws/card and ws/v2/dialog: keeps the request line and first text frame of each socket, answers one final message. */
    private val server = ServerSocket(0)
    /**
     * Request target with query plus first client frame for each socket, added from handler
     * threads.
     */
    private val frames = CopyOnWriteArrayList<String>()

    /**
     * Serves the REST interfaces; the text test checks that nothing reached it.
     */
    private val backend = FakeBackend()
    /**
     * Built fresh in setUp, so tasks never carry over between tests.
     */
    private lateinit var queue: UploadQueueManager
    private lateinit var pipeline: CardCreateService

    init {
        thread(isDaemon = true) {
            // After tearDown closes the server, accept throws and runCatching ends that pass;
            // isClosed then stops the loop.
            while (!server.isClosed) runCatching {
                val socket = server.accept()
                thread(isDaemon = true) {
                    socket.use {
                        val input = it.getInputStream()
                        val out = it.getOutputStream()
                        val head = generateSequence { readLine(input) }.takeWhile { line -> line.isNotEmpty() }.toList()
                        // Every connection is treated as a websocket: without a Sec-WebSocket-Key
                        // header, first throws, the handler thread ends and the socket closes
                        // unanswered.
                        val key = head.first { h -> h.lowercase().startsWith("sec-websocket-key:") }.substringAfter(":").trim()
                        // The accept value is the Base64 SHA-1 of the key joined with the
                        // protocol's fixed GUID, which the client checks.
                        val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                            .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
                        out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
                        // Only the HTTP version is cut, so the query stays and the tests can check
                        // sessionid and media_id.
                        val path = head[0].substringAfter(" ").substringBeforeLast(" ")
                        frames.add(path + " " + readTextFrame(input))
                        // Dialog sockets get a final "done" action; any other path gets a card
                        // answer with final 2 and card 42.
                        val bytes = (if (path.startsWith("/ws/v2/dialog")) """{"code":2000,"msg":"success","data":{"seq":1,"action":"done","timestamp":1,"final":true}}"""
                            else """{"code":2000,"msg":"success","data_type":3,"data":{"final":2,"card_info_list":[{"id":42}]}}""").toByteArray()
                        // 0x81 starts a final text frame, and the length fits the second byte only
                        // below 126, which both answers stay under; no close frame follows.
                        out.write(byteArrayOf(0x81.toByte(), bytes.size.toByte()) + bytes)
                        out.flush()
                        // The pause gives the client time to read the answer before socket.use
                        // closes the connection.
                        Thread.sleep(200)
                    }
                }
            }
        }
    }

    /**
     * Reads one line byte by byte up to LF or end of stream, dropping a trailing CR; the blank
     * line ends the headers.
     */
    private fun readLine(input: java.io.InputStream): String =
        generateSequence { input.read() }.takeWhile { c -> c != '\n'.code && c != -1 }.map { c -> c.toChar() }.joinToString("").trimEnd('\r')

    private fun readTextFrame(input: java.io.InputStream): String {
        // The first byte is skipped; the mask bit is cleared from the length, and 126 means a
        // 16-bit length follows.
        input.read()
        var length = input.read() and 0x7F
        if (length == 126) length = (input.read() shl 8) or input.read()
        val mask = input.readNBytes(4)
        // Each payload byte is unmasked by XOR with mask byte i mod 4.
        return String(input.readNBytes(length).mapIndexed { i, b -> (b.toInt() xor mask[i % 4].toInt()).toByte() }.toByteArray())
    }

    @After
    fun tearDown() {
        // Closing the server ends the accept loop; MMKV and the endpoint are reset for later
        // tests.
        server.close()
        ShadowMmkv.reset()
        BackendEndpoint.mutableBaseUrlFlow.value = BackendEndpoint.fallbackEnvironment
    }

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppProvider.init(app)
        MmkvManager.initialize(app)
        // User 5 is logged in with session cookie session-5, which shows up as sessionid in each
        // socket's query.
        MmkvManager.getStore("user_session", false).apply { encode("is_logged_in", true); encode("user_id", 5) }
        MmkvManager.getStore("cookie_storage", false).encode("session_id_5", "session-5")
        BackendEndpoint.mutableBaseUrlFlow.value = ReviewEnvironmentState(true, false, "http://127.0.0.1:${server.localPort}/")
        val monitor = FakeBackend.monitor
        // The pipeline and DialogV2Service share this queue, and findTask on it shows the stored
        // result.
        queue = UploadQueueManager(Moshi.Builder().build(), UploadProgressTracker(), monitor, CheckpointStore())
        val sockets = websocket.WebSocketConnector(OkHttpClient())
        val cards = CardRepositoryImpl(
            backend.service(CardServer::class.java),
            CardService(CardSocketService(sockets, monitor), TextCardService(sockets, ActiveIdTracker()), DialogV2Service(sockets, queue)),
            Moshi.Builder().build(), monitor,
        )
        val clients = MonitorClientFactory(CookieInterceptor(), monitor, DeviceInfoCollector(app, BackgroundObserver(), AudioSuspendObserver(), monitor))
        val records = RecordRepositoryImpl(backend.service(RecordServer::class.java))
        // All callbacks are no-ops; only the queue and the socket frames are checked.
        pipeline = CardCreateService(
            IoTaskLauncher(UploadSessionManager(cards, MediaUploader(backend.service(AppServer::class.java), records, clients, monitor), clients, monitor)),
            queue, UploadStateHolder(), NetworkMonitor(app), TraceRecorder(monitor), monitor, AudioFormatResolver(backend.service(RecordServer::class.java)),
            onShowNotification = {}, onAddSubmitTask = { _, _, _, _, _, _, _ -> }, onAddProcessImageTask = { _, _, _, _, _, _, _, _ -> },
            onCancelSubmitTask = {}, onUploadingChanged = {},
        )
    }

    @Test
    fun aQueuedTextBecomesACardOverTheCardSocket() = runBlocking {
        val task = CreateCardQueue(id = "text-1", recognitionText = "Buy milk at six", uploadType = UploadTaskType.CREATE_CARD_TEXT, source = "app")
        // addTask stores the task so processUploadTask can update it by id.
        queue.addTask(task)

        assertTrue(pipeline.processUploadTask(task))

        // single fails unless exactly one socket was opened and sent a frame.
        val frame = frames.single()
        assertTrue(frame, frame.startsWith("/ws/card?sessionid=session-5&"))
        assertTrue(frame, frame.contains("\"operation\":\"create_card\"") && frame.contains("\"text\":\"Buy milk at six\""))
        val done = queue.findTask("text-1") as CreateCardQueue
        assertEquals(UploadStatus.COMPLETED, done.status)
        // The numeric id 42 from card_info_list is kept as the string "42".
        assertEquals("42", done.cardId)
        assertTrue(backend.seen.toString(), backend.seen.isEmpty()) // no upload link: a text card has no recording
    }

    /** A queued ask (CREATE_CARD_DIALOG) goes out as one "talk" frame on ws/v2/dialog and completes on the final answer. */
    @Test
    fun aQueuedAskBecomesADialogCardOverTheDialogSocket() = runBlocking {
        val task = CreateCardQueue(id = "ask-1", recognitionText = "Remind me to call Bo", uploadType = UploadTaskType.CREATE_CARD_DIALOG, source = "app")
        queue.addTask(task)

        assertTrue(pipeline.processUploadTask(task))

        val frame = frames.single()
        // media_id carries the task id, ask-1.
        assertTrue(frame, frame.startsWith("/ws/v2/dialog?sessionid=session-5&") && frame.contains("&media_id=ask-1&"))
        assertTrue(frame, frame.contains("\"operation\":\"talk\"") && frame.contains("\"text\":\"Remind me to call Bo\""))
        assertEquals(UploadStatus.COMPLETED, (queue.findTask("ask-1") as CreateCardQueue).status)
    }
}
