/*
 * Stand-in for the app's backend (the real service can't be had here): a small working server that holds
 * users, sessions, cards, tags, speakers, devices and preferences in memory and answers the Retrofit calls
 * and websockets that the app's code makes. HTTP and websockets are served by OkHttp's MockWebServer over
 * TLS on port 443 of a loopback address. The app's own hosts stay as the code names them: the test JVM resolves
 * them to that address through `-Djdk.net.hosts.file=target/backend-standin/hosts` and trusts the stand-in's
 * certificate through `-Djavax.net.ssl.trustStore` (both in surefire's argLine; build-tools/prepare-android.sh
 * writes the hosts file, with a loopback address of its own for each checkout, and makes the key).
 * What only the real service's models could compute (a transcript, a card's title, summary and todos, the
 * assistant's answer) is a plain result derived from what the app sent; each such place says so.
 */
package backend

import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.FileInputStream
import java.net.InetAddress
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
    /** Every host name of the app's backend answers here (the hosts file that the build writes). */
    const val HOST = "api.service.example"
    val state = BackendState()
    private var server: MockWebServer? = null
    private val router = Router()

    /** Starts the stand-in once per process; later calls return at once. */
    @JvmStatic
    @Synchronized
    fun start() {
        if (server != null) return
        // A Robolectric sandbox of its own (another test configuration) loads this class anew: the server that an
        // earlier sandbox of this JVM started is stopped, and this one serves from here on.
        val properties = System.getProperties()
        properties["backend.standin.server"]?.let { runCatching { it.javaClass.getMethod("shutdown").invoke(it) } }
        Routes.registerAll(router)
        val keystorePath = System.getProperty("backend.standin.keystore") ?: "target/backend-standin/keystore.p12"
        val password = "standin".toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12").apply { FileInputStream(keystorePath).use { load(it, password) } }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keyStore, password) }.keyManagers
        val tls = SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
        server = MockWebServer().apply {
            useHttps(tls.socketFactory, false)
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = try {
                    synchronized(state) { router.dispatch(request) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Json.error(500, e.toString())
                }
            }
            start(InetAddress.getByName(HOST), 443)
        }
        properties["backend.standin.server"] = server
        println("backend stand-in: serving https://$HOST/ on ${InetAddress.getByName(HOST).hostAddress}:443")
    }

    /** A URL on the stand-in (uploads, audio, firmware files, share links). */
    fun url(path: String): String = "https://$HOST/" + path.trimStart('/')

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        Thread.currentThread().join()
    }
}
