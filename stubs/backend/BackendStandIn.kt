/*
 * Stand-in for the app's backend (the real service can't be had here): a small working server that holds
 * users, sessions, cards, tags, speakers, devices and preferences in memory and answers the Retrofit calls
 * and websockets that the app's code makes. HTTP and websockets are served by OkHttp's MockWebServer over
 * TLS on a free loopback port. The app's own hosts stay as the code names them: start() makes a small CONNECT
 * proxy beside the server the JVM's HTTPS proxy (https.proxyHost / https.proxyPort), so every https/wss
 * connection of the app tunnels to the stand-in, and each test JVM has its own. The JVM trusts the stand-in's
 * certificate through `-Djavax.net.ssl.trustStore` (surefire's argLine; build-tools/prepare-android.sh makes the
 * key).
 * What only the real service's models could compute (a transcript, a card's title, summary and todos, the
 * assistant's answer) is a plain result derived from what the app sent; each such place says so.
 */
package backend

import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import java.io.FileInputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** One call as the stand-in sees it: [path] without the optional "/api" prefix, [params] from "{name}" parts. */
class Call(val request: RecordedRequest, val path: String, val params: Map<String, String>) {
    val url: HttpUrl get() = request.requestUrl!!
    val body: String by lazy { request.body.clone().readUtf8() }
    val bytes: ByteArray by lazy { request.body.clone().readByteArray() }
    fun query(name: String): String? = url.queryParameter(name)
    /** The signed-in user of the call's session cookie, or null. */
    val user: User? get() = BackendStandIn.state.userOfSession(sessionId())
    fun sessionId(): String? = request.getHeader("Cookie")?.split(";")?.map { it.trim() }
        ?.firstOrNull { it.startsWith("sessionid=") }?.substringAfter("=")
}

/** Routes "METHOD path" (path segments may be "{name}") to handlers; the first match answers. */
class Router {
    private class Route(val method: String, val segments: List<String>, val handler: (Call) -> MockResponse)
    private val routes = ArrayList<Route>()

    fun on(method: String, path: String, handler: (Call) -> MockResponse) {
        routes += Route(method, path.trim('/').split("/"), handler)
    }

    fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        var path = url.encodedPath.trim('/')
        if (path.startsWith("api/")) path = path.removePrefix("api/")
        val parts = path.split("/")
        for (route in routes) {
            if (route.method != request.method || route.segments.size != parts.size) continue
            val params = HashMap<String, String>()
            val matches = route.segments.indices.all { i ->
                val seg = route.segments[i]
                if (seg.startsWith("{") && seg.endsWith("}")) {
                    params[seg.substring(1, seg.length - 1)] = parts[i]; true
                } else seg == parts[i]
            }
            if (matches) return route.handler(Call(request, path, params))
        }
        println("backend stand-in: no route for ${request.method} /$path")
        return Json.error(404, "not found: ${request.method} /$path")
    }
}

object BackendStandIn {
    /** Every host name of the app's backend answers here (the proxy tunnels them all to the stand-in). */
    const val HOST = "api.service.example"
    val state = BackendState()
    private var server: MockWebServer? = null
    private var proxyPort = 0
    /** The open tunnels (their client sides), closed by [release] so that no pooled connection still reaches here. */
    private val tunnels = java.util.Collections.synchronizedSet(HashSet<Socket>())
    private val router = Router()
    /** The application of the test that last called start(): another test's calls are dropped, as offline. */
    @Volatile private var startedFor: Any? = null

    /**
     * Starts the stand-in once per process; later calls return at once. The server listens on a free loopback
     * port, and a small CONNECT proxy beside it (also on a free port) is made the JVM's HTTPS proxy: the app's
     * clients tunnel to the host names that the code names, and every tunnel ends at the stand-in. So each test
     * JVM has its own stand-in, and several can run at once. Each Robolectric sandbox (class loader) holds its own
     * stand-in; a later start() in a sandbox points the JVM's proxy back at that sandbox's stand-in.
     */
    @JvmStatic
    @Synchronized
    fun start() {
        startedFor = org.robolectric.RuntimeEnvironment.getApplication()
        if (server != null) {
            useProxy()
            return
        }
        Routes.registerAll(router)
        val keystorePath = System.getProperty("backend.standin.keystore") ?: "target/backend-standin/keystore.p12"
        val password = "standin".toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12").apply { FileInputStream(keystorePath).use { load(it, password) } }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keyStore, password) }.keyManagers
        val tls = SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
        val loopback = InetAddress.getLoopbackAddress()
        val web = MockWebServer().apply {
            useHttps(tls.socketFactory, false)
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = try {
                    // Checked on each call, as a kept-alive tunnel outlives its test (an earlier test's retry loops).
                    if (startedFor !== org.robolectric.RuntimeEnvironment.getApplication()) MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                    else synchronized(state) { router.dispatch(request) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Json.error(500, e.toString())
                }
            }
            start(loopback, 0)
        }
        server = web
        val proxy = ServerSocket(0, 50, loopback)
        thread(isDaemon = true, name = "backend-standin-proxy") {
            while (!proxy.isClosed) {
                val client = runCatching { proxy.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { tunnel(client, web.port) }
            }
        }
        proxyPort = proxy.localPort
        useProxy()
        println("backend stand-in: serving https://$HOST/ (and the app's other backend hosts) through the proxy on port ${proxy.localPort}")
    }

    /**
     * Takes the stand-in out of the JVM's proxy settings (a test that started it calls this when it ends): the
     * app of a later test that does not start it reaches no backend, as without the stand-in. start() puts it back.
     */
    @JvmStatic
    @Synchronized
    fun release() {
        System.clearProperty("https.proxyHost")
        System.clearProperty("https.proxyPort")
        synchronized(tunnels) { tunnels.toList() }.forEach { runCatching { it.close() } }
    }

    private fun useProxy() {
        System.setProperty("https.proxyHost", InetAddress.getLoopbackAddress().hostAddress)
        System.setProperty("https.proxyPort", proxyPort.toString())
    }

    /** One CONNECT tunnel: reads the CONNECT request, answers 200 and pipes both ways to the stand-in's port. */
    private fun tunnel(client: Socket, port: Int) {
        tunnels += client
        try { client.use {
            val input = client.getInputStream()
            val head = StringBuilder()
            while (!head.endsWith("\r\n\r\n")) {
                val c = input.read()
                if (c < 0) return
                head.append(c.toChar())
            }
            if (!head.startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".toByteArray())
                return
            }
            Socket(InetAddress.getLoopbackAddress(), port).use { upstream ->
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
                client.getOutputStream().flush()
                val back = thread(isDaemon = true) {
                    runCatching { upstream.getInputStream().copyTo(client.getOutputStream()) }
                    runCatching { client.shutdownOutput() }
                }
                runCatching { input.copyTo(upstream.getOutputStream()) }
                runCatching { upstream.shutdownOutput() }
                back.join()
            }
        } } finally { tunnels -= client }
    }

    /** A URL on the stand-in (uploads, audio, firmware files, share links). */
    fun url(path: String): String = "https://$HOST/" + path.trimStart('/')

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        Thread.currentThread().join()
    }
}
