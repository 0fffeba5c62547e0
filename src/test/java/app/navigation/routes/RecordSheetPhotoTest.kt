package app.navigation.routes

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.service.UploadQueueManager
import ai.eltano.websocket.model.CreateCardQueue
import ai.eltano.ui.MainActivity
import ai.eltano.utils.UserSession
import android.Manifest
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import app.recording.cardsOf
import app.recording.signedInUser
import app.recording.uploadFinished
import app.recording.uploadedAudio
import app.util.FakeBackend
import app.util.ShadowMmkv
import backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import host.HostMicrophone
import host.Wav
import java.io.File
import java.time.Duration
import kotlin.math.PI
import kotlin.math.sin

/**
 * From the home page: the record sheet (the record button's double tap) records; its camera button opens the
 * preview, whose shutter takes a photo that is kept with the recording (a thumbnail on the sheet, a JPEG in the
 * user's images); the saved recording is queued with the photo, goes up (the photo by image/single_upload, the audio
 * by its upload URL, the card by ws/card/create) and ends as a card carrying the photo, shown on the home page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class RecordSheetPhotoTest {

    private val user = signedInUser()

    init {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.FOREGROUND_SERVICE_MICROPHONE, Manifest.permission.POST_NOTIFICATIONS,
        )
        // The room plays three seconds of a 440 Hz tone to the microphone.
        val wav = File(RuntimeEnvironment.getApplication().cacheDir, "room.wav")
        Wav.write(wav, ShortArray(48_000) { (8000 * sin(2 * PI * 440 * it / 16_000)).toInt().toShort() }, 16_000)
        HostMicrophone.play(wav)
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun aPhotoTakenOnTheRecordSheetEndsOnItsCard() {
        compose.waitForIdle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.onNodeWithTag("main_record_shell").performTouchInput { click(center) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        compose.onNodeWithTag("main_record_shell").performTouchInput { click(center) }
        compose.waitForIdle()

        // The camera button waits for the sheet's recording to run.
        FakeBackend.waitFor {
            compose.waitForIdle()
            compose.onAllNodes(hasContentDescription("Camera") and isEnabled()).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithContentDescription("Camera").performClick()
        compose.waitForIdle()
        compose.onNodeWithContentDescription("Take photo").performClick()
        FakeBackend.waitFor {
            compose.waitForIdle()
            compose.onAllNodesWithContentDescription("Remove photo").fetchSemanticsNodes().isNotEmpty()
        }

        val photos = UserSession.getUserDir("images")!!.listFiles().orEmpty().filter { it.name.endsWith(".jpg") }
        assertEquals(1, photos.size)
        val bytes = photos[0].readBytes()
        assertTrue(bytes.size > 100 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte())

        // Save (after two seconds of recording) asks whether to stop and save; confirmed, the recording is queued
        // for upload with the photo.
        FakeBackend.waitFor {
            compose.waitForIdle()
            compose.onAllNodes(SemanticsMatcher("timer at 00:02 or later") { node ->
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { Regex("00:(0[2-9]|[1-5]\\d)").matches(it.text) }
            }).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("Save").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Leave confirm").performClick()
        val component = (RuntimeEnvironment.getApplication() as App).generatedComponent() as AppComponentImpl
        val queue = component.recordingControllerProvider.get() as UploadQueueManager
        FakeBackend.waitFor { queue.queueFlow.value.filterIsInstance<CreateCardQueue>().any { it.capturedImagePairs.isNotEmpty() } }
        val task = queue.queueFlow.value.filterIsInstance<CreateCardQueue>().first { it.capturedImagePairs.isNotEmpty() }
        assertEquals(Uri.fromFile(photos[0]).toString(), task.capturedImagePairs.single().uri)

        // The task goes up (the sheet's stop queues it without starting the queue: the upload coordinator's 30 s
        // pass takes it), once: the stand-in makes one card with the photo as sent, and the home page lists it.
        runUntil(45_000) { cardsOf(user).isNotEmpty() }
        val card = cardsOf(user).single()
        val image = (card["image_info_list"] as List<*>).single() as Map<*, *>
        assertEquals(bytes.toList(), BackendStandIn.state.files[(image["url"] as String).substringAfterLast("/")]!!.toList())
        assertTrue(uploadedAudio(user).single().size > 1000)
        val title = card["title"].toString()
        val shown = runUntil(10_000) {
            uploadFinished(card) && compose.onAllNodesWithText(title, substring = true).fetchSemanticsNodes().isNotEmpty()
        }
        assertTrue("card \"$title\" not on the home page", shown)
    }

    /** Lets real time pass with the main looper and the compose clock running, until [done] or [ms]. */
    private fun runUntil(ms: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            if (done()) return true
            Thread.sleep(50)
            compose.mainClock.advanceTimeBy(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return false
    }
}
