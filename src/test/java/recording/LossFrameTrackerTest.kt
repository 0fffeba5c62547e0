/*
 * Writes data.log files into a temporary folder from little-endian binary entries and checks what
 * LossFrameTracker.attach makes of them: Clean or Corrupted with a reason, plus the restored frame
 * counts and lost indices.
 */
package recording

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

class LossFrameTrackerTest {

    @get:Rule
    val tmp = TemporaryFolder()

    /** One data.log entry: [idx(4)][len(2)][type(1)][payload(len)], little-endian. */
    private fun entry(idx: Int, type: Int, payload: ByteArray): ByteArray {
        // 7 bytes: a 4-byte idx, a 2-byte length and a 1-byte type.
        val header = ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN)
        // The length field is the payload size, so a 3-byte payload read with 4 as the tracker's
        // second argument gives the len mismatch below.
        header.putInt(idx).putShort(payload.size.toShort()).put(type.toByte())
        return header.array() + payload
    }

    /**
     * Always writes data.log, so a later call in the same test overwrites the earlier file.
     */
    private fun log(vararg entries: ByteArray): File {
        val out = ByteArrayOutputStream()
        entries.forEach { out.write(it) }
        return File(tmp.root, "data.log").also { it.writeBytes(out.toByteArray()) }
    }

    @Test
    fun validLogRestoresCountsAndLostFrames() {
        // Type 0 at idx 0 and 5 gives two valid frames, type 1 at idx 1 the one lost frame, and
        // the total is the highest idx plus one, 5 + 1 = 6.
        val file = log(entry(0, 0, ByteArray(4)), entry(1, 1, ByteArray(4)), entry(5, 0, ByteArray(4)))
        val tracker = LossFrameTracker(file, 4)

        assertEquals(Clean, tracker.attach())
        // Gaps count toward the total: indices 0, 1 and 5 give six frames.
        assertEquals(6L, tracker.totalFrames)
        assertEquals(2L, tracker.validFrames)
        assertEquals(setOf(1L), tracker.lossFrames.toSet())
    }

    @Test
    fun brokenLogsAreCorruptedAndLeaveNoCounts() {
        // Idx 3 followed by 2 goes backwards.
        val tracker = LossFrameTracker(log(entry(3, 0, ByteArray(4)), entry(2, 0, ByteArray(4))), 4)
        // Marked before attach, to show that a corrupted log also drops this earlier loss.
        tracker.markLost(9)
        val result = tracker.attach()
        assertTrue(result is Corrupted && result.reason.startsWith("idx not monotonic"))
        assertEquals(0L, tracker.totalFrames)
        assertTrue(tracker.lossFrames.isEmpty())

        val wrongLength = LossFrameTracker(log(entry(0, 0, ByteArray(3))), 4).attach()
        assertTrue(wrongLength is Corrupted && wrongLength.reason.startsWith("len mismatch"))
    }

    @Test
    fun missingLogIsClean() {
        // A file that does not exist counts as an empty clean log.
        val tracker = LossFrameTracker(File(tmp.root, "absent.log"), 4)
        assertEquals(Clean, tracker.attach())
        assertEquals(0L, tracker.totalFrames)
    }
}
