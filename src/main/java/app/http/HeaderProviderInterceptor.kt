package app.http

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Interceptor over a [HeaderProvider], the body picked by [kind] (the factory uses kind 0).
 *
 * Kind 0 reports every exchange to the provider's monitor: a breadcrumb with method, endpoint and
 * status class, a business error for a 5xx answer, and the exception (rethrown) when the call
 * fails without an answer.
 */
class HeaderProviderInterceptor(
    private val provider: HeaderProvider,
    private val kind: Int,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (kind != 0) return chain.proceed(chain.request())
        val request = chain.request()
        val endpoint = request.url.encodedPath
        val data = linkedMapOf("method" to request.method, "endpoint" to endpoint)
        val startedAt = System.currentTimeMillis()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            data["duration_ms"] = (System.currentTimeMillis() - startedAt).toString()
            provider.monitorClient.captureException(e, CATEGORY_HTTP, data)
            throw e
        }
        data["status"] = response.code.toString()
        data["status_class"] = "${response.code / 100}xx"
        data["duration_ms"] = (System.currentTimeMillis() - startedAt).toString()
        provider.monitorClient.addBreadcrumb(CATEGORY_HTTP, "${request.method} $endpoint", data)
        if (response.code >= 500) {
            provider.monitorClient.captureBusinessError(
                CATEGORY_HTTP,
                "server error ${response.code}",
                data,
                listOf(CATEGORY_HTTP, endpoint, response.code.toString()),
            )
        }
        return response
    }

    companion object {
        const val CATEGORY_HTTP: String = "http"
    }
}
