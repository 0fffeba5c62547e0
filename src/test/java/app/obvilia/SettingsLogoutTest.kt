/*
 * Builds SettingsViewModel directly, with the fake backend's servers and the app component's other
 * dependencies, and checks two things. First, construction alone leads to a profile fetch whose
 * username reaches both the UI state and UserSession. Second, logout step 2 deletes, on the
 * server, the client whose id came from the profile's client_info, and then clears the local
 * session. A second test calls RemoteUserRepository.getUserInfo without any view model and shows
 * that a success code with no data still yields a failed Result.
 */
package app.obvilia

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.SummaryPreferenceRepository
import ai.eltano.server.AppServer
import ai.eltano.server.UserServer
import ai.eltano.server.model.LoginModel
import ai.eltano.service.UploadQueueManager
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UserSession
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import app.asr.LocalAsrStore
import app.card.repository.RemoteUserRepository
import app.http.CookieInterceptor
import app.http.MonitorClientFactory
import app.util.FakeBackend
import app.util.ShadowMmkv
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import websocket.WebSocketConnector

/**
 * The account in settings (SettingsViewModel as Hilt builds it, on the fake backend): opening settings
 * refreshes the profile from user/profile into the session, and logout (runLogoutStep 2, no recording running)
 * deletes the client on the server and ends the local session.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class SettingsLogoutTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun profileIsRefreshedAndLogoutEndsTheSession() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        // The local login starts with the name "ann", so seeing "Ann Lee" later can only mean the
        // server's profile was applied.
        CookieInterceptor.saveSession("7", "s-7", null)
        CookieInterceptor.setCurrentUserId("7")
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
        val backend = FakeBackend()
        // The client_info id 31 in this answer is what later appears as client_id=31 on the DELETE
        // request.
        backend.answer(
            "GET /user/profile",
            """{"code":2000,"data":{"id":7,"username":"Ann Lee","email":"ann@example.com","avatar":"","is_guide":true,"membership_plan_code":"pro","client_info":{"id":31,"last_active_time":"2026-01-01","name":"Pixel","os_version":"15"}}}""",
        )
        backend.answer("DELETE /client", """{"code":2000}""")
        val userServer = backend.service(UserServer::class.java)
        // SwitchingProvider2's SettingsViewModel case, on the fake backend's servers.
        val vm = SettingsViewModel(
            app, c.cardSyncProvider.get() as MonitorClientFactory, backend.service(AppServer::class.java),
            RemoteUserRepository(userServer, FakeBackend.monitor), c.recordingControllerProvider.get() as UploadQueueManager,
            c.webSocketConnectorProvider.get() as WebSocketConnector, c.speechRecordingManagerProvider.get() as SpeechRecordingManager,
            c.bluetoothManagerProvider.get() as BluetoothManager, userServer, c.monitorClientProvider.get() as MonitorClient,
            c.summaryPreferenceRepositoryProvider.get() as SummaryPreferenceRepository, c.summaryServiceProvider.get() as LocalAsrStore,
        )
        // The test polls until the refreshed name reaches uiState; the next line then shows the
        // same answer was also written into UserSession.
        FakeBackend.waitFor { vm.uiState.value.username == "Ann Lee" }
        assertEquals("Ann Lee", UserSession.getUsername())

        // runLogoutStep suspends, so it is launched in the view model's own scope and the test
        // polls logoutSuccess instead of awaiting the call.
        vm.viewModelScope.launch { vm.runLogoutStep(2) }
        FakeBackend.waitFor { vm.uiState.value.logoutSuccess }
        // sent("DELETE") keeps only the recorded requests matching that text, so the single entry
        // shows exactly one client deletion with the profile's id.
        assertEquals(listOf("DELETE /client?client_id=31"), backend.sent("DELETE"))
        // Both the logged-in flag and the stored session id must be gone for the session to count
        // as ended.
        assertFalse(UserSession.isLoggedIn())
        assertNull(UserSession.getSessionId())
    }

    @Test
    fun aProfileAnswerWithoutDataIsAFailure() {
        val backend = FakeBackend()
        // The answer has success code 2000 but no data field, which the repository must not treat
        // as a usable profile.
        backend.answer("GET /user/profile", """{"code":2000}""")
        val result = runBlocking { RemoteUserRepository(backend.service(UserServer::class.java), FakeBackend.monitor).getUserInfo() }
        // Passing result.toString() as the message shows what came back if the call unexpectedly
        // succeeds.
        assertTrue(result.toString(), result.isFailure)
    }
}
