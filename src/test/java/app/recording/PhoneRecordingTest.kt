package app.recording

import ai.eltano.ui.MainActivity
import android.Manifest
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import app.util.ShadowMmkv
import backend.BackendStandIn
import host.HostMicrophone
import host.Wav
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
import java.io.File
import java.time.Duration

/**
 * Job 27 from the home page: a signed-in user holds the record button and speaks (the microphone stand-in
 * plays a synthesised utterance, the recognizer stand-in hears it); on release the recording is encoded,
 * queued, uploaded (audio/upload_url, its PUT, ws/card/create) and shows as a card on the home page. A
 * hold shorter than a second is refused: nothing is uploaded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class PhoneRecordingTest {

    private val user = signedInUser()

    init {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.FOREGROUND_SERVICE_MICROPHONE, Manifest.permission.POST_NOTIFICATIONS,
        )
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = ShadowMmkv.reset()

    private fun cards() = cardsOf(user)

    /** Holds the home page's record button for [ms] of real time (the microphone runs at its real pace). */
    private fun hold(ms: Long) {
        compose.waitUntil(10_000) { compose.onAllNodesWithTag("main_record_shell").fetchSemanticsNodes().isNotEmpty() }
        // The handler ignores a hold within 400 ms of the last one by SystemClock.elapsedRealtime(), which starts near 0 here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.onNodeWithTag("main_record_shell").performTouchInput { down(center) }
        compose.mainClock.advanceTimeBy(300)
        runUntil(ms) { false }
        compose.onNodeWithTag("main_record_shell").performTouchInput { up() }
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

    @Test
    fun aHeldRecordingBecomesACardOnTheHomePage() {
        HostMicrophone.play(utterance("said.wav", 1.6))
        hold(2_600)
        runUntil(20_000) { cards().isNotEmpty() }
        val card = cards().single()
        // The transcript is the live recognizer's text of what was said.
        assertTrue(card.toString(), (card["transcript"] ?: card.toString()).toString().contains("(speech, 1."))
        val audio = uploadedAudio(user).single()
        val stored = File.createTempFile("stored", ".wav").apply { writeBytes(audio) }
        assertTrue(Wav.read(stored).durationUs() in 2_000_000L..4_000_000L)
        val title = card["title"].toString()
        val shown = runUntil(10_000) {
            uploadFinished(card) && compose.onAllNodesWithText(title, substring = true).fetchSemanticsNodes().isNotEmpty()
        }
        assertTrue("card \"$title\" not on the home page", shown)
    }

    @Test
    fun aHoldUnderOneSecondIsRefused() {
        HostMicrophone.play(utterance("short.wav", 0.5))
        hold(200)
        runUntil(4_000) { false }
        assertEquals(emptyList<Any>(), cards())
        assertTrue(uploadedAudio(user).isEmpty())
    }
}
