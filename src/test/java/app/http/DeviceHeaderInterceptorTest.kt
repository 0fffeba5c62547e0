/*
 * Calls DeviceHeaderInterceptor.intercept directly with a hand-made chain, so no client or network
 * is involved, and reads the headers of the request it passes on. A fake device reports fixed
 * values except for charging, which a test can toggle. Language and time zone come from the
 * lambdas given to the constructor. The tests cover filling in headers the caller left out or left
 * blank, writing flags as 1 or 0, and reading the providers again on each request.
 */
package app.http

import ai.eltano.infrastructure.device.DeviceInfoProvider
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Test

class DeviceHeaderInterceptorTest {

    /**
     * Fixed answers make each header's expected value known; charging is a var so a test can
     * change it between requests.
     */
    private class FakeDevice(var charging: Boolean) : DeviceInfoProvider {
        override fun getAppVersion() = "1.0"
        override fun getCpuArchitecture() = "arm64"
        override fun getBatteryLevel() = "80"
        override fun isRooted() = false
        override fun getTotalMemory() = "8G"
        override fun isLowPowerMode() = false
        override fun isCharging() = charging
        override fun isTestFlight() = false
        override fun getNetworkType() = "wifi"
        override fun isVpnActive() = true
        override fun getAvailableDiskSpace() = "10G"
        override fun getTotalDiskSpace() = "64G"
        override fun getAvailableMemory() = "2G"
        override fun getScreenBrightness() = 100
        override fun getScreenRefreshRate() = 60
        override fun isBackgroundAudioSuspended() = false
        override fun isAppInBackground() = false
    }

    /** A chain that records the request it is asked to proceed with. */
    private class RecordingChain(private val request: Request) : Interceptor.Chain {
        /**
         * Holds the request the interceptor forwarded; it stays null until proceed runs.
         */
        var proceeded: Request? = null
        override fun request(): Request = request
        /**
         * Records the forwarded request and returns a bare 200 so that intercept can complete.
         */
        override fun proceed(request: Request): Response {
            proceeded = request
            return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK").build()
        }
        override fun connection(): Connection? = null
        /**
         * call throws, so the test fails if the interceptor asks the chain for its call.
         */
        override fun call(): Call = throw UnsupportedOperationException()
        override fun connectTimeoutMillis() = 0
        override fun withConnectTimeout(timeout: Int, unit: TimeUnit) = this
        override fun readTimeoutMillis() = 0
        override fun withReadTimeout(timeout: Int, unit: TimeUnit) = this
        override fun writeTimeoutMillis() = 0
        override fun withWriteTimeout(timeout: Int, unit: TimeUnit) = this
    }

    private fun send(interceptor: Interceptor, request: Request): Request {
        val chain = RecordingChain(request)
        interceptor.intercept(chain)
        // Throws a NullPointerException if the interceptor returns without calling proceed.
        return chain.proceeded!!
    }

    @Test
    fun missingHeadersAreFilledAndCallerValuesKept() {
        // The language provider yields zh and the time-zone provider yields Asia/Shanghai, so a
        // kept "en" can only come from the caller.
        val interceptor = DeviceHeaderInterceptor(FakeDevice(charging = true), { "zh" }, { "Asia/Shanghai" })
        val request = Request.Builder()
            .url("https://api.app.example/card/list")
            .header("x-app-language", "en")
            .header("x-app-network-type", " ")
            .build()

        val sent = send(interceptor, request)

        // A non-blank value from the caller stays; a blank one is replaced.
        assertEquals("en", sent.header("x-app-language"))
        assertEquals("wifi", sent.header("x-app-network-type"))
        // With no caller header, the time zone comes from the lambda and the battery level is the
        // device's string unchanged.
        assertEquals("Asia/Shanghai", sent.header("x-app-timezone"))
        assertEquals("80", sent.header("x-app-battery-level"))
        // Flags are written as "1" / "0".
        assertEquals("1", sent.header("x-app-is-charging"))
        assertEquals("0", sent.header("x-app-is-low-power-mode"))
        assertEquals("1", sent.header("x-app-is-vpn-active"))
    }

    @Test
    fun providersAreReadOnEveryRequest() {
        // A var read inside the lambda, so changing it later shows whether the interceptor calls
        // the provider per request.
        var language = "zh"
        val device = FakeDevice(charging = false)
        val interceptor = DeviceHeaderInterceptor(device, { language }, { "UTC" })
        val request = Request.Builder().url("https://api.app.example/user").build()

        assertEquals("zh", send(interceptor, request).header("x-app-language"))
        assertEquals("0", send(interceptor, request).header("x-app-is-charging"))

        language = "ja"
        device.charging = true
        // After both sources change, the same request picks up ja and charging 1, which shows
        // neither value was fixed when the interceptor was built.
        val second = send(interceptor, request)
        assertEquals("ja", second.header("x-app-language"))
        assertEquals("1", second.header("x-app-is-charging"))
    }
}
