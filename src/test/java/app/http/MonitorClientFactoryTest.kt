/*
 * Builds an HTTP client through MonitorClientFactory and checks both its interceptor chain, in
 * order, and its three timeouts. The factory's monitor and device-info arguments are proxies whose
 * every method throws, so the test needs no real instances of either.
 */
package app.http

import ai.eltano.infrastructure.device.DeviceInfoProvider
import ai.eltano.observability.core.MonitorClient
import app.trace2.TraceIdInterceptor
import okhttp3.logging.HttpLoggingInterceptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

class MonitorClientFactoryTest {

    /**
     * Creates an instance of interface T on which every call throws, including toString, equals
     * and hashCode. It only fills constructor parameters, and T must be an interface or
     * newProxyInstance fails.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ ->
            throw UnsupportedOperationException()
        } as T

    @Test
    fun clientChainsInterceptorsInOrderAndSharesTheCookieInterceptor() {
        val cookies = CookieInterceptor()
        val factory = MonitorClientFactory(cookies, unused<MonitorClient>(), unused<DeviceInfoProvider>())
        val client = factory.createClient()
        val chain = client.interceptors
        assertEquals(6, chain.size)
        assertTrue(chain[0] is BackendUrlInterceptor)
        assertTrue(chain[1] is DeviceHeaderInterceptor)
        assertTrue(chain[2] is TraceIdInterceptor)
        // assertSame checks identity: the client reuses the very CookieInterceptor handed to the
        // factory rather than a fresh one.
        assertSame(cookies, chain[3])
        assertTrue(chain[4] is HeaderProviderInterceptor)
        assertEquals(HttpLoggingInterceptor.Level.BASIC, (chain[5] as HttpLoggingInterceptor).level)
        // 30_000 ms, that is 30 seconds, is expected for connect, read and write alike.
        assertEquals(30_000, client.connectTimeoutMillis)
        assertEquals(30_000, client.readTimeoutMillis)
        assertEquals(30_000, client.writeTimeoutMillis)
    }
}
