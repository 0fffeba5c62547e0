package ai.eltano.utils

import ai.eltano.observability.core.MonitorClient
import ai.eltano.service.CheckpointStore
import ai.eltano.service.UploadProgressTracker
import ai.eltano.service.UploadQueueManager
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The rules crash recovery rests on: the duration estimate of a recording without readable
 * metadata, the fallback to the separate segments when they can't be merged, and the guard
 * against queueing a file that still lives in the session cache.
 */
@RunWith(RobolectricTestRunner::class)
class RecordingRecoveryManagerTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private class RecordingMonitor : MonitorClient {
        val breadcrumbs = mutableListOf<String>()
        override fun addBreadcrumb(category: String, message: String, data: Map<String, String>) {
            breadcrumbs += category
        }
        override fun bindSession(sessionId: String) = Unit
        override fun bindUser(userId: String?) = Unit
        override fun captureBusinessError(category: String, message: String, data: Map<String, String>, fingerprint: List<String>) = Unit
        override fun captureException(throwable: Throwable, tag: String, tags: Map<String, String>) = Unit
        override fun syncActiveTraces(traces: List<Any>) = Unit
    }

    private val monitor = RecordingMonitor()
    private val manager = RecordingRecoveryManager(
        UploadQueueManager(Moshi.Builder().build(), UploadProgressTracker(), monitor, CheckpointStore()),
        monitor,
        RecordingSessionMetaStore(Moshi.Builder().build()),
    )

    @Test
    fun durationWithoutMetadataIsEstimatedFromSizeAtTheRecordersBitRate() {
        // Ten seconds of the phone recorder's output (the interrupted segment) are estimated as ten seconds.
        val file = File(tmp.root, "broken.m4a").apply { writeBytes(ByteArray(app.dispatch.FileRecorder.BIT_RATE / 8 * 10)) }
        val info = RecordingRecoveryManager.getFileDuration(file.absolutePath)!!
        assertEquals(10_000L, info.durationMs)
        assertFalse(info.fromMetadata)

        assertNull(RecordingRecoveryManager.getFileDuration(File(tmp.root, "missing.m4a").absolutePath))
    }

    @Test
    fun unmergeableSegmentsAreRecoveredOneByOneInTheirOrder() {
        val sessionDir = tmp.newFolder("record_session", "1700000000000")
        val first = File(sessionDir, "segment_001.m4a").apply { writeBytes(ByteArray(100) { 1 }) }
        val second = File(sessionDir, "segment_002.m4a").apply { writeBytes(ByteArray(100) { 2 }) }
        val merged = File(sessionDir, "merged.m4a")

        val sources = manager.mergeSegments(sessionDir, listOf(first.absolutePath, second.absolutePath), merged)

        assertEquals(listOf(first, second), sources)
    }

    @Test
    fun aPromotedPathInsideTheSessionDirectoryIsNotQueued() {
        val sessionDir = tmp.newFolder("s1")
        val recording = File(sessionDir, "merged.m4a")

        assertTrue(manager.isInSessionCache(recording, File(sessionDir, "copy.m4a").absolutePath))
        assertTrue(manager.isInSessionCache(recording, recording.absolutePath))
        assertTrue("recovery_cache_fallback_skipped" in monitor.breadcrumbs.joinToString())
        // A sibling whose name only starts with the session's name is outside it.
        assertFalse(manager.isInSessionCache(recording, File(tmp.root, "s10/merged.m4a").absolutePath))
    }
}
