package ai.eltano.utils

import ai.eltano.observability.core.MonitorClient
import ai.eltano.service.CheckpointStore
import ai.eltano.service.UploadProgressTracker
import ai.eltano.service.UploadQueueManager
import app.util.ShadowMmkv
import com.squareup.moshi.Moshi
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The guards of the crash recovery of recording sessions (recoverCrashedRecordings): which session
 * directories under cache/record_session are cleaned up and which are kept for a later run.
 */
@RunWith(RobolectricTestRunner::class)
class RecordingCrashRecoveryTest {

    private class RecordingMonitor : MonitorClient {
        val businessErrors = mutableListOf<String>()
        override fun addBreadcrumb(category: String, message: String, data: Map<String, String>) = Unit
        override fun bindSession(sessionId: String) = Unit
        override fun bindUser(userId: String?) = Unit
        override fun captureBusinessError(category: String, message: String, data: Map<String, String>, fingerprint: List<String>) {
            businessErrors += category + ":" + data["failure_reason"]
        }
        override fun captureException(throwable: Throwable, tag: String, tags: Map<String, String>) = Unit
        override fun syncActiveTraces(traces: List<Any>) = Unit
    }

    private val context = RuntimeEnvironment.getApplication()
    private val moshi = Moshi.Builder().build()
    private val metaStore = RecordingSessionMetaStore(moshi)

    private fun session(name: String, recordingId: Boolean = true): File =
        File(File(context.cacheDir, "record_session"), name).apply {
            mkdirs()
            if (recordingId) File(this, ".recording_id").writeText(name)
        }

    @Test
    fun strayEnqueuedAndTextlessAttachmentSessionsAreRemovedOthersKept() = runBlocking {
        ShadowMmkv.reset() // the upload queue persists in MMKV, which other tests of this JVM fill
        val monitor = RecordingMonitor()
        val queue = UploadQueueManager(moshi, UploadProgressTracker(), monitor, CheckpointStore())
        val manager = RecordingRecoveryManager(queue, monitor, metaStore)

        val stray = session("stray", recordingId = false)
        val enqueued = session("enqueued").also { File(it, ".upload_enqueued").writeText("1") }
        val attachment = session("attachment").also {
            metaStore.writeMeta(it, RecordingSessionMeta(type = SessionType.ASK_ATTACHMENT, createdAt = 1L, recognitionText = " "))
        }
        val noSegments = session("no-segments").also {
            metaStore.writeMeta(it, RecordingSessionMeta(type = SessionType.LONG_PRESS, createdAt = 1L))
        }
        val unfinished = session("unfinished").also {
            metaStore.writeMeta(it, RecordingSessionMeta(type = SessionType.LONG_PRESS, createdAt = 1L))
            // An empty .tmp is never promoted; one too short for any duration (8 bytes at 16000 bytes/s)
            // is renamed back, so only unfinished data is left.
            File(it, "segment_00001.m4a.tmp").writeBytes(ByteArray(0))
            File(it, "segment_00002.m4a.tmp").writeBytes(ByteArray(8) { 7 })
        }
        val unreadable = session("unreadable").also {
            metaStore.writeMeta(it, RecordingSessionMeta(type = SessionType.LONG_PRESS, createdAt = 1L))
            // Long enough to be promoted by its size estimate, but no audio that can be read.
            File(it, "segment_00001.m4a.tmp").writeBytes(ByteArray(16_000) { 7 })
        }

        manager.recoverCrashedRecordings(context)

        assertFalse(stray.exists())
        assertFalse(enqueued.exists())
        assertFalse(attachment.exists())
        // Nothing recoverable yet: the directories stay for the next start.
        assertTrue(noSegments.exists())
        assertTrue(unfinished.exists())
        assertTrue(File(unfinished, "segment_00002.m4a.tmp").exists())
        assertTrue(unreadable.exists())
        assertTrue(File(unreadable, "segment_00001.m4a").exists())
        // The sessions whose data is there but can't be recovered are reported as lost.
        assertEquals(
            setOf(
                "recording.crash_recovery_failed:tmp_only_unfinalized",
                "recording.crash_recovery_failed:all_segments_unreadable",
            ),
            monitor.businessErrors.toSet(),
        )
        assertTrue(queue.queueFlow.value.isEmpty())
    }
}
