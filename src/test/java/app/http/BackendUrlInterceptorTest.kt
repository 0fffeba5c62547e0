/*
 * Runs real OkHttp calls through BackendUrlInterceptor and inspects the URL that reaches the next
 * interceptor, which fakes the reply so nothing goes to the network. The target backend comes from
 * BackendEndpoint.baseUrlFuture, which the test completes before any call is made.
 */
package app.http

import ai.eltano.utils.BackendEndpoint
import ai.eltano.utils.ReviewEnvironmentState
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test

/** Which requests [BackendUrlInterceptor] points at the resolved backend, and what it keeps. */
class BackendUrlInterceptorTest {

    /** Runs [url] through the interceptor; a last interceptor answers instead of the network. */
    private fun sentUrl(url: String): String {
        var sent: Request? = null
        val client = OkHttpClient.Builder()
            .addInterceptor(BackendUrlInterceptor())
            .addInterceptor(Interceptor { chain ->
                sent = chain.request()
                // After recording the rewritten request, answers with an empty 200 in place of the
                // network.
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body("".toResponseBody()).build()
            })
            .build()
        // Closing the response releases its body.
        client.newCall(Request.Builder().url(url).build()).execute().close()
        return sent!!.url.toString()
    }

    @Test
    fun backendHostsAreRewrittenToTheResolvedEnvironmentKeepingPathAndQuery() {
        // A CompletableFuture completes only once, so any later test in the same JVM sees this
        // same base URL.
        BackendEndpoint.baseUrlFuture.complete(ReviewEnvironmentState(true, false, "http://127.0.0.1:8089/"))
        val target = BackendEndpoint.baseUrlFuture.get().baseUrl.toHttpUrl()
        // Builds the expected URL by swapping in the target's scheme, host and port; the path and
        // query stay as given.
        fun onTarget(url: String) = url.toHttpUrl().newBuilder()
            .scheme(target.scheme).host(target.host).port(target.port).build().toString()

        assertEquals(onTarget("https://x/api/card/list?page=2"), sentUrl("https://api.service.example/api/card/list?page=2"))
        assertEquals(onTarget("https://x/ws/x"), sentUrl("https://staging.service.example/ws/x"))
        // A host outside the backend's domains passes through unchanged.
        assertEquals("https://cdn.other.example/a.png", sentUrl("https://cdn.other.example/a.png"))
    }
}
