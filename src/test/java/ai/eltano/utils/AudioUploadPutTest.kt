/*
 * Starts a loopback HTTP server on a free port and points BackendEndpoint at it. It then uploads a
 * 64-byte file through MediaUploader.uploadAudioFile and checks that exactly one PUT arrived, with
 * Content-Type audio/aac and Content-Length 64, and that the result pairs the task id with the
 * duration. The server thread stores each request's head in requests. tearDown closes the socket,
 * which ends the accept loop, and restores the endpoint.
 */
package ai.eltano.utils

import ai.eltano.AppProvider
import ai.eltano.observability.core.MonitorClient
import ai.eltano.server.AppServer
import ai.eltano.server.RecordServer
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.card.repository.RecordRepositoryImpl
import app.device.BackgroundObserver
import app.device.DeviceInfoCollector
import app.http.CookieInterceptor
import app.http.MonitorClientFactory
import app.util.MmkvManager
import app.util.ShadowMmkv
import device.AudioSuspendObserver
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit

/**
 * The recording's PUT to its upload link, through the first commit's MediaUploader.uploadAudioFile: it is sent
 * as the first commit's own PUT to an upload link sends it (AudioUploadJob.runPipeline: the file as "audio/aac").
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class AudioUploadPutTest {

    /**
     * Every monitor call is discarded; the uploader and the client factory only need some
     * MonitorClient.
     */
    private class NoOpMonitor : MonitorClient {
        override fun addBreadcrumb(category: String, message: String, data: Map<String, String>) = Unit
        override fun bindSession(sessionId: String) = Unit
        override fun bindUser(userId: String?) = Unit
        override fun captureBusinessError(category: String, message: String, data: Map<String, String>, fingerprint: List<String>) = Unit
        override fun captureException(throwable: Throwable, tag: String, tags: Map<String, String>) = Unit
        override fun syncActiveTraces(traces: List<Any>) = Unit
    }

    /** Loopback upload host: keeps each request's first line and headers, answers 200. */
    private val server = ServerSocket(0)
    /**
     * Written by the server thread and read by the test thread, hence a copy-on-write list.
     */
    private val requests = CopyOnWriteArrayList<List<String>>()

    init {
        // A daemon thread, so it cannot keep the JVM alive. Once the socket is closed, accept
        // throws, runCatching swallows that, and the loop condition stops it.
        thread(isDaemon = true) {
            while (!server.isClosed) runCatching {
                server.accept().use { socket ->
                    val input = socket.getInputStream()
                    // Reads lines byte by byte up to '\n' and trims a trailing '\r'. It stops at
                    // the first empty line, which ends the headers. For example, "PUT /upload/abc
                    // HTTP/1.1\r\n" becomes "PUT /upload/abc HTTP/1.1". End of stream also yields
                    // an empty line, so a short request cannot loop forever.
                    val head = generateSequence {
                        generateSequence { input.read() }.takeWhile { it != '\n'.code && it != -1 }
                            .map { it.toChar() }.joinToString("").trimEnd('\r')
                    }.takeWhile { it.isNotEmpty() }.toList()
                    // The header name is matched case-insensitively; for example "Content-Length:
                    // 64" gives 64, and a missing header gives 0.
                    val length = head.firstOrNull { it.lowercase().startsWith("content-length:") }
                        ?.substringAfter(":")?.trim()?.toInt() ?: 0
                    // The body is read and thrown away so the client has finished sending before
                    // the response is written.
                    input.readNBytes(length)
                    requests.add(head)
                    // A fixed empty 200 response; Connection: close tells the client not to reuse
                    // the socket.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
                }
            }
        }
    }

    @After
    fun tearDown() {
        server.close()
        ShadowMmkv.reset()
        // The base-url flow is global state, so it is put back to fallbackEnvironment for other
        // tests.
        BackendEndpoint.mutableBaseUrlFlow.value = BackendEndpoint.fallbackEnvironment
    }

    @Test
    fun theRecordingIsPutToItsUploadLinkAsAac() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppProvider.init(app)
        MmkvManager.initialize(app)
        val host = "http://127.0.0.1:${server.localPort}/"
        // Sends backend traffic to the loopback host instead of the default environment.
        BackendEndpoint.mutableBaseUrlFlow.value = ReviewEnvironmentState(true, false, host)
        val monitor = NoOpMonitor()
        val retrofit = Retrofit.Builder().baseUrl("https://api.service.example/").client(OkHttpClient()).build()
        val clients = MonitorClientFactory(CookieInterceptor(), monitor, DeviceInfoCollector(app, BackgroundObserver(), AudioSuspendObserver(), monitor))
        val uploader = MediaUploader(retrofit.create(AppServer::class.java), RecordRepositoryImpl(retrofit.create(RecordServer::class.java)), clients, monitor)
        val recording = File(app.cacheDir, "rec.m4a").apply { writeBytes(ByteArray(64)) }

        // The duration is passed as the string "3.0" and comes back as the Double 3.0 next to the
        // task id.
        val result = uploader.uploadAudioFile(recording, host + "upload/abc", "3.0", "task-1")

        assertEquals("task-1" to 3.0, result.getOrThrow())
        // single() fails if no request or more than one request reached the server.
        val put = requests.single()
        assertEquals("PUT /upload/abc HTTP/1.1", put[0])
        assertTrue(put.toString(), put.any { it.equals("Content-Type: audio/aac", ignoreCase = true) })
        assertTrue(put.toString(), put.any { it.equals("Content-Length: 64", ignoreCase = true) })
    }
}
