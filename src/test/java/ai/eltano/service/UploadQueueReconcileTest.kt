/*
 * Exercises three queue operations of UploadQueueManager on hand-built CreateCardQueue tasks. The
 * operations are start-up reconciliation, the retry reset for network failures and JSON parsing of
 * the stored queue. Tests either pass a list straight to reconcileQueue and parseQueueJson, or
 * seed queueState and read queueFlow after resetNetworkFailedTasks. No test runner, coroutine or
 * Android runtime is used, so these run as plain JUnit.
 */
package ai.eltano.service

import ai.eltano.observability.core.MonitorClient
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.websocket.model.CreateCardQueue
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The upload queue's repair of tasks restored at start-up and its retry of network failures,
 * through [UploadQueueManager] (MMKV is not initialized here, so nothing is persisted).
 */
class UploadQueueReconcileTest {

    /**
     * Discards every monitor call; these tests assert only on queue contents.
     */
    private class NoOpMonitor : MonitorClient {
        override fun addBreadcrumb(category: String, message: String, data: Map<String, String>) = Unit
        override fun bindSession(sessionId: String) = Unit
        override fun bindUser(userId: String?) = Unit
        override fun captureBusinessError(category: String, message: String, data: Map<String, String>, fingerprint: List<String>) = Unit
        override fun captureException(throwable: Throwable, tag: String, tags: Map<String, String>) = Unit
        override fun syncActiveTraces(traces: List<Any>) = Unit
    }

    private fun newManager() = UploadQueueManager(
        Moshi.Builder().build(),
        UploadProgressTracker(),
        NoOpMonitor(),
        CheckpointStore(),
    )

    /**
     * Folds the tweaks over a base long-press task in argument order, so a later tweak overrides
     * an earlier one; with no tweaks the base task is returned as built.
     */
    private fun task(id: String, status: UploadStatus, vararg tweaks: (CreateCardQueue) -> CreateCardQueue): CreateCardQueue =
        tweaks.fold(CreateCardQueue(id = id, recognitionText = "", uploadType = UploadTaskType.CREATE_CARD_LONG_PRESS, status = status)) { t, f -> f(t) }

    @Test
    fun restoredTasksAreDroppedResetOrKeptByTheirState() {
        val manager = newManager()
        val lostClientFailure = task("lost", UploadStatus.FAILED, {
            it.copy(lastFailureReason = UploadFailureReason.CLIENT, recordingFilePath = "/no/such/dir/lost.m4a")
        })
        val midUpload = task("mid", UploadStatus.UPLOADING_AUDIO, {
            it.copy(errorMessage = "timeout", lastFailedAt = 5L, lastFailureReason = UploadFailureReason.NETWORK)
        })
        val processedAudio = task("done-audio", UploadStatus.ASR_PROCESSING, {
            it.copy(audioUploaded = true, uploadMediaId = "media-1")
        })
        val processingWithoutAudio = task("no-audio", UploadStatus.LLM_PROCESSING)

        // lost is a client failure whose recording path points into a directory that does not
        // exist, mid was cut off during audio upload, done-audio already has its media id, and
        // no-audio is processing without uploaded audio.
        val result = manager.reconcileQueue(listOf(lostClientFailure, midUpload, processedAudio, processingWithoutAudio))

        // Survivors keep their input order and lost is dropped, so the result holds three tasks
        // with mid at index 0.
        assertEquals(listOf("mid", "done-audio", "no-audio"), result.map { it.id })
        val reset = result[0] as CreateCardQueue
        assertEquals(UploadStatus.PENDING, reset.status)
        assertNull(reset.errorMessage)
        assertNull(reset.lastFailedAt)
        assertNull(reset.lastFailureReason)
        // assertSame demands the very instance, not an equal copy: a task whose audio already
        // reached the server passes through untouched.
        assertSame(processedAudio, result[1])
        // Processing that never got its audio uploaded is sent back to PENDING to start over.
        assertEquals(UploadStatus.PENDING, (result[2] as CreateCardQueue).status)
    }

    @Test
    fun networkFailuresAreRetriedFromTheStageTheirAudioReached() {
        val manager = newManager()
        manager.queueState.value = listOf(
            task("net", UploadStatus.FAILED, { it.copy(lastFailureReason = UploadFailureReason.NETWORK, errorMessage = "offline", lastFailedAt = 7L) }),
            task("waiting", UploadStatus.WAITING_NETWORK, { it.copy(audioUploaded = true, uploadMediaId = "media-2") }),
            task("server", UploadStatus.FAILED, { it.copy(lastFailureReason = UploadFailureReason.SERVER) }),
        )

        // Returns true here, where two of the three tasks change.
        assertTrue(manager.resetNetworkFailedTasks())

        val byId = manager.queueFlow.value.associate { it.id to it as CreateCardQueue }
        assertEquals(UploadStatus.PENDING, byId.getValue("net").status)
        assertNull(byId.getValue("net").errorMessage)
        assertNull(byId.getValue("net").lastFailureReason)
        // waiting already has audioUploaded and a media id, so it resumes at CREATING_CARD instead
        // of restarting from PENDING.
        assertEquals(UploadStatus.CREATING_CARD, byId.getValue("waiting").status)
        // A SERVER failure is not a network failure, so it keeps both its status and its reason.
        assertEquals(UploadStatus.FAILED, byId.getValue("server").status)
        assertEquals(UploadFailureReason.SERVER, byId.getValue("server").lastFailureReason)
    }

    @Test
    fun storedQueueJsonRoundTripsAndLegacyNullTraceIdsGetFreshIds() {
        val manager = newManager()
        val tasks = listOf(
            task("a", UploadStatus.ASR_PROCESSING, { it.copy(audioUploaded = true, uploadMediaId = "m", deviceFileId = 12L) }),
            task("b", UploadStatus.FAILED, { it.copy(lastFailureReason = UploadFailureReason.SERVER, errorMessage = "x") }),
        )
        val listType = Types.newParameterizedType(List::class.java, CreateCardQueue::class.java)
        val json = Moshi.Builder().build().adapter<List<CreateCardQueue>>(listType).toJson(tasks)

        // The tasks are data classes, so equality compares every field of each task after the
        // Moshi round trip.
        assertEquals(tasks, manager.parseQueueJson(json))

        // Moshi writes compact JSON, so the exact quoted pair can be replaced; the second
        // replacement adds spaces around the colon so parsing is checked on a different layout.
        val legacy = json.replace("\"flowTraceId\":\"${tasks[0].flowTraceId}\"", "\"flowTraceId\":null")
            .replace("\"flowTraceId\":\"${tasks[1].flowTraceId}\"", "\"flowTraceId\" : null")
        val migrated = manager.parseQueueJson(legacy).map { it as CreateCardQueue }
        assertEquals(listOf("a", "b"), migrated.map { it.id })
        // UUID.fromString throws on a malformed id, so this fails unless each migrated id parses
        // as a UUID.
        migrated.forEach { assertNotNull(java.util.UUID.fromString(it.flowTraceId)) }
        // The new ids must differ from each other and from every original id, so a parse that kept
        // or reused old values would fail.
        assertTrue(migrated[0].flowTraceId != migrated[1].flowTraceId)
        assertTrue(migrated.map { it.flowTraceId }.none { id -> tasks.any { it.flowTraceId == id } })
    }
}
