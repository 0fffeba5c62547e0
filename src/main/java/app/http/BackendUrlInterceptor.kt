/*
 * Sends requests that target either of two fixed backend hosts to the base URL currently held by
 * BackendEndpoint. Only scheme, host and port are swapped, and every other request passes through
 * untouched.
 */
package app.http

import ai.eltano.utils.BackendEndpoint
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class BackendUrlInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val environmentFuture = BackendEndpoint.baseUrlFuture
        val currentUrl = request.url
        val builtUrl = "https://api.service.example/".toHttpUrl()
        val oldFullUrl = builtUrl.host
        // Only hosts are compared, so any path on either host matches; other hosts go straight to
        // proceed.
        if (currentUrl.host == oldFullUrl || currentUrl.host == "https://staging.service.example/".toHttpUrl().host) {
            val trimmedBaseUrl = "https://api.service.example/".trim()
            val newBaseUrl = if (trimmedBaseUrl.endsWith("/")) trimmedBaseUrl else "$trimmedBaseUrl/"
            val urlToReplace = if (newBaseUrl == "https://api.service.example/") {
                environmentFuture.get().baseUrl
            } else {
                BackendEndpoint.fallbackEnvironment.baseUrl
            }
            val newUrl = urlToReplace.toHttpUrl()
            // Path, query and headers survive, so /v1/user on the staging host becomes /v1/user on
            // the resolved host.
            val newHttpUrl = currentUrl.newBuilder().scheme(newUrl.scheme).host(newUrl.host).port(newUrl.port).build()
            if (newHttpUrl != currentUrl) {
                request = request.newBuilder().url(newHttpUrl).build()
            }
        }
        return chain.proceed(request)
    }
}
