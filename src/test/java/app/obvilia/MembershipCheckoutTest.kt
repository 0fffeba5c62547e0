/*
 * Drives the membership page in Compose against a fake backend and checks the checkout path from
 * end to end. The test signs a user in locally with a cookie session and a stored login that has
 * no plan. It scripts answers for the profile, the plan list and session creation, then builds
 * SettingsViewModel by hand: the servers come from the fake backend and the other arguments from
 * the app component's providers. It hosts MembershipPage with these view models, waits for the
 * plan list to render and clicks the only subscribe button. Finally it inspects the recorded
 * request and the VIEW intent that Robolectric captured.
 */
package app.obvilia

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.SwitchingProvider2
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.SummaryPreferenceRepository
import ai.eltano.server.AppServer
import ai.eltano.server.UserServer
import ai.eltano.server.model.LoginModel
import ai.eltano.service.UploadQueueManager
import ai.eltano.ui.MeowTheme
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UserSession
import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import app.asr.LocalAsrStore
import app.card.repository.RemoteUserRepository
import app.cardlist.RecordingViewModel
import app.http.CookieInterceptor
import app.http.MonitorClientFactory
import app.util.FakeBackend
import app.util.ShadowMmkv
import app.util.withComposeHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import websocket.WebSocketConnector

/**
 * Membership from settings (the "membership" route's page, the first commit's SettingsComposables.SettingsScreen,
 * on the fake backend): a signed-in user without a plan sees the plans of GET membership_plan (product platform 3);
 * a product's button creates the checkout session (payment/create-session with its product_id and platform 3) and
 * opens the hosted checkout URL. Nothing turns paid on the app's side: the plan stays unshown. (Its log-out is
 * SettingsLogoutTest's path.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class MembershipCheckoutTest {
    /**
     * Kept as a plain field and handed to withComposeHost, whose returned rule is the one JUnit
     * applies, so compose is only ready once that rule is running.
     */
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules = withComposeHost(compose)

    /**
     * Resetting the MMKV shadow after each test stops the stored session and login from leaking
     * into the next test.
     */
    @After
    fun tearDown() = ShadowMmkv.reset()

    /** Frames and the main looper (where the server's answers resume) until [done] holds, at most 20 s. */
    private fun settle(done: () -> Boolean) {
        // The deadline bounds the polling at 20 s, so a condition that never holds fails the test
        // instead of hanging it.
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // Each pass lets Compose settle and then drains the main looper, because answers
            // resuming there can cause fresh recomposition that the next pass must see; the short
            // sleep gives work off the main thread time to progress.
            compose.waitForIdle()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        compose.waitForIdle()
        // The check after the loop turns a timeout into a failed assertion rather than letting the
        // test go on with stale UI.
        assertTrue("condition not reached", done())
    }

    @Test
    fun aPlanProductOpensTheHostedCheckout() {
        val app = ApplicationProvider.getApplicationContext<App>()
        // The component's providers supply the real app objects for every constructor argument the
        // test does not fake.
        val c = app.generatedComponent() as AppComponentImpl
        // The cookie session and the stored login both name user 7, so requests carry a session
        // and the page starts out signed in without a plan.
        CookieInterceptor.saveSession("7", "s-7", null)
        CookieInterceptor.setCurrentUserId("7")
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
        val backend = FakeBackend()
        backend.answer(
            "GET /user/profile",
            """{"code":2000,"data":{"id":7,"username":"Ann Lee","email":"ann@example.com","avatar":"","is_guide":true,"membership_plan_code":null}}""",
        )
        // Both products cost $9.99, but only the platform 3 one should get a button; the later
        // wait for exactly one "Subscribe $9.99" node would see two if the platform 1 product were
        // drawn as well.
        backend.answer(
            "GET /membership_plan",
            """{"code":2000,"data":[{"id":2,"code":"pro","type":1,"name":"Pro","description":"Unlimited transcription",""" +
                """"product_list":[{"id":5,"product_id":"pro_monthly","platform":3,"subscription_type":1,"sale_price":"$9.99"},""" +
                """{"id":6,"product_id":"pro_ios","platform":1,"subscription_type":1,"sale_price":"$9.99"}]}]}""",
        )
        backend.answer(
            "POST /payment/create-session",
            """{"code":2000,"data":{"session_id":"cs_1","url":"https://checkout.example/cs_1"}}""",
        )
        // One UserServer and one repository are shared by the settings and membership view models,
        // so every request lands in the same backend's record.
        val userServer = backend.service(UserServer::class.java)
        val repository = RemoteUserRepository(userServer, FakeBackend.monitor)
        // SwitchingProvider2's SettingsViewModel case, on the fake backend's servers.
        val settings = SettingsViewModel(
            app, c.cardSyncProvider.get() as MonitorClientFactory, backend.service(AppServer::class.java),
            repository, c.recordingControllerProvider.get() as UploadQueueManager,
            c.webSocketConnectorProvider.get() as WebSocketConnector, c.speechRecordingManagerProvider.get() as SpeechRecordingManager,
            c.bluetoothManagerProvider.get() as BluetoothManager, userServer, c.monitorClientProvider.get() as MonitorClient,
            c.summaryPreferenceRepositoryProvider.get() as SummaryPreferenceRepository, c.summaryServiceProvider.get() as LocalAsrStore,
        )
        // RecordingViewModel is taken from the component's SwitchingProvider2 rather than built
        // here.
        val recording = SwitchingProvider2(c, null, 17).get() as RecordingViewModel
        val membership = MembershipViewModel(repository, FakeBackend.monitor)
        val user = UserViewModel(c.bluetoothManagerProvider.get() as BluetoothManager)

        compose.setContent {
            MeowTheme { MembershipPage(settings, user, recording, membership, onClose = {}, onLoggedOut = {}) }
        }
        settle { compose.onAllNodesWithText("Subscribe $9.99").fetchSemanticsNodes().size == 1 }
        assertTrue(compose.onAllNodesWithText("Pro").fetchSemanticsNodes().isNotEmpty())
        // The platform travels as the query parameter product_platform=3, and the single-element
        // list shows the plan list was fetched exactly once.
        assertEquals(listOf("GET /membership_plan?product_platform=3"), backend.sent("GET /membership_plan"))

        // Clicking through the semantics action rather than a touch keeps the test independent of
        // where the button is laid out.
        compose.onNodeWithText("Subscribe $9.99").performSemanticsAction(SemanticsActions.OnClick)
        // The assertions below assume the click's request has already been made, so the test first
        // waits for this state flag.
        settle { membership.state.value.awaitingCheckoutReturn }
        val sent = backend.sent("POST /payment/create-session").single()
        // The body must carry both the chosen product's id and the platform; passing sent as the
        // message shows the whole body on failure.
        assertTrue(sent, sent.contains("\"product_id\":\"pro_monthly\"") && sent.contains("\"product_platform\":3"))
        // nextStartedActivity returns the intent that Robolectric recorded when the activity was
        // asked to start another one.
        val opened = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://checkout.example/cs_1", opened.dataString)
        // The purchase is the server's to confirm: no plan shows until the profile says so.
        assertFalse(compose.onAllNodesWithText("Current plan: Pro").fetchSemanticsNodes().isNotEmpty())
    }
}
