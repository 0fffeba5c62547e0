/*
 * Supplies a client on demand: index 0 returns a new API server from the owner's factory, and any
 * other index builds an upload HTTP client from the owner's lazily built base client with longer
 * timeouts.
 */
package ai.eltano.utils

import httpclient.HttpClient
import httpinternal.Durations
import httplog.LoggingInterceptor
import java.util.concurrent.TimeUnit

internal class ClientBuilderLambda(
    private val owner: MediaUploader,
    private val switchIndex: Int
) : Function0<Any> {
    override fun invoke(): Any {
        when (switchIndex) {
            0 -> return owner.apiServerFactory.create()
            else -> {
                val interceptor =
                    LoggingInterceptor().also { it.level = 3 }
                val builder = owner.uploadLazy.value.newBuilder()
                    .apply {
                        connectTimeout(60L)
                        writeTimeout(10L, TimeUnit.MINUTES)
                        readTimeout(10L, TimeUnit.MINUTES)
                        callTimeoutMillis = Durations.checkDuration("timeout", 0L, TimeUnit.MILLISECONDS)
                        // 替换已有的日志拦截器
                        val index = interceptors.indexOfFirst { it is LoggingInterceptor }
                            .takeIf { it >= 0 }
                        if (index != null) interceptors[index] = interceptor
                    }
                return HttpClient(builder)
            }
        }
    }
}
