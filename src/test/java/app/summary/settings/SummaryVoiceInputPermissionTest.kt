/*
 * Builds SummaryPreferenceViewModel by hand, from the app's Hilt component and a FakeBackend, to
 * check microphone handling. One test denies RECORD_AUDIO, renders RequirementsScreen with the
 * view model's collected state and ActionDispatch callbacks, and holds the record button down. It
 * then checks that nothing records and that one permission request was made. The other test starts
 * recording on a real AudioProvider and clears a ViewModelStore that holds the view model.
 */
package app.summary.settings

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.server.SummaryPreferenceServer
import android.Manifest
import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import app.card.repository.SummaryPreferenceRepositoryImpl
import app.navigation.routes.ActionDispatch
import app.speech.AudioFormatResolver
import app.util.FakeBackend
import app.util.ShadowMmkv
import app.util.withComposeHost
import audio.AudioProvider
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Spoken requirements: the first commit's requirements page (RequirementsScreen, its start slot the
 * route's ActionDispatch 5 = startRecording) asks for the microphone before a press starts the voice input;
 * without RECORD_AUDIO nothing is recorded (on a device AudioProvider would throw out of startRecording).
 */
@RunWith(RobolectricTestRunner::class)
class SummaryVoiceInputPermissionTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules = withComposeHost(compose)

    /**
     * This clears the static MMKV maps that other tests share.
     */
    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun aPressWithoutTheMicrophoneAsksForItAndDoesNotRecord() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        // With the permission denied, the view model must ask for it instead of starting capture.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val vm = SummaryPreferenceViewModel(
            app, SummaryPreferenceRepositoryImpl(FakeBackend().service(SummaryPreferenceServer::class.java), Moshi.Builder().build()),
            c.audioProviderProvider.get() as AudioProvider, c.permissionRequesterProvider.get() as AudioFormatResolver, FakeBackend.monitor,
        )
        compose.setContent {
            // The ActionDispatch instances are cast to the screen's () -> Unit parameters, which
            // needs the unchecked-cast suppression.
            @Suppress("UNCHECKED_CAST")
            RequirementsScreen(
                vm.uiState.collectAsState().value, {}, {}, {},
                ActionDispatch(vm, 5) as () -> Unit, ActionDispatch(vm, 6) as () -> Unit, ActionDispatch(vm, 7) as () -> Unit,
                {}, null, currentComposer, 0,
            )
        }
        // Only the press goes down here, so the check below sees a held press. The matching up()
        // ends the gesture afterwards.
        compose.onNodeWithText("Hold to record").performTouchInput { down(center) }
        compose.waitForIdle()
        assertFalse(vm.uiState.value.isRecording)
        // single() fails unless the last request asked for exactly one permission.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(compose.activity).lastRequestedPermission?.requestedPermissions?.single())
        compose.onNodeWithText("Hold to record").performTouchInput { up() }
    }

    /** Leaving the page mid-recording (its view model cleared) stops the microphone. */
    @Test
    fun leavingThePageWhileRecordingStopsTheMicrophone() {
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        // A real AudioProvider is built directly, so the test can read isCapturing on the same
        // instance the view model uses.
        val microphone = AudioProvider(app, FakeBackend.monitor)
        val vm = SummaryPreferenceViewModel(
            app, SummaryPreferenceRepositoryImpl(FakeBackend().service(SummaryPreferenceServer::class.java), Moshi.Builder().build()),
            microphone, c.permissionRequesterProvider.get() as AudioFormatResolver, FakeBackend.monitor,
        )
        // ViewModelStore.clear clears each stored view model, which calls its onCleared. That is
        // the path a page takes when it leaves.
        val store = ViewModelStore().apply { put("summary", vm) }
        vm.startRecording()
        assertTrue(microphone.isCapturing)

        store.clear()

        assertFalse(microphone.isCapturing)
    }
}
