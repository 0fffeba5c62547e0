/*
 * Builds four recording-session folders under the cache's record_session folder and runs
 * PendingUploadRetry once. Each folder has a .recording_id file, an optional meta file written by
 * RecordingSessionMetaStore, and one 64-byte segment. The segment's duration is planted in the
 * media-metadata shadow. The test then checks both the upload queue and which folders remain.
 */
package app.cardlist

import ai.eltano.App
import ai.eltano.AppComponentImpl
import ai.eltano.SwitchingProvider2
import ai.eltano.service.UploadQueueManager
import ai.eltano.service.model.UploadTaskType
import ai.eltano.utils.RecordingSessionMeta
import ai.eltano.utils.RecordingSessionMetaStore
import ai.eltano.utils.SessionType
import ai.eltano.websocket.model.CreateCardQueue
import android.media.MediaMetadataRetriever
import androidx.test.core.app.ApplicationProvider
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/**
 * The scan of interrupted recording sessions behind the first commit's PendingUploadRetry (and
 * Settings' "restore audio") follows the rules of the start-up recovery: a session already handed to
 * the queue is not queued again, an attachment without its question is dropped, a session without
 * meta under 60 s is kept, and an attachment with its question becomes a long-press card.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mmkv"], shadows = [ShadowMmkv::class])
class RestoreAudioScanTest {

    /**
     * runBlocking supplies the coroutine scope that PendingUploadRetry is invoked with below.
     */
    @Test
    fun onlyTheAttachmentWithItsQuestionIsQueued() = runBlocking {
        // Reset at the start rather than after, so no stored state from an earlier test affects
        // the scan.
        ShadowMmkv.reset()
        val app = ApplicationProvider.getApplicationContext<App>()
        val c = app.generatedComponent() as AppComponentImpl
        val queue = c.recordingControllerProvider.get() as UploadQueueManager
        val metaStore = RecordingSessionMetaStore(Moshi.Builder().build())
        fun session(name: String, meta: RecordingSessionMeta?, durationMs: Long): File =
            File(File(app.cacheDir, "record_session"), name).apply {
                mkdirs()
                File(this, ".recording_id").writeText(name)
                if (meta != null) metaStore.writeMeta(this, meta)
                val segment = File(this, "segment_00001.m4a").apply { writeBytes(ByteArray(64) { 7 }) }
                // The segment's bytes are filler: the duration is read from the shadow, keyed by
                // the file's absolute path.
                ShadowMediaMetadataRetriever.addMetadata(segment.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs.toString())
            }
        // The marker file sets this session apart from the others; its segment must still exist
        // afterwards, and it must add no task.
        val enqueued = session("1000", RecordingSessionMeta(SessionType.LISTEN_TOGETHER, 1L), 5_000L)
            .also { File(it, ".upload_enqueued").writeText("1") }
        val attachment = session("1001", RecordingSessionMeta(SessionType.ASK_ATTACHMENT, 1L), 5_000L)
        // No meta and 30 000 ms, under the 60 s limit, so the folder must survive the scan.
        val legacy = session("1002", null, 30_000L)
        val question = session("1003", RecordingSessionMeta(SessionType.ASK_ATTACHMENT, 1L, recognitionText = "what is this"), 5_000L)
        val recording = SwitchingProvider2(c, null, 17).get() as RecordingViewModel

        PendingUploadRetry(recording, app).invoke(this)

        val tasks = queue.queueFlow.value.filterIsInstance<CreateCardQueue>()
        // Exactly one task, and its recognition text ties it to session 1003 rather than to any
        // other folder.
        assertEquals(1, tasks.size)
        assertEquals(UploadTaskType.CREATE_CARD_LONG_PRESS, tasks[0].uploadType)
        assertEquals("what is this", tasks[0].recognitionText)
        assertTrue(File(enqueued, "segment_00001.m4a").exists())
        // The attachment without its question is removed, while the question's folder is removed
        // only after its task has been queued.
        assertFalse(attachment.exists())
        assertTrue(legacy.exists())
        assertFalse(question.exists())
    }
}
