/*
 * Drives the upload coordinator against an in-memory queue under Robolectric and checks task
 * states afterwards. Each test fills queueState directly and builds an UploadCoordinator over a
 * real NetworkMonitor. It then triggers one step, either an offline event through
 * UploadEventHandler or one claim pass through UploadCoordinatorLoop. The result is read back from
 * queueFlow. Both tests cancel the coordinator's scope at the end so its coroutines do not outlive
 * the test.
 */
package ai.eltano.service

import ai.eltano.observability.core.MonitorClient
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.websocket.model.CreateCardQueue
import androidx.compose.runtime.mutableFloatStateOf
import app.network.NetworkMonitor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The upload queue's reaction to a lost network (UploadEventHandler mode 0) and the float progress
 * collector (mode 1), through the first-commit collector.
 */
@RunWith(RobolectricTestRunner::class)
class UploadEventHandlerTest {

    /**
     * Keeps only the category of each breadcrumb, in call order, so a test can compare the exact
     * sequence; every other monitor call is ignored.
     */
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

    /**
     * Builds a long-press card task with empty recognition text in the given status; lastFailedAt
     * is applied afterwards through copy.
     */
    private fun task(id: String, status: UploadStatus, lastFailedAt: Long? = null) =
        CreateCardQueue(id = id, recognitionText = "", uploadType = UploadTaskType.CREATE_CARD_LONG_PRESS, status = status)
            .copy(lastFailedAt = lastFailedAt)

    @Test
    fun lostNetworkParksOnlyActiveTasksAsWaitingForNetwork() = runBlocking {
        val monitor = RecordingMonitor()
        // The queue gets its own monitor, separate from the coordinator's, so the breadcrumbs
        // asserted below come only from the coordinator.
        val queue = UploadQueueManager(Moshi.Builder().build(), UploadProgressTracker(), RecordingMonitor(), CheckpointStore())
        queue.queueState.value = listOf(
            task("audio", UploadStatus.UPLOADING_AUDIO),
            task("llm", UploadStatus.LLM_PROCESSING),
            task("pending", UploadStatus.PENDING),
            task("waiting", UploadStatus.WAITING_NETWORK, lastFailedAt = 5L),
        )
        val coordinator = UploadCoordinator(
            queue, NetworkMonitor(RuntimeEnvironment.getApplication()), {}, {}, {}, monitor,
        )

        // Mode 0 with false reports the network as lost.
        UploadEventHandler(coordinator, 0).emit(false)

        val byId = queue.queueFlow.value.associate { it.id to it as CreateCardQueue }
        for (id in listOf("audio", "llm")) {
            assertEquals(UploadStatus.WAITING_NETWORK, byId.getValue(id).status)
            assertEquals(UploadFailureReason.NETWORK, byId.getValue(id).lastFailureReason)
            assertNotNull(byId.getValue(id).lastFailedAt)
        }
        assertEquals(UploadStatus.PENDING, byId.getValue("pending").status)
        // A task already waiting keeps the time it went offline.
        assertEquals(5L, byId.getValue("waiting").lastFailedAt)
        // One breadcrumb per parked task: audio and llm each add an entry, while pending and the
        // already-waiting task add none, giving exactly two.
        assertEquals(listOf("upload.waiting_network.enter", "upload.waiting_network.enter"), monitor.breadcrumbs)
        coordinator.scope.coroutineContext[kotlinx.coroutines.Job]?.cancel()
        // The expression above is a nullable call, so an explicit Unit makes runBlocking return
        // Unit, which JUnit needs for a void test method.
        Unit
    }

    /** A claim pass that starts one task keeps the FAILED mark it gave a task past the retry limit. */
    @Test
    fun aTaskPastTheRetryLimitStaysFailedWhenAnotherIsClaimed() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // Gives the active network INTERNET and VALIDATED capabilities so the NetworkMonitor built
        // below sees a usable connection during the claim pass.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val queue = UploadQueueManager(Moshi.Builder().build(), UploadProgressTracker(), RecordingMonitor(), CheckpointStore())
        // Both tasks are pending; only spent carries ten attempts, which the test treats as past
        // the retry limit.
        queue.queueState.value = listOf(task("spent", UploadStatus.PENDING).copy(attempts = 10), task("fresh", UploadStatus.PENDING))
        val coordinator = UploadCoordinator(queue, NetworkMonitor(app), {}, {}, {}, RecordingMonitor())

        // A cancelled scope: the claimed task is not run, only the claim is written.
        UploadCoordinatorLoop(coordinator, 5).claimPendingTasks(CoroutineScope(Job().apply { cancel() }))

        val byId = queue.queueFlow.value.associate { it.id to it as CreateCardQueue }
        // spent must stay FAILED even though the same pass moved fresh to UPLOADING_IMAGES.
        assertEquals(UploadStatus.FAILED, byId.getValue("spent").status)
        assertEquals(UploadStatus.UPLOADING_IMAGES, byId.getValue("fresh").status)
        // Cancels the coordinator's own scope, which the cancelled scope passed to
        // claimPendingTasks does not cover.
        coordinator.scope.coroutineContext[Job]?.cancel()
    }
}
