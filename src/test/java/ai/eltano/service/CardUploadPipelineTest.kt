/*
 * Builds a real CardCreateService with the app's repositories, uploader and socket services, then
 * runs single upload tasks and reads them back from the shared UploadQueueManager. REST calls
 * never reach the network: the interceptor logs each path in requests and answers from the answer
 * lambda, which a test swaps between calls. The audio PUT and card sockets land on Backend, whose
 * cardAnswers are used up one list per socket in the order the sockets open, and whose seen log
 * records what each sent. Tests therefore set answer and queue cardAnswers before calling
 * processUploadTask.
 */
package ai.eltano.service

import ai.eltano.AppProvider
import ai.eltano.observability.core.MonitorClient
import ai.eltano.server.AppServer
import ai.eltano.server.CardServer
import ai.eltano.server.RecordServer
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.utils.IoTaskLauncher
import ai.eltano.utils.MediaUploader
import ai.eltano.utils.UploadSessionManager
import ai.eltano.utils.UploadStateHolder
import ai.eltano.websocket.model.CreateCardQueue
import ai.eltano.utils.BackendEndpoint
import ai.eltano.utils.ReviewEnvironmentState
import android.app.Application
import app.device.BackgroundObserver
import app.device.DeviceInfoCollector
import app.util.MmkvManager
import app.util.ShadowMmkv
import device.AudioSuspendObserver
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import org.junit.After
import org.robolectric.annotation.Config
import androidx.test.core.app.ApplicationProvider
import app.card.repository.CardRepositoryImpl
import app.card.repository.RecordRepositoryImpl
import app.cardupload.DialogV2Service
import app.cardupload.TextCardService
import app.http.CookieInterceptor
import app.http.MonitorClientFactory
import app.network.NetworkMonitor
import app.speech.AudioFormatResolver
import app.trace.TraceRecorder
import card.CardService
import com.squareup.moshi.Moshi
import java.io.File
import java.net.UnknownHostException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import app.cardupload.CardCreateService as CardSocketService

/**
 * The per-task upload of [CardCreateService.processUploadTask] against a fake backend: an OkHttp
 * interceptor answers the REST calls (the upload link); the audio PUT and ws/card/create, which go
 * through the app's own upload client and a websocket, are answered by [Backend] on a loopback
 * socket. MMKV (session, language, cookies) is [ShadowMmkv].
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class CardUploadPipelineTest {

    /** Loopback backend: 200 to every PUT, and to each ws/card/create the next of [cardAnswers] (JSON frames). */
    private class Backend {
        /**
         * Port 0 lets the system pick a free port, and url is built from it so setUp can point the
         * app here.
         */
        val server = ServerSocket(0)
        /**
         * Holds "PUT path" for each upload and "WS path first-frame" for each socket in arrival
         * order; handler threads add while the test reads, hence a copy-on-write list.
         */
        val seen = CopyOnWriteArrayList<String>()
        /**
         * Each socket removes the first list; if none is queued, removeAt throws, the handler
         * thread ends and the socket closes without answering.
         */
        val cardAnswers = CopyOnWriteArrayList<List<String>>()
        val url = "http://127.0.0.1:${server.localPort}/"

        init {
            // After tearDown closes the server, accept throws, runCatching swallows it and the
            // loop ends on isClosed.
            thread(isDaemon = true) { while (!server.isClosed) runCatching { serve(server.accept()) } }
        }

        /**
         * Each connection gets its own thread, so a socket kept open by the sleep below does not
         * hold up the next request.
         */
        private fun serve(socket: java.net.Socket) = thread(isDaemon = true) {
            socket.use {
                val input = it.getInputStream()
                val out = it.getOutputStream()
                // Header lines are read up to the blank line that ends them; the first is the
                // request line.
                val head = generateSequence { readLine(input) }.takeWhile { line -> line.isNotEmpty() }.toList()
                // Names are lowercased so the lookups below ignore the client's header case.
                val headers = head.drop(1).associate { h -> h.substringBefore(":").lowercase() to h.substringAfter(":").trim() }
                val key = headers["sec-websocket-key"]
                if (key == null) {
                    // The body is drained by Content-Length before answering, and the request line
                    // is kept without its HTTP version, e.g. "PUT /upload/rec.m4a".
                    input.readNBytes(headers["content-length"]?.toInt() ?: 0)
                    seen.add(head[0].substringBeforeLast(" "))
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
                } else {
                    // The accept value is the Base64 SHA-1 of the client key joined with the
                    // protocol's fixed GUID; the client refuses the upgrade if it does not match.
                    val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
                    out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
                    // The query is cut off, so two sockets that sent the same first frame to the
                    // same path record equal entries.
                    seen.add("WS " + head[0].substringAfter(" ").substringBefore("?") + " " + readTextFrame(input))
                    for (frame in cardAnswers.removeAt(0)) {
                        val bytes = frame.toByteArray()
                        // 0x81 starts a final text frame and 126 says a two-byte length follows,
                        // e.g. 300 bytes gives 0x01, 0x2C; answers must stay under 65536 bytes.
                        out.write(byteArrayOf(0x81.toByte(), 126, (bytes.size shr 8).toByte(), bytes.size.toByte()) + bytes)
                    }
                    // A close frame with status 1000 follows the answers, so a socket whose
                    // answers lack a final message is closed normally.
                    out.write(byteArrayOf(0x88.toByte(), 2, 0x03, 0xE8.toByte()))
                    out.flush()
                    // The pause lets the client read the frames and the close before socket.use
                    // shuts the connection.
                    Thread.sleep(200)
                }
            }
        }

        /**
         * Reads byte by byte up to LF or end of stream and drops a trailing CR, so the empty
         * string marks the blank line.
         */
        private fun readLine(input: java.io.InputStream): String =
            generateSequence { input.read() }.takeWhile { c -> c != '\n'.code && c != -1 }.map { c -> c.toChar() }.joinToString("").trimEnd('\r')

        /** One masked client text frame. */
        private fun readTextFrame(input: java.io.InputStream): String {
            input.read()
            // The first byte, final flag and opcode, is skipped; the mask bit is cleared, and 126
            // or 127 mean a 16-bit or 64-bit big-endian length follows.
            var length = input.read() and 0x7F
            if (length == 126) length = (input.read() shl 8) or input.read()
            if (length == 127) length = input.readNBytes(8).fold(0L) { acc, b -> (acc shl 8) or (b.toLong() and 0xFF) }.toInt()
            // Client frames are always masked: each payload byte is XORed with mask byte i mod 4.
            val mask = input.readNBytes(4)
            return String(input.readNBytes(length).mapIndexed { i, b -> (b.toInt() xor mask[i % 4].toInt()).toByte() }.toByteArray())
        }
    }

    /**
     * Every report is dropped, so monitoring has no effect on the outcome.
     */
    private class NoOpMonitor : MonitorClient {
        override fun addBreadcrumb(category: String, message: String, data: Map<String, String>) = Unit
        override fun bindSession(sessionId: String) = Unit
        override fun bindUser(userId: String?) = Unit
        override fun captureBusinessError(category: String, message: String, data: Map<String, String>, fingerprint: List<String>) = Unit
        override fun captureException(throwable: Throwable, tag: String, tags: Map<String, String>) = Unit
        override fun syncActiveTraces(traces: List<Any>) = Unit
    }

    /** The backend's answer to the next upload-link request: a JSON body, an HTTP status, or no network. */
    private var answer: () -> Response.Builder = { throw UnknownHostException("offline") }
    /**
     * Paths of every REST request in order, added before the answer is produced, so a throwing
     * answer still counts.
     */
    private val requests = ArrayList<String>()

    private val monitor = NoOpMonitor()
    /**
     * One queue serves the pipeline, DialogV2Service and the coordinator, and findTask on it shows
     * each task's stored state.
     */
    private val queue = UploadQueueManager(Moshi.Builder().build(), UploadProgressTracker(), monitor, CheckpointStore())
    private lateinit var pipeline: CardCreateService
    private lateinit var recording: File
    /**
     * JUnit makes a new instance for each test, so each test gets its own Backend and port.
     */
    private val backend = Backend()

    @After
    fun tearDown() {
        // Closing the server ends the accept loop; the endpoint is reset so later tests do not
        // target a closed port.
        backend.server.close()
        ShadowMmkv.reset()
        BackendEndpoint.mutableBaseUrlFlow.value = BackendEndpoint.fallbackEnvironment
    }

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The app context and MMKV must be ready before any store is read; the base URL flow then
        // sends the socket and upload traffic to Backend.
        AppProvider.init(app)
        MmkvManager.initialize(app)
        BackendEndpoint.mutableBaseUrlFlow.value = ReviewEnvironmentState(true, false, backend.url)
        // Only the file's presence matters: a missing recording fails as the client's fault.
        recording = File(app.cacheDir, "rec.m4a").apply { writeBytes(ByteArray(64)) }
        // The interceptor never calls proceed, so nothing leaves the process; answer either builds
        // the response or throws, which the app sees as a network failure.
        val client = OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
            requests.add(chain.request().url.encodedPath)
            answer().request(chain.request()).protocol(Protocol.HTTP_1_1).build()
        }).build()
        // The Retrofit base URL is never contacted, as the interceptor answers first.
        val retrofit = Retrofit.Builder().baseUrl("https://api.service.example/").client(client)
            .addConverterFactory(MoshiConverterFactory.create()).build()
        val sockets = websocket.WebSocketConnector(OkHttpClient())
        val cards = CardRepositoryImpl(
            retrofit.create(CardServer::class.java),
            CardService(CardSocketService(sockets, monitor), TextCardService(sockets, ActiveIdTracker()), DialogV2Service(sockets, queue)),
            Moshi.Builder().build(),
            monitor,
        )
        // Builds the app's own HTTP clients; the audio PUT goes through them to Backend, so it is
        // absent from requests.
        val clients = MonitorClientFactory(CookieInterceptor(), monitor, DeviceInfoCollector(app, BackgroundObserver(), AudioSuspendObserver(), monitor))
        val uploader = MediaUploader(retrofit.create(AppServer::class.java), RecordRepositoryImpl(retrofit.create(RecordServer::class.java)), clients, monitor)
        // Notification, submit and image callbacks are no-ops; only the task stored in the queue
        // is checked.
        pipeline = CardCreateService(
            IoTaskLauncher(UploadSessionManager(cards, uploader, clients, monitor)), queue, UploadStateHolder(), NetworkMonitor(app),
            TraceRecorder(monitor), monitor, AudioFormatResolver(retrofit.create(RecordServer::class.java)),
            onShowNotification = {}, onAddSubmitTask = { _, _, _, _, _, _, _ -> }, onAddProcessImageTask = { _, _, _, _, _, _, _, _ -> },
            onCancelSubmitTask = {}, onUploadingChanged = {},
        )
    }

    /** A recording task as the coordinator claims it (first step, one attempt counted). */
    private fun claimed(id: String, attempts: Int = 1, path: String = recording.absolutePath, text: String = "") = CreateCardQueue(
        id = id, recordingFilePath = path, recordingTime = 3_000L, recognitionText = text,
        status = UploadStatus.UPLOADING_IMAGES, attempts = attempts, uploadType = UploadTaskType.CREATE_CARD_LONG_PRESS,
    ).also { queue.queueState.value = queue.queueFlow.value + it }

    /**
     * Reads the task's current state back from the queue; a missing or other-typed task fails with
     * an exception.
     */
    private fun stored(id: String) = queue.findTask(id) as CreateCardQueue

    /**
     * The interceptor adds the request and protocol that the builder still needs.
     */
    private fun json(code: Int, body: String): () -> Response.Builder =
        { Response.Builder().code(code).message("x").body(body.toResponseBody()) }

    @Test
    fun eachFailureLeavesTheTaskFailedWithTheReasonItsRetryRuleReads() = runBlocking {
        // A 503 on the upload link is a server failure: attempts stay at 1, a failure time is set
        // and no upload URL is kept.
        answer = json(503, "{}")
        assertFalse(pipeline.processUploadTask(claimed("server")))
        val server = stored("server")
        assertEquals(UploadStatus.FAILED, server.status)
        assertEquals(UploadFailureReason.SERVER, server.lastFailureReason) // exponential backoff
        assertEquals(1, server.attempts)
        assertTrue(server.lastFailedAt != null)
        assertNull(server.uploadUrl)

        answer = { throw UnknownHostException("offline") }
        assertFalse(pipeline.processUploadTask(claimed("offline")))
        assertEquals(UploadFailureReason.NETWORK, stored("offline").lastFailureReason) // retried on reconnect

        assertFalse(pipeline.processUploadTask(claimed("lost", path = File(recording.parentFile, "gone.m4a").absolutePath)))
        assertEquals(UploadFailureReason.CLIENT, stored("lost").lastFailureReason) // never retried

        answer = json(503, "{}")
        // At 10 attempts the task fails as CLIENT with the retry limit message even though the
        // backend answer is a server error.
        assertFalse(pipeline.processUploadTask(claimed("tenth", attempts = 10)))
        assertEquals(UploadFailureReason.CLIENT, stored("tenth").lastFailureReason)
        assertEquals("Max retry attempts (10) exceeded", stored("tenth").errorMessage)
        // Four tasks made three upload-link calls; the offline one counts because its path is
        // logged before answer throws.
        assertEquals(listOf("/audio/upload_url", "/audio/upload_url", "/audio/upload_url"), requests)
    }

    @Test
    fun theCardIsMadeOnceTheAudioIsUpAndARetryDoesNotUploadAgain() = runBlocking {
        // Stores a logged-in user 5 and that user's session cookie in the MMKV stores the app
        // reads.
        MmkvManager.getStore("user_session", false).apply { encode("is_logged_in", true); encode("user_id", 5) }
        MmkvManager.getStore("cookie_storage", false).encode("session_id_5", "session-5")
        // The upload link points the PUT at Backend and gives audio id 7.
        answer = json(200, """{"code":2000,"data":{"url":"${backend.url}upload/rec.m4a","audio_id":7}}""")
        // The first card socket gets an error answer; the second gets a progress message and then
        // a final one with card 42.
        backend.cardAnswers.add(listOf("""{"code":5000,"msg":"busy","data_type":3}"""))
        backend.cardAnswers.add(listOf(
            """{"code":2000,"data_type":2,"data":{"status":"asr_processing"}}""",
            """{"code":2000,"data_type":3,"data":{"final":1,"card_info_list":[{"id":42}]}}""",
        ))

        // The card socket answers an error: the task fails, but its uploaded audio is kept.
        assertFalse(pipeline.processUploadTask(claimed("rec", text = "hello there")))
        val failed = stored("rec")
        assertEquals(UploadStatus.FAILED, failed.status)
        assertEquals(UploadFailureReason.SERVER, failed.lastFailureReason)
        assertTrue(QueueTaskRules.hasUploadedAudio(failed))
        assertEquals(7, failed.uploadAudioId)

        // Claimed again, it resumes at the card: no second upload link or PUT.
        val retry = failed.copy(status = UploadStatus.CREATING_CARD, attempts = 2)
        queue.updateTask(retry)
        assertTrue(pipeline.processUploadTask(stored("rec")))
        val done = stored("rec")
        assertEquals(UploadStatus.COMPLETED, done.status)
        assertEquals("42", done.cardId)
        // Across both runs: one upload-link call, and Backend saw one PUT and two card sockets.
        assertEquals(listOf("/audio/upload_url"), requests)
        assertEquals(3, backend.seen.size)
        assertEquals("PUT /upload/rec.m4a", backend.seen[0])
        assertTrue(backend.seen[1], backend.seen[1].startsWith("WS /ws/card/create {") && backend.seen[1].contains("\"audio_id\":7"))
        // The card socket's "text" carries the task's transcript.
        assertTrue(backend.seen[1], backend.seen[1].contains("\"text\":\"hello there\""))
        // The retry's first frame equals the failed run's, so the retry rebuilt the same request.
        assertEquals(backend.seen[1], backend.seen[2])
    }

    /** A card socket closed normally (1000) before its final answer fails the task at once, not at the 5-minute timeout. */
    @Test
    fun aCardSocketClosedBeforeItsAnswerFailsTheTaskAtOnce() = runBlocking {
        MmkvManager.getStore("user_session", false).apply { encode("is_logged_in", true); encode("user_id", 5) }
        MmkvManager.getStore("cookie_storage", false).encode("session_id_5", "session-5")
        answer = json(200, """{"code":2000,"data":{"url":"${backend.url}upload/rec.m4a","audio_id":7}}""")
        // Only a progress message is queued, so Backend closes the socket with 1000 before any
        // final answer.
        backend.cardAnswers.add(listOf("""{"code":2000,"data_type":2,"data":{"status":"asr_processing"}}"""))

        // The 30-second limit fails the test if the pipeline waits out its own timeout instead.
        assertFalse(withTimeout(30_000) { pipeline.processUploadTask(claimed("closed")) })
        assertEquals(UploadStatus.FAILED, stored("closed").status)
    }

    /**
     * The upload coordinator hands the pipeline the claimed task (MainService's onCreateCard): segments of one
     * recording share a flowTraceId, and each must run as itself.
     */
    @Test
    fun theClaimedSegmentRunsItselfNotItsFlowSibling() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // As MainService builds it: the claimed task goes to the card pipeline.
        val coordinator = UploadCoordinator(queue, NetworkMonitor(app), onUploadingChanged = {}, onStopForegroundIfIdle = {},
            onCreateCard = { flowId -> pipeline.getSpeechailAndUpdateList(flowId) }, monitor)
        // part1 is a finished sibling with a real recording, so running it by mistake would not
        // fail.
        queue.queueState.value = queue.queueFlow.value + CreateCardQueue(id = "part1", flowTraceId = "flow", recognitionText = "",
            status = UploadStatus.COMPLETED, recordingFilePath = recording.absolutePath, uploadType = UploadTaskType.CREATE_CARD_TOGETHER)
        // part2's recording does not exist, so only a run of part2 itself ends as a CLIENT
        // failure.
        val part2 = CreateCardQueue(id = "part2", flowTraceId = "flow", recognitionText = "", status = UploadStatus.UPLOADING_IMAGES,
            attempts = 1, recordingFilePath = File(app.cacheDir, "missing.m4a").absolutePath, uploadType = UploadTaskType.CREATE_CARD_TOGETHER)
        queue.queueState.value = queue.queueFlow.value + part2

        // The coordinator gets the task and its id; onCreateCard hands the id to the pipeline.
        coordinator.uploadTask(part2, part2.id)

        // part2 itself was run: its recording is missing, so it fails as the client's fault.
        assertEquals(UploadStatus.FAILED, stored("part2").status)
        assertEquals(UploadFailureReason.CLIENT, stored("part2").lastFailureReason)
        assertEquals(UploadStatus.COMPLETED, stored("part1").status)
    }
}
