/*
 * Calls TraceIdInterceptor.intercept directly with a hand-made chain instead of an OkHttp client,
 * then inspects the request the interceptor passed on. Requests carry the TraceRequestContext tag
 * keyed by its class. The cases are a tagged POST without the header, a tagged POST whose header
 * is already set, and a tagged GET.
 */
package app.trace2

import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The trace id of a request's TraceRequestContext tag goes into X-Trace-Id only for body methods without one. */
class TraceIdInterceptorTest {

    /** A chain that records the request handed on and answers it with an empty 200. */
    private class RecordingChain(private val request: Request) : Interceptor.Chain {
        /**
         * This stays null if intercept never calls proceed, and the tests' !! then fail.
         */
        var proceeded: Request? = null
        override fun request(): Request = request
        override fun proceed(request: Request): Response {
            proceeded = request
            // The reply is built on the request handed on, so it never reaches a network.
            return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK").build()
        }
        override fun connection(): Connection? = null
        /**
         * Any use of the call fails the test. The timeout members return zero or the chain itself.
         */
        override fun call(): Call = throw UnsupportedOperationException()
        override fun connectTimeoutMillis(): Int = 0
        override fun withConnectTimeout(timeout: Int, unit: TimeUnit): Interceptor.Chain = this
        override fun readTimeoutMillis(): Int = 0
        override fun withReadTimeout(timeout: Int, unit: TimeUnit): Interceptor.Chain = this
        override fun writeTimeoutMillis(): Int = 0
        override fun withWriteTimeout(timeout: Int, unit: TimeUnit): Interceptor.Chain = this
    }

    /**
     * The request is a JSON POST with a small body. The tag and the header are added only when
     * given, so each case can leave either out.
     */
    private fun post(tag: TraceRequestContext?, header: String? = null): Request {
        val builder = Request.Builder().url("http://localhost/card")
            .post("{}".toRequestBody("application/json".toMediaType()))
        if (tag != null) builder.tag(TraceRequestContext::class.java, tag)
        if (header != null) builder.header("X-Trace-Id", header)
        return builder.build()
    }

    @Test
    fun postWithoutHeaderGetsTheTrimmedTagTraceId() {
        // Surrounding spaces are trimmed, so "  trace-42 " becomes "trace-42".
        val chain = RecordingChain(post(TraceRequestContext("  trace-42 ")))
        TraceIdInterceptor().intercept(chain)
        assertEquals("trace-42", chain.proceeded!!.header("X-Trace-Id"))
    }

    @Test
    fun existingHeaderAndBodylessMethodsAreLeftAlone() {
        val withHeader = RecordingChain(post(TraceRequestContext("from-tag"), header = "from-header"))
        TraceIdInterceptor().intercept(withHeader)
        // A header already present wins over the tag's trace id.
        assertEquals("from-header", withHeader.proceeded!!.header("X-Trace-Id"))

        // A Request.Builder with no method call builds a bodiless GET, which must get no header
        // even with a tag.
        val get = Request.Builder().url("http://localhost/card")
            .tag(TraceRequestContext::class.java, TraceRequestContext("t")).build()
        val getChain = RecordingChain(get)
        TraceIdInterceptor().intercept(getChain)
        assertNull(getChain.proceeded!!.header("X-Trace-Id"))
    }
}
