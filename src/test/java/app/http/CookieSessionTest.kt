/*
 * Sends requests through CookieInterceptor, followed by a final interceptor that records each
 * outgoing Cookie header and replies with any Set-Cookie the test has staged. Stored sessions
 * persist across calls within a test, and tearDown resets the shadowed MMKV after each test.
 */
package app.http

import ai.eltano.server.model.LoginModel
import ai.eltano.utils.UserSession
import app.util.ShadowMmkv
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

/**
 * The session cookie every signed-in call rests on (CookieInterceptor, shared by every client of
 * MonitorClientFactory): the current user's stored session goes out as the Cookie, a Set-Cookie with a new
 * sessionid replaces it, and an expired session is dropped instead of sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class CookieSessionTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    /**
     * Holds one entry per call, which is null when no Cookie header was sent.
     */
    private val sentCookies = ArrayList<String?>()
    private var setCookie: String? = null
    private val client = OkHttpClient.Builder().addInterceptor(CookieInterceptor()).addInterceptor(Interceptor { chain ->
        sentCookies += chain.request().header("Cookie")
        val response = Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body("{}".toResponseBody())
        // The staged Set-Cookie is put on the reply, where the interceptor can read it from the
        // response.
        setCookie?.let { response.header("Set-Cookie", it) }
        response.build()
    }).build()

    private fun call() = client.newCall(Request.Builder().url("https://api.service.example/card").build()).execute().close()

    @Test
    fun storedSessionIsSentRotatedAndDroppedWhenExpired() {
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
        CookieInterceptor.saveSession("7", "s-7", null)
        CookieInterceptor.setCurrentUserId("7")

        // The first call sends s-7 and receives s-8; the second call, with nothing staged, must
        // send s-8 and store it.
        setCookie = "sessionid=s-8; Path=/; HttpOnly"
        call()
        setCookie = null
        call()
        assertEquals(listOf<String?>("sessionid=s-7", "sessionid=s-8"), sentCookies)
        assertEquals("s-8", UserSession.getSessionId())

        // With an expiry one second in the past, the next call sends no cookie and the stored
        // session id is cleared.
        CookieInterceptor.saveSession("7", "s-old", Date(System.currentTimeMillis() - 1_000))
        call()
        assertNull(sentCookies.last())
        assertNull(UserSession.getSessionId())
    }

    @Test
    fun aSessionWithoutExpiryOutlivesTheExpiryOfTheSessionItReplaced() {
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
        CookieInterceptor.setCurrentUserId("7")

        // Max-Age=1 makes s-7 expire after a second; s-8 then arrives with no expiry of its own.
        setCookie = "sessionid=s-7; Max-Age=1; Path=/"
        call()
        setCookie = "sessionid=s-8; Path=/; HttpOnly"
        call()
        setCookie = null
        // Sleeping past that second shows that s-8 did not take on s-7's expiry, because s-8 is
        // still sent.
        Thread.sleep(1_100)
        call()
        assertEquals("sessionid=s-8", sentCookies.last())
    }
}
