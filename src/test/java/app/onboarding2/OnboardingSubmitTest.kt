/*
 * Builds OnboardingViewModel around the app component's real upload queue, advances to the
 * language step and submits typed text through TextSubmitAction. After moving the main looper's
 * clock forward past the delay, it reads the queue's flow for the one CreateCardQueue task and
 * checks its type and text. It also checks the transcription state and the step reached. The fake
 * backend here only satisfies the constructor, and no answers are scripted.
 */
package app.onboarding2

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.UserServer
import ai.eltano.server.model.LoginModel
import ai.eltano.service.UploadQueueManager
import ai.eltano.service.model.UploadTaskType
import ai.eltano.ui.onboarding.OnboardingStep
import ai.eltano.utils.RecordingSessionMetaStore
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UserSession
import ai.eltano.websocket.model.CreateCardQueue
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.speech.AudioFormatResolver
import app.util.FakeBackend
import app.util.ShadowMmkv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The speak test step's typed instructions (the first commit's TextSubmitAction kind 1 ->
 * submitTranscribedTextInstructions, whose first-commit body is routes/CoroutineTask's last kind): the text is
 * queued as a text card (CREATE_CARD_DIALOG) without any recording, the step goes back to idle and, 1.7 s later,
 * on to the next step.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class OnboardingSubmitTest {

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun typedInstructionsAreQueuedAsATextCard() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        UserSession.saveLogin(LoginModel(7, "ann", "ann@example.com", "", false, membershipPlanCode = null))
        // The queue is kept in a variable so that its flow can be read after the submit.
        val queue = c.recordingControllerProvider.get() as UploadQueueManager
        val vm = OnboardingViewModel(
            FakeBackend().service(UserServer::class.java), queue,
            c.speechRecordingManagerProvider.get() as SpeechRecordingManager, c.permissionRequesterProvider.get() as AudioFormatResolver,
            FakeBackend.monitor, c.scribeBluetoothServiceProvider.get() as RecordingSessionMetaStore,
        )
        // Three steps from the start reach LANGUAGE; asserting this means a change in step order
        // fails here rather than at the end.
        repeat(3) { vm.goToNextStep() }
        assertEquals(OnboardingStep.LANGUAGE, vm.onboardingStepState.value)

        TextSubmitAction(vm, {}, 1).invoke("Remind me to call Bo")
        // Advancing Robolectric's clock by 2 s runs everything scheduled in that window, which
        // covers the delay before the step moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        // single() also checks that exactly one text card was queued.
        val task = queue.queueFlow.value.filterIsInstance<CreateCardQueue>().single()
        assertEquals(UploadTaskType.CREATE_CARD_DIALOG to "Remind me to call Bo", task.uploadType to task.recognitionText)
        assertEquals(TranscriptionResult.Idle, vm.transcriptionStateFlow.value)
        // GUIDE_TALK is the step that follows LANGUAGE, reached only once the delay has passed.
        assertEquals(OnboardingStep.GUIDE_TALK, vm.onboardingStepState.value)
    }
}
