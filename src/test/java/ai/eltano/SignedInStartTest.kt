package ai.eltano

import ai.eltano.service.MainService
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.ui.MainActivity
import ai.eltano.utils.BackendEndpoint
import ai.eltano.utils.MainServiceController
import ai.eltano.websocket.model.CreateCardQueue
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.util.ShadowMmkv
import backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import ai.eltano.utils.UserSession
import app.http.CookieInterceptor
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin

/**
 * The signed-in start against the backend stand-in: MainActivity through App, log in with the e-mail code on the
 * login screen, then the app's upload queue (MainService's UploadCoordinator -> CardCreateService) makes a text
 * card (TextCardService's create_card on /ws/card) and a card of a recording (audio/upload_url, the PUT of the
 * file, ws/card/create); the home page shows both titles. Prints what is on screen.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own ("backend" in instrumentedPackages makes a separate class loader): the service it hosts and
// the app's statics of this run stay out of the other tests' sandbox.
@Config(instrumentedPackages = ["com.tencent.mmkv", "backend"], shadows = [ShadowMmkv::class], qualifiers = "w411dp-h891dp")
class SignedInStartTest {

    init {
        BackendStandIn.start()
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private var service: ServiceController<MainService>? = null

    /** Signed out again, the service gone, so later tests start from a clean app. */
    @After
    fun tearDown() {
        service?.let {
            MainServiceController.getInstance().mainServiceConnection.onServiceDisconnected(ComponentName(RuntimeEnvironment.getApplication(), MainService::class.java))
            it.destroy()
            // onDestroy's stopAllTasks starts the queue's coordinator again; a destroyed service's coordinator stops here.
            it.get().uploadCoordinator.shutdown()
        }
        UserSession.clearSession()
        CookieInterceptor.clearAllCookies()
        ShadowMmkv.reset()
        BackendStandIn.release()
    }

    private fun waitFor(done: () -> Boolean) = compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); done() }

    private fun onScreen(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun signedInHomeShowsTheCardsTheAppMade() {
        val app = RuntimeEnvironment.getApplication()
        // Log in with the e-mail code (the login screen, the code the stand-in mailed).
        compose.waitUntil(15_000) { BackendEndpoint.baseUrlFlow.value.isResolved }
        compose.onNodeWithText("Continue with email").performClick()
        compose.waitForIdle()
        compose.onNode(hasSetTextAction()).performTextInput("ann@example.com")
        compose.onNodeWithContentDescription("Submit").performClick()
        waitFor { onScreen("Enter the verification code") }
        BackendStandIn.state.codes.getValue("ann@example.com").forEach { d ->
            compose.onNode(hasText(d.toString()) and hasClickAction()).performClick()
        }
        waitFor { compose.onAllNodes(hasContentDescription("listener")).fetchSemanticsNodes().isNotEmpty() }

        // The host's part: Android creates MainService for App's binding and hands its binder over.
        val service = Robolectric.buildService(MainService::class.java).create().also { this.service = it }
        val component = ComponentName(app, MainService::class.java)
        MainServiceController.getInstance().mainServiceConnection.onServiceConnected(component, service.get().onBind(Intent()))
        val queue = service.get().uploadQueueManager

        // A text card and a recording (one second of a tone, with the phone's live transcript), queued as the app queues them.
        val recording = File(app.filesDir, "recording.wav").apply { writeBytes(wav(1)) }
        queue.addTask(CreateCardQueue(id = "text-1", recognitionText = "Buy milk and eggs after work tomorrow",
            uploadType = UploadTaskType.CREATE_CARD_TEXT, source = "app"))
        queue.addTask(CreateCardQueue(id = "rec-1", recordingFilePath = recording.absolutePath,
            recordingStartTime = System.currentTimeMillis() - 1_000L, recordingTime = 1_000L,
            recognitionText = "Weekly sync with the design team about the launch", uploadType = UploadTaskType.CREATE_CARD_LONG_PRESS, source = "app"))
        // What MainServiceController.startQueueProcessing sends, delivered to the service as Android does.
        service.withIntent(Intent(app, MainService::class.java).setAction("ai.eltano.action.PROCESS_QUEUE")).startCommand(0, 1)
        waitFor { listOf("text-1", "rec-1").all { (queue.findTask(it) as? CreateCardQueue)?.status == UploadStatus.COMPLETED } }

        waitFor { onScreen("Weekly sync with the design team") }
        val listener = screenTexts()
        println("On screen (listener tab): $listener")
        compose.onNode(hasContentDescription("idea") and hasClickAction()).performClick()
        waitFor { onScreen("Buy milk and eggs after work") }
        val idea = screenTexts()
        println("On screen (idea tab): $idea")
        assertTrue(BackendStandIn.state.files.values.any { it.contentEquals(recording.readBytes()) })
    }

    /** [seconds] of a 440 Hz tone, 16 kHz mono 16-bit PCM in a WAV file. */
    private fun wav(seconds: Int): ByteArray {
        val samples = 16_000 * seconds
        val buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        buffer.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(16_000).putInt(32_000).putShort(2).putShort(16)
        buffer.put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) buffer.putShort((sin(2 * Math.PI * 440 * i / 16_000) * 8_000).toInt().toShort())
        return buffer.array()
    }

    private fun screenTexts(): List<String> = texts(compose.activity.window.decorView)

    private fun texts(view: View): List<String> {
        if (view is ViewRootForTest) return collect(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }

    private fun collect(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            node.children.flatMap { collect(it) }
}
