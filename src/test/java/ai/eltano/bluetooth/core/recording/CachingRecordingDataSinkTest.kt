package ai.eltano.bluetooth.core.recording

import ai.eltano.bluetooth.core.model.OpusAudioParams
import ai.eltano.bluetooth.core.model.RecordAudioFormat
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import recording.Clean
import recording.LossFrameTracker

/**
 * The Scribe recording cache: frames written out of order leave placeholders that LossFrameTracker reads
 * back as lost frames, a retransmitted frame fills its placeholder, and a reopened file resumes from
 * the cache.
 */
class CachingRecordingDataSinkTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private val opus = OpusAudioParams(16000, 4, 1, 1, 0, 3, 3, 3, 16000)

    @Test
    fun gapIsCachedAsLostFrameUntilTheFrameComesAgain() {
        val sink = CachingRecordingDataSink(tmp.root)
        sink.onStart(7L, RecordAudioFormat.OPUS, null, opus)
        sink.onData(7L, 0L, byteArrayOf(1, 2, 3, 4))
        // Frame 2 arrives with frame 1 never sent, so the sink writes a placeholder for frame 1
        // and the log spans three four-byte frames.
        sink.onData(7L, 2L, byteArrayOf(9, 9, 9, 9))

        assertEquals(listOf(1L), sink.lossFramesAt(7L))
        assertTrue(sink.isPlaceholderAt(7L, 1L))
        assertFalse(sink.isCompleteAt(7L))
        val dataLog = File(tmp.root, ".cache/7/data.log")
        // The tracker is built with 4, the size of each frame written here, and reads the log
        // apart from the sink.
        val tracker = LossFrameTracker(dataLog, 4)
        assertEquals(Clean, tracker.attach())
        assertEquals(3L, tracker.totalFrames)
        assertEquals(setOf(1L), tracker.lossFrames.toSet())

        sink.patchFrame(7L, 1L, byteArrayOf(5, 5, 5, 5))
        assertTrue(sink.isCompleteAt(7L))
        val reread = LossFrameTracker(dataLog, 4)
        assertEquals(Clean, reread.attach())
        assertEquals(3L, reread.validFrames)
        assertTrue(reread.lossFrames.isEmpty())
    }

    @Test
    fun reopenedFileResumesFromTheCacheAndABrokenCacheNeedsTheWholeFile() {
        val first = CachingRecordingDataSink(tmp.root)
        first.onStart(8L, RecordAudioFormat.OPUS, null, opus)
        first.onData(8L, 0L, byteArrayOf(1, 1, 1, 1))
        // Frames 1 and 2 are skipped, so a resumed sink must report both as lost.
        first.onData(8L, 3L, byteArrayOf(2, 2, 2, 2))
        first.onPauseAll("link lost")

        // A fresh sink over the same folder finds the gaps from the cache on disk.
        val resumed = CachingRecordingDataSink(tmp.root)
        resumed.onStart(8L, RecordAudioFormat.OPUS, null, opus)
        assertFalse(resumed.needsFullRetransmit(8L))
        assertEquals(listOf(1L, 2L), resumed.lossFramesAt(8L))
        resumed.onPauseAll("link lost")

        // A truncated entry fails validation: the cache is dropped and the file must come again in full.
        val dataLog = File(tmp.root, ".cache/8/data.log")
        // Dropping the last two bytes cuts the final entry short.
        dataLog.writeBytes(dataLog.readBytes().copyOf(dataLog.length().toInt() - 2))
        val broken = CachingRecordingDataSink(tmp.root)
        broken.onStart(8L, RecordAudioFormat.OPUS, null, opus)
        assertTrue(broken.needsFullRetransmit(8L))
        assertTrue(broken.lossFramesAt(8L).isEmpty())
    }
}
