package app.recording

import ai.eltano.ui.MainActivity
import ai.eltano.utils.RecordingSessionMeta
import ai.eltano.utils.RecordingSessionMetaStore
import ai.eltano.utils.SessionType
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import app.dispatch.FileRecorder
import app.util.FakeBackend
import app.util.ShadowMmkv
import backend.BackendStandIn
import com.squareup.moshi.Moshi
import host.Wav
import kotlinx.coroutines.flow.asFlow
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.UUID

/**
 * From the start: a phone recording cut off by a crash (its session directory in the cache with the
 * recorder's open segment, `segment_00000.m4a.tmp`, as the app's FileRecorder leaves it) is found when the
 * app starts again (MainService's recovery), queued, uploaded and shows as a card on the home page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class RecordingRecoveryStartTest {

    private val user = signedInUser()
    private val sessionDir: File

    init {
        val app = RuntimeEnvironment.getApplication()
        // The session as the recorder starts it (SpeechRecordingManager.createRecordingSession) ...
        sessionDir = File(app.cacheDir, "record_session/${System.currentTimeMillis() - 60_000}").apply { mkdirs() }
        File(sessionDir, ".recording_id").writeText(UUID.randomUUID().toString())
        RecordingSessionMetaStore(Moshi.Builder().build())
            .writeMeta(sessionDir, RecordingSessionMeta(type = SessionType.LISTEN_TOGETHER, createdAt = System.currentTimeMillis() - 60_000))
        // ... and 2 s of microphone audio encoded into its open segment, never closed.
        val wav = utterance("crashed.wav", 2.0)
        val pcm = wav.readBytes().copyOfRange(44, wav.length().toInt())
        val recorder = FileRecorder(FakeBackend.monitor)
        recorder.start(pcm.asList().chunked(3200).map { it.toByteArray() }.asFlow(), sessionDir, null)
        val open = File(sessionDir, "segment_00000.m4a.tmp")
        val deadline = System.currentTimeMillis() + 5_000
        while (open.length() < 44 + pcm.size && System.currentTimeMillis() < deadline) Thread.sleep(10)
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = ShadowMmkv.reset()

    @Test
    fun aCrashedRecordingIsQueuedAgainAtStartAndBecomesACard() {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline && cardsOf(user).isEmpty()) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val cards = cardsOf(user)
        assertTrue("no card made of the recovered recording", cards.isNotEmpty())
        // The stored audio is the recording: 2.8 s of 16 kHz PCM, read back as the app's extractor reads it.
        val stored = uploadedAudio(user).single()
        val file = File.createTempFile("stored", ".wav").apply { writeBytes(stored) }
        assertTrue(Wav.read(file).durationUs() in 2_700_000L..2_900_000L)
        assertFalse("the session directory stays after recovery", sessionDir.exists())
        val title = cards.single()["title"].toString()
        val shown = { uploadFinished(cards.single()) && compose.onAllNodesWithText(title, substring = true).fetchSemanticsNodes().isNotEmpty() }
        var onPage = false
        val until = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < until && !shown().also { onPage = it }) {
            Thread.sleep(50)
            compose.mainClock.advanceTimeBy(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("card \"$title\" not on the home page", onPage)
    }
}
