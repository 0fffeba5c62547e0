/*
 * Walks OnboardingViewModel forward to GUIDE_TALK, draws that step's composable with Compose under
 * Robolectric, and checks recognizedTextState around the switch from typing back to the
 * microphone. The view model is built from FakeBackend's UserServer and the app component's
 * providers, with the login saved first. The UI and the assertions share that one instance, so the
 * test reads the view model directly rather than the screen. Typing alone must leave the state
 * empty; only the switch fills it.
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
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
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
import org.robolectric.annotation.Config

/**
 * The speak test step (OnboardingStepContent -> drawSpeakTestStep): text typed after "Type instead" is handed
 * to the view model when the step switches back to the microphone, through the first commit's
 * onSwitchToMicMode = ActionDispatcher(viewModel, 1) (kind 1 stores it in OnboardingViewModel.recognizedText).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class SpeakTestMicSwitchTest {
    /**
     * Not annotated as a rule itself: JUnit runs it only through rules, which passes it to
     * withComposeHost.
     */
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules = withComposeHost(compose)

    /**
     * Clears the MMKV shadow after each test, so values stored here do not carry into the next
     * test in the same JVM.
     */
    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun typedTextReachesTheViewModelWhenSwitchingBackToTheMicrophone() {
        // Each provider's get() result is cast to the type the view model's constructor takes.
        val c = ApplicationProvider.getApplicationContext<App>().generatedComponent() as AppComponentImpl
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", false, membershipPlanCode = null))
        val vm = OnboardingViewModel(
            FakeBackend().service(UserServer::class.java), c.recordingControllerProvider.get() as UploadQueueManager,
            c.speechRecordingManagerProvider.get() as SpeechRecordingManager, c.permissionRequesterProvider.get() as AudioFormatResolver,
            FakeBackend.monitor, c.scribeBluetoothServiceProvider.get() as RecordingSessionMetaStore,
        )
        // Four calls from the first step land on GUIDE_TALK; the assert below fails if the step
        // order changes.
        repeat(4) { vm.goToNextStep() }
        assertEquals(OnboardingStep.GUIDE_TALK, vm.onboardingStepState.value)
        // The typed-input field is drawn in the step's record branch (VoiceStepContent's last branch).
        vm.transcriptionState.value = TranscriptionResult.Recording
        compose.setContent {
            val content = OnboardingStepContent(
                vm, 24.dp, 24.dp, {}, vm.userNameState.collectAsState(), vm.speakLanguageState.collectAsState(),
            )
            // AnimatedContent's target is fixed, so only the talk step is drawn; content receives
            // the AnimatedContent scope and that step.
            MeowTheme { AnimatedContent(targetState = OnboardingStep.GUIDE_TALK, label = "step") { content(this, it) } }
        }
        compose.onNodeWithText("Type instead").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Call Bo at five")
        compose.waitForIdle()
        // Typing alone leaves the view model empty: the text stays in the field until the switch.
        assertEquals("", vm.recognizedTextState.value)

        compose.onNodeWithText("Use the microphone").performClick()
        compose.waitForIdle()
        assertEquals("Call Bo at five", vm.recognizedTextState.value)
    }
}
