/*
 * Composes the speak-test step from OnboardingStepContent inside an AnimatedContent whose target
 * is fixed at GUIDE_TALK. The view model has been advanced four steps, and audio permission is
 * granted. The test checks the Idle tip, switches to typing and back, then presses the record
 * button and expects the transcription state to become Recording. The view model gets the app
 * component's recording manager and upload queue, so the press runs through the app's own start
 * path.
 */
package app.onboarding2

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.UserServer
import ai.eltano.server.model.LoginModel
import ai.eltano.service.UploadQueueManager
import ai.eltano.ui.MeowTheme
import ai.eltano.ui.onboarding.OnboardingStep
import ai.eltano.utils.RecordingSessionMetaStore
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UserSession
import android.Manifest
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import app.speech.AudioFormatResolver
import app.util.FakeBackend
import app.util.ShadowMmkv
import app.util.withComposeHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The speak test step (OnboardingStepContent -> drawSpeakTestStep) in the view model's first state (Idle): it
 * shows the tips and the hold-to-record button (VoiceStepContent's record branch, the only one that starts a
 * recording), "Type instead" gives the typed field, and pressing the button starts the recording (RecordingAction 7).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class SpeakTestIdleStartTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules = withComposeHost(compose)

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun idleStepOffersTheRecordButtonAndTyping() {
        val app = ApplicationProvider.getApplicationContext<App>()
        // The permission is granted up front because the press is expected to reach Recording with
        // no permission request in between.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val c = app.generatedComponent() as AppComponentImpl
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", false, membershipPlanCode = null))
        val vm = OnboardingViewModel(
            FakeBackend().service(UserServer::class.java), c.recordingControllerProvider.get() as UploadQueueManager,
            c.speechRecordingManagerProvider.get() as SpeechRecordingManager, c.permissionRequesterProvider.get() as AudioFormatResolver,
            FakeBackend.monitor, c.scribeBluetoothServiceProvider.get() as RecordingSessionMetaStore,
        )
        // Four steps from the start is one past the LANGUAGE step that OnboardingSubmitTest
        // reaches with three.
        repeat(4) { vm.goToNextStep() }
        assertEquals(TranscriptionResult.Idle, vm.transcriptionStateFlow.value)
        compose.setContent {
            // OnboardingStepContent returns a content lambda that takes the AnimatedContent scope
            // and a step, which is why it is called with this below.
            val content = OnboardingStepContent(
                vm, 24.dp, 24.dp, {}, vm.userNameState.collectAsState(), vm.speakLanguageState.collectAsState(),
            )
            // A constant targetState means no transition ever runs, so only the GUIDE_TALK content
            // is composed.
            MeowTheme { AnimatedContent(targetState = OnboardingStep.GUIDE_TALK, label = "step") { content(this, it) } }
        }
        compose.onNodeWithText("Hold the button and say a few words").assertIsDisplayed()

        compose.onNodeWithText("Type instead").performClick()
        compose.onNode(hasSetTextAction()).assertIsDisplayed()
        // Switching back to the microphone matters: without it, the record button would not be on
        // screen for the press below.
        compose.onNodeWithText("Use the microphone").performClick()

        // Only a down event is sent, so the state is read while the press is still held.
        compose.onNodeWithContentDescription("Hold to record").performTouchInput { down(center) }
        compose.waitForIdle()
        assertEquals(TranscriptionResult.Recording, vm.transcriptionStateFlow.value)
    }
}
