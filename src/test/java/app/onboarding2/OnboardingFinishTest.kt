/*
 * Builds OnboardingViewModel with the fake backend's UserServer and the app component's other
 * dependencies, types a name and calls finishOnboarding twice. It checks three things: only the
 * first navigation callback runs, UserSession already holds the typed name and the guide flag when
 * that callback runs, and exactly one PATCH user/profile carrying both is sent afterwards.
 */
package app.onboarding2

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.UserServer
import ai.eltano.server.model.LoginModel
import ai.eltano.service.UploadQueueManager
import app.speech.AudioFormatResolver
import ai.eltano.utils.RecordingSessionMetaStore
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UserSession
import androidx.test.core.app.ApplicationProvider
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
 * First-run onboarding's end (OnboardingViewModel as Hilt builds it, fake backend): finishing writes the
 * typed name and the guide flags into the session before navigating (once, whatever the taps), then sends them
 * to PATCH user/profile.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class OnboardingFinishTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun finishStoresTheNameNavigatesOnceAndSyncsTheProfile() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        // The stored login starts with the name "ann", so reading "Ada" inside the callback shows
        // the session was updated before navigation.
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", false, membershipPlanCode = null))
        val backend = FakeBackend()
        backend.answer("PATCH /user/profile", """{"code":2000}""")
        val vm = OnboardingViewModel(
            backend.service(UserServer::class.java), c.recordingControllerProvider.get() as UploadQueueManager,
            c.speechRecordingManagerProvider.get() as SpeechRecordingManager, c.permissionRequesterProvider.get() as AudioFormatResolver,
            FakeBackend.monitor, c.scribeBluetoothServiceProvider.get() as RecordingSessionMetaStore,
        )
        vm.updateUsername("Ada")
        var navigated = 0
        var nameWhenNavigating: String? = null
        vm.finishOnboarding { navigated++; nameWhenNavigating = UserSession.getUsername() }
        // The second call's callback would also bump navigated, so the count of 1 below shows
        // repeated finishes are ignored.
        vm.finishOnboarding { navigated++ }

        assertEquals(1, navigated)
        assertEquals("Ada", nameWhenNavigating)
        assertEquals(true, UserSession.getUserInfo()!!.isGuide)
        FakeBackend.waitFor { backend.seen.isNotEmpty() }
        // single() also fails if the second finish sent a PATCH of its own.
        val sent = backend.seen.single()
        assertTrue(sent, sent.startsWith("PATCH /user/profile") && sent.contains("\"username\":\"Ada\"") && sent.contains("\"is_guide\":true"))
    }
}
