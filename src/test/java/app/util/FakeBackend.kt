package app.util

import ai.eltano.observability.core.MonitorClient
import android.os.Looper
import app.client.ClientFactory
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The backend for tests: an OkHttp interceptor that answers every call of the app's Retrofit servers
 * (at ClientFactory's base URL) from [answers], keyed "METHOD /path", and keeps what was sent
 * ("METHOD /path?query body"). An unlisted call answers 404.
 */
class FakeBackend {
    val answers = HashMap<String, Pair<Int, String>>()
    val seen = CopyOnWriteArrayList<String>()
    val headers = HashMap<String, List<String>>()

    fun answer(call: String, json: String, code: Int = 200, vararg responseHeaders: String) {
        answers[call] = code to json
        headers[call] = responseHeaders.toList()
    }

    val client: OkHttpClient = OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
        val request = chain.request()
        val key = request.method + " " + request.url.encodedPath
        val body = request.body?.let { b -> Buffer().also { b.writeTo(it) }.readUtf8() }.orEmpty()
        seen += (key + (request.url.encodedQuery?.let { "?$it" } ?: "") + " " + body).trim()
        val (code, json) = answers[key] ?: (404 to "{}")
        val builder = Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("x")
            .body(json.toResponseBody("application/json".toMediaType()))
        headers[key].orEmpty().forEach { builder.addHeader(it.substringBefore(":"), it.substringAfter(":").trim()) }
        builder.build()
    }).build()

    private val retrofit = Retrofit.Builder().baseUrl(ClientFactory.DEFAULT_BASE_URL).client(client)
        .addConverterFactory(MoshiConverterFactory.create()).build()

    fun <T> service(type: Class<T>): T = retrofit.create(type)

    fun sent(call: String): List<String> = seen.filter { it.startsWith(call) }

    companion object {
        /** A monitor that records nothing. */
        val monitor: MonitorClient = Proxy.newProxyInstance(
            MonitorClient::class.java.classLoader, arrayOf(MonitorClient::class.java),
        ) { _, method, _ -> if (method.returnType == Boolean::class.javaPrimitiveType) false else null } as MonitorClient

        /** Runs the main looper until [done] holds (background calls resume on it), at most 10 s. */
        fun waitFor(done: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            shadowOf(Looper.getMainLooper()).idle()
            check(done()) { "condition not reached" }
        }
    }
}
