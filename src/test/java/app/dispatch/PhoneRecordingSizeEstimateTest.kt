package app.dispatch

import ai.eltano.utils.RecordingRecoveryManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 30: a phone recording whose duration metadata can't be read (an interrupted segment) is timed by
 * the first commit's recovery from its size; that estimate must give the recorder's real length.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneRecordingSizeEstimateTest {

    @Test
    fun tenSecondsAtTheRecordersBitRateAreEstimatedAsTenSeconds() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "segment_00001.m4a")
        file.writeBytes(ByteArray(FileRecorder.BIT_RATE / 8 * 10))
        val info = RecordingRecoveryManager.getFileDuration(file.absolutePath)!!
        assertEquals(false, info.fromMetadata)
        assertEquals(10_000L, info.durationMs)
    }
}
