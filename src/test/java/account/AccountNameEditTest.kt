package account

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.UserServer
import ai.eltano.server.model.LoginModel
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UserSession
import androidx.test.core.app.ApplicationProvider
import app.http.MonitorClientFactory
import app.util.FakeBackend
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Edit the account name (user_info_screen -> AccountViewModel with Hilt's deps, fake backend): leaving the
 * screen with an edited name sends it to PATCH user/profile and keeps it in the session; a refused name stays out
 * of the session and the screen shows the server's message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class AccountNameEditTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun editedNameIsSavedRefusedNameIsNot() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", true, membershipPlanCode = null))
        val backend = FakeBackend()
        val vm = AccountViewModel(
            backend.service(UserServer::class.java), c.cardSyncProvider.get() as MonitorClientFactory,
            c.speechRecordingManagerProvider.get() as SpeechRecordingManager, FakeBackend.monitor,
        )
        assertEquals("ann", vm.state.value.typedConfirm)
        var left = 0

        backend.answer("PATCH /user/profile", """{"code":2000}""")
        vm.updateName(" Ann Lee ")
        vm.confirmEmail { left++ }
        FakeBackend.waitFor { left == 1 }
        assertTrue(backend.seen.single(), backend.seen.single().contains("\"username\":\"Ann Lee\""))
        assertEquals("Ann Lee", UserSession.getUsername())

        backend.answer("PATCH /user/profile", """{"code":4002,"msg":"name taken"}""")
        vm.updateName("Bob")
        vm.confirmEmail { left++ }
        FakeBackend.waitFor { left == 2 }
        assertEquals("Ann Lee", UserSession.getUsername())
        assertEquals("name taken", vm.state.value.error)
    }
}
