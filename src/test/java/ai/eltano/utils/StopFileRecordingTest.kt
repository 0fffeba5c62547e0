package ai.eltano.utils

import ai.eltano.App
import ai.eltano.AppComponentImpl
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.util.ShadowMmkv
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/**
 * Stopping a phone recording (SpeechRecordingManager.stopFileRecording, the first commit's
 * StopFileRecordingCoroutine): the callback gets (file, durationMs, sizeBytes, null) for a usable
 * recording, and (null, 0, 0, null) when a multi-segment session lost all but one segment.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class StopFileRecordingTest {

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val manager = (app.generatedComponent() as AppComponentImpl).speechRecordingManagerProvider.get() as SpeechRecordingManager

    @After
    fun tearDown() {
        ShadowMediaExtractor.reset()
        ShadowMediaMetadataRetriever.reset()
    }

    private fun session(name: String): File = File(File(app.cacheDir, "record_session"), name).apply { mkdirs() }

    /** A segment file of [durationMs] of recorded audio in the host codec stand-in's container (16 kHz PCM WAV). */
    private fun readableSegment(dir: File, name: String, durationMs: Int): File = File(dir, name).also {
        host.Wav.write(it, ShortArray(durationMs * 16) { 100 }, 16000)
    }

    /** Runs the stop off the main thread and lets the main looper run its callbacks. */
    private fun stop(): List<Any?> {
        var result: List<Any?>? = null
        var failure: Throwable? = null
        val worker = thread {
            try {
                runBlocking { manager.stopFileRecording { f, a, b, c -> result = listOf(f, a, b, c) } }
            } catch (t: Throwable) {
                failure = t
            }
        }
        val deadline = System.currentTimeMillis() + 20_000
        while (worker.isAlive && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        failure?.let { throw it }
        return result ?: error("stop did not call back")
    }

    @Test
    fun aSingleReadableSegmentIsHandedOnWithItsDurationAndSize() {
        val dir = session("single")
        val segment = readableSegment(dir, "segment_0001.m4a", 4200)
        manager.currentSessionDir = dir

        assertEquals(listOf(segment, 4200L, segment.length(), null), stop())
        assertNull(manager.currentSessionDir)
        assertNull(manager.currentRecordingFile)
        assertFalse(manager.isStopping.value)
    }

    @Test
    fun aMultiSegmentSessionReducedToOneReadableSegmentGivesNoFile() {
        val dir = session("degraded")
        readableSegment(dir, "segment_0001.m4a", 2000)
        File(dir, "segment_0002.m4a").writeBytes(ByteArray(512) { 2 }) // no audio track
        File(dir, "segment_0003.m4a.tmp").writeBytes(ByteArray(64)) // still being written: not a segment
        manager.currentSessionDir = dir

        assertEquals(listOf(null, 0L, 0L, null), stop())
        assertNull(manager.currentSessionDir)
        assertFalse(manager.isStopping.value)
    }
}
