/*
 * Runs MainActivity's start-up under Robolectric against an OkHttp interceptor that answers every
 * request in-process and logs each one as method plus path. setUp stores a logged-in session whose
 * client id is 5. The test swaps the activity's two start-up collaborators for real classes built
 * on the fake AppServer. It then pumps the main looper until both the client PATCH and the update
 * prompt text appear, finding the prompt by walking every window's Compose semantics tree. A
 * second test runs AppUpdateStartupTrigger directly on a reply without data.
 */
package ai.eltano.ui

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.infrastructure.device.DeviceInfoProvider
import ai.eltano.observability.core.MonitorClient
import ai.eltano.server.AppServer
import ai.eltano.server.model.ClientInfo
import ai.eltano.server.model.LoginModel
import ai.eltano.utils.UserSession
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.client.ClientFactory
import app.flow.AppUpdateStartupTrigger
import app.flow.StartupClientReporter
import app.flow.ViewStateHolder
import app.http.CookieInterceptor
import app.util.FakeBackend
import app.util.ShadowMmkv
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * At start: MainActivity runs the version check (an update reaches the prompt that AppRouter draws) and
 * then reports the client (PATCH client/{id}). The two injected fields get the app's classes over a local answerer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class StartupUpdateCheckTest {

    /**
     * Written from OkHttp's call threads and read on the test thread, hence a copy-on-write list.
     */
    private val seen = CopyOnWriteArrayList<String>()

    private val appServer: AppServer = Retrofit.Builder().baseUrl(ClientFactory.DEFAULT_BASE_URL)
        .client(OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
            val request = chain.request()
            // The key uses the encoded path, so a request is matched as, for example, "PATCH
            // /client/5".
            val key = request.method + " " + request.url.encodedPath
            seen += key
            // Only the version check returns an update offer; any other call gets code 2000 with
            // null data.
            val json = when (key) {
                "POST /client/version_check" ->
                    """{"code":2000,"data":{"version":"9.9.9","update_url":"https://x/app.apk","is_have_update":true,"is_force_update":false,"title":"Version 9.9.9 is here"}}"""
                else -> """{"code":2000,"data":null}"""
            }
            // The chain is never proceeded, so no request leaves the process; each reply is a 200
            // built here.
            Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(json.toResponseBody("application/json".toMediaType())).build()
        }).build())
        .addConverterFactory(MoshiConverterFactory.create()).build().create(AppServer::class.java)

    @Before
    fun setUp() {
        // A zero animator duration scale makes animations finish at once, so the prompt's texts
        // are in place without waiting out a transition.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        CookieInterceptor.saveSession("7", "s-7", null)
        CookieInterceptor.setCurrentUserId("7")
        // The login's ClientInfo carries id 5, the id the client report is expected to PATCH.
        UserSession.saveLogin(
            LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null,
                clientInfo = ClientInfo(5, "", "phone", "15")),
        )
    }

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun startRunsVersionCheckThenReportsClient() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        val activity = controller.get()
        // All three fields are set before controller.setup(), so the activity already has them
        // when its lifecycle starts.
        activity.injected = true
        activity.updateStateManager = AppUpdateStartupTrigger(
            appServer, c.monitorClientProvider.get() as MonitorClient, c.firmwareDownloadStoreProvider.get() as ViewStateHolder,
        )
        activity.periodicUpdateChecker = StartupClientReporter(
            appServer, c.binding12Provider.get() as DeviceInfoProvider, c.monitorClientProvider.get() as MonitorClient,
        )
        controller.setup()

        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds of wall time: each round advances the main looper by 50 ms
        // and then sleeps 5 ms so OkHttp's background threads can deliver their answers.
        while (System.currentTimeMillis() < deadline && !(seen.contains("PATCH /client/5") && texts(activity).contains("Version 9.9.9 is here"))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        // If either call is missing, indexOf gives -1 and the range check fails; for example
        // version_check at 0 and PATCH at 2 gives 0 in 0 until 2, which passes. The message prints
        // the whole list.
        assertTrue(seen.toString(), seen.indexOf("POST /client/version_check") in 0 until seen.indexOf("PATCH /client/5"))
        assertTrue(texts(activity).toString(), texts(activity).contains("Version 9.9.9 is here"))
    }

    @Test
    fun aVersionAnswerWithoutDataOffersNoPrompt() {
        val backend = FakeBackend()
        backend.answer("POST /client/version_check", """{"code":2000}""")
        val holder = ViewStateHolder()
        // The reply has code 2000 but no data field, so the trigger must leave the holder's page
        // null.
        runBlocking { AppUpdateStartupTrigger(backend.service(AppServer::class.java), FakeBackend.monitor, holder).run() }
        assertNull(holder.page.value)
    }

    /** Texts of every window (the update prompt is a dialog window over the activity's). */
    @Suppress("UNUSED_PARAMETER")
    private fun texts(activity: MainActivity): List<String> =
        WindowManagerGlobal.getInstance().windowViews.flatMap { screenTexts(it) }

    /**
     * Descends through plain view groups until it reaches a Compose root, then reads that root's
     * unmerged semantics; any other leaf view adds nothing.
     */
    private fun screenTexts(view: View): List<String> {
        if (view is ViewRootForTest) return collect(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { screenTexts(view.getChildAt(it)) }
    }

    /**
     * Depth first: a node's own text values come before those of its children.
     */
    private fun collect(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { collect(it) }
}
