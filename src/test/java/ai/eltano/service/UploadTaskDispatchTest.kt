package ai.eltano.service

import ai.eltano.AppProvider
import ai.eltano.observability.core.MonitorClient
import ai.eltano.server.AppServer
import ai.eltano.server.CardServer
import ai.eltano.server.RecordServer
import ai.eltano.service.model.UploadFailureReason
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
import app.util.MmkvManager
import app.util.ShadowMmkv
import card.CardService
import com.squareup.moshi.Moshi
import device.AudioSuspendObserver
import java.io.File
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import app.cardupload.CardCreateService as CardSocketService

/**
 * The upload coordinator hands the service's card pipeline the claimed task (MainService's
 * onCreateCard): segments of one recording share a flowTraceId, and each must run as itself; the
 * card socket's "text" carries the task's transcript.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class UploadTaskDispatchTest {

    /** Loopback ws/card/create: records each first client frame and answers one final card. */
    private class Backend {
        val server = ServerSocket(0)
        val frames = CopyOnWriteArrayList<String>()
        val url = "http://127.0.0.1:${server.localPort}/"

        init {
            thread(isDaemon = true) { while (!server.isClosed) runCatching { serve(server.accept()) } }
        }

        private fun serve(socket: java.net.Socket) = thread(isDaemon = true) {
            socket.use {
                val input = it.getInputStream()
                val out = it.getOutputStream()
                val head = generateSequence { readLine(input) }.takeWhile { line -> line.isNotEmpty() }.toList()
                val key = head.drop(1).associate { h -> h.substringBefore(":").lowercase() to h.substringAfter(":").trim() }["sec-websocket-key"]
                    ?: return@use
                val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
                out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
                frames.add(readTextFrame(input))
                val bytes = """{"code":2000,"msg":"success","data_type":3,"data":{"final":1,"card_info_list":[{"id":42}]}}""".toByteArray()
                out.write(byteArrayOf(0x81.toByte(), 126, (bytes.size shr 8).toByte(), bytes.size.toByte()) + bytes)
                out.write(byteArrayOf(0x88.toByte(), 2, 0x03, 0xE8.toByte()))
                out.flush()
                Thread.sleep(200)
            }
        }

        private fun readLine(input: java.io.InputStream): String =
            generateSequence { input.read() }.takeWhile { c -> c != '\n'.code && c != -1 }.map { c -> c.toChar() }.joinToString("").trimEnd('\r')

        private fun readTextFrame(input: java.io.InputStream): String {
            input.read()
            var length = input.read() and 0x7F
            if (length == 126) length = (input.read() shl 8) or input.read()
            val mask = input.readNBytes(4)
            return String(input.readNBytes(length).mapIndexed { i, b -> (b.toInt() xor mask[i % 4].toInt()).toByte() }.toByteArray())
        }
    }

    private class NoOpMonitor : MonitorClient {
        override fun addBreadcrumb(category: String, message: String, data: Map<String, String>) = Unit
        override fun bindSession(sessionId: String) = Unit
        override fun bindUser(userId: String?) = Unit
        override fun captureBusinessError(category: String, message: String, data: Map<String, String>, fingerprint: List<String>) = Unit
        override fun captureException(throwable: Throwable, tag: String, tags: Map<String, String>) = Unit
        override fun syncActiveTraces(traces: List<Any>) = Unit
    }

    private val monitor = NoOpMonitor()
    private val queue = UploadQueueManager(Moshi.Builder().build(), UploadProgressTracker(), monitor, CheckpointStore())
    private val backend = Backend()
    private lateinit var app: Application
    private lateinit var pipeline: CardCreateService
    private lateinit var coordinator: UploadCoordinator

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        AppProvider.init(app)
        MmkvManager.initialize(app)
        MmkvManager.getStore("user_session", false).apply { encode("is_logged_in", true); encode("user_id", 5) }
        MmkvManager.getStore("cookie_storage", false).encode("session_id_5", "session-5")
        BackendEndpoint.mutableBaseUrlFlow.value = ReviewEnvironmentState(true, false, backend.url)
        val retrofit = Retrofit.Builder().baseUrl(backend.url).client(OkHttpClient())
            .addConverterFactory(MoshiConverterFactory.create()).build()
        val sockets = websocket.WebSocketConnector(OkHttpClient())
        val cards = CardRepositoryImpl(
            retrofit.create(CardServer::class.java),
            CardService(CardSocketService(sockets, monitor), TextCardService(sockets, ActiveIdTracker()), DialogV2Service(sockets, queue)),
            Moshi.Builder().build(),
            monitor,
        )
        val clients = MonitorClientFactory(CookieInterceptor(), monitor, DeviceInfoCollector(app, BackgroundObserver(), AudioSuspendObserver(), monitor))
        val uploader = MediaUploader(retrofit.create(AppServer::class.java), RecordRepositoryImpl(retrofit.create(RecordServer::class.java)), clients, monitor)
        pipeline = CardCreateService(
            IoTaskLauncher(UploadSessionManager(cards, uploader, clients, monitor)), queue, UploadStateHolder(), NetworkMonitor(app),
            TraceRecorder(monitor), monitor, AudioFormatResolver(retrofit.create(RecordServer::class.java)),
            onShowNotification = {}, onAddSubmitTask = { _, _, _, _, _, _, _ -> }, onAddProcessImageTask = { _, _, _, _, _, _, _, _ -> },
            onCancelSubmitTask = {}, onUploadingChanged = {},
        )
        // As MainService builds it: the claimed task goes to the card pipeline.
        coordinator = UploadCoordinator(queue, NetworkMonitor(app), onUploadingChanged = {}, onStopForegroundIfIdle = {},
            onCreateCard = { flowId -> pipeline.getSpeechailAndUpdateList(flowId) }, monitor)
    }

    @After
    fun tearDown() {
        backend.server.close()
        ShadowMmkv.reset()
        BackendEndpoint.mutableBaseUrlFlow.value = BackendEndpoint.fallbackEnvironment
    }

    private fun put(task: CreateCardQueue) = task.also { queue.queueState.value = queue.queueFlow.value + it }

    private fun stored(id: String) = queue.findTask(id) as CreateCardQueue

    @Test
    fun theClaimedSegmentRunsItselfNotItsFlowSibling() = runBlocking {
        put(CreateCardQueue(id = "part1", flowTraceId = "flow", recognitionText = "", status = UploadStatus.COMPLETED,
            recordingFilePath = File(app.cacheDir, "part1.m4a").absolutePath, uploadType = UploadTaskType.CREATE_CARD_TOGETHER))
        val part2 = put(CreateCardQueue(id = "part2", flowTraceId = "flow", recognitionText = "", status = UploadStatus.UPLOADING_IMAGES,
            attempts = 1, recordingFilePath = File(app.cacheDir, "missing.m4a").absolutePath, uploadType = UploadTaskType.CREATE_CARD_TOGETHER))

        coordinator.uploadTask(part2, part2.id)

        // part2 itself was run: its recording is missing, so it fails as the client's fault.
        assertEquals(UploadStatus.FAILED, stored("part2").status)
        assertEquals(UploadFailureReason.CLIENT, stored("part2").lastFailureReason)
        assertEquals(UploadStatus.COMPLETED, stored("part1").status)
    }

    @Test
    fun theCardSocketSendsTheTranscriptAsText() = runBlocking {
        val task = put(CreateCardQueue(id = "rec", recognitionText = "hello there", status = UploadStatus.CREATING_CARD,
            attempts = 1, audioUploaded = true, uploadMediaId = "media-1", uploadAudioId = 7, deviceFileId = 99L,
            uploadType = UploadTaskType.CREATE_CARD_TOGETHER))

        assertTrue(pipeline.processUploadTask(task))

        assertEquals("42", stored("rec").cardId)
        assertTrue(backend.frames[0], backend.frames[0].contains("\"text\":\"hello there\""))
    }
}
