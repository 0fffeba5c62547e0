package ai.eltano.service

import ai.eltano.observability.core.MonitorClient
import ai.eltano.service.model.UploadStatus
import ai.eltano.websocket.model.CreateCardQueue

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

import state.SharedState

import app.network.NetworkMonitor

/**
 * 上传队列核心协调器
 *
 * 职责：
 * - 管理上传队列的调度和执行
 * - 监听网络状态变化，自动恢复上传
 * - 控制并发上传数量（最多5个）
 */
class UploadCoordinator(
    val queueStore: UploadQueueManager,
    val networkMonitor: NetworkMonitor,
    val onUploadingChanged: (Boolean) -> Unit,
    val onStopForegroundIfIdle: () -> Unit,
    val onCreateCard: suspend (flowId: String) -> Unit,
    val monitor: MonitorClient?,
) {
    /** Uploads started: the service shows that it is busy. */
    val uploadApi: () -> Unit = { onUploadingChanged(true) }

    /** The queue drained: the service is no longer uploading and may leave the foreground. */
    val cardApi: () -> Unit = {
        onUploadingChanged(false)
        onStopForegroundIfIdle()
    }

    /**
     * Uploads and queue work run on the IO dispatcher.
     */
    val dispatcher: CoroutineDispatcher = Dispatchers.IO

    // 当前正在上传的任务数（原子操作，线程安全）
    val activeUploads = AtomicInteger(0)

    // 本地任务快照缓存
    /** When each running task was started, by task id. */
    val tasksById = ConcurrentHashMap<String, Long>()
    /** The coroutine running each task, by task id. */
    val tasksByKey = ConcurrentHashMap<String, Job>()

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope or its other jobs.
     */
    var scope = CoroutineScope(dispatcher + SupervisorJob())

    // 网络监听任务
    var networkJob: Job? = null

    // 上传任务执行任务
    var drainJob: Job? = null

    /**
     * 处理队列：按剩余槽位数启动上传
     */
    fun processQueue() {
        // Connectivity is re-checked before slots are counted, so no upload starts while offline.
        if (!networkMonitor.refreshAvailability()) {
            SharedState.DEFAULT_KEY.debug("[UploadCoordinator] processQueue: 网络不可用，跳过")
            return
        }
        // There is a limit of 5 concurrent uploads. For example, 3 active uploads leave 2 slots.
        val availableSlots = 5 - activeUploads.get()
        if (availableSlots <= 0) {
            SharedState.DEFAULT_KEY.debug("[UploadCoordinator] processQueue: 无可用槽位 (activeUploads=${activeUploads.get()}), 跳过")
            return
        }
        // The slot count is taken at call time, while activeUploads may change before
        // launchUploads runs.
        scope.launch { launchUploads(availableSlots) }
    }

    /**
     * 重启网络监听
     */
    fun restartNetworkJob() {
        // The previous watcher is cancelled first, so only one runs at a time.
        networkJob?.cancel()
        networkJob = scope.launch { applyUploadQueueWatcher() }
    }

    /**
     * 重启执行器
     */
    fun restartDrainJob() {
        // The previous loop is cancelled first, so only one drain loop runs.
        drainJob?.cancel()
        drainJob = scope.launch { applyCoordinatorLoop() }
    }

    fun api() = uploadApi()

    /** Claims up to [limit] tasks and starts each ([UploadCoordinatorLoop.claimPendingTasks]). */
    fun launchUploads(limit: Int) {
        UploadCoordinatorLoop(this, limit).claimPendingTasks(scope)
    }

    /** Follows the network monitor until cancelled ([UploadNetworkHandler]). */
    suspend fun applyUploadQueueWatcher() {
        UploadQueueWatcher(1, this).run()
    }

    /** The 30 s watchdog over the queue, until cancelled. */
    suspend fun applyCoordinatorLoop() {
        UploadCoordinatorLoop(this, 5).runWatchdog(scope)
    }

    /** After a reconnect: waiting tasks back to the queue, then a processing pass. */
    suspend fun resumeUploads() {
        UploadQueueWatcher(0, this).run()
    }

    /** Starts the network watcher and the watchdog (each replaces a running one). */
    fun startObserving() {
        restartNetworkJob()
        restartDrainJob()
    }

    /**
     * Picks up what an earlier run left: tasks stuck in an upload or processing state go back to
     * PENDING, then the queue is processed.
     */
    fun restorePending() {
        queueStore.resetStaleTasks()
        processQueue()
    }

    /** Stops every job of the coordinator and forgets the running tasks; the scope is renewed. */
    fun shutdown() {
        scope.cancel()
        scope = CoroutineScope(dispatcher + SupervisorJob())
        networkJob = null
        drainJob = null
        tasksByKey.clear()
        tasksById.clear()
        activeUploads.set(0)
    }

    /**
     * Runs one claimed task: the service's card pipeline ([onCreateCard], i.e.
     * CardCreateService.processUploadTask) uploads it and records its failures. A failure that
     * escapes it marks the task FAILED ([failTask]) so the retry rules apply; either way the slot
     * is released and the queue processed again.
     */
    suspend fun uploadTask(task: CreateCardQueue, taskId: String) {
        val runScope = scope
        try {
            // The task id, not its flow: the segments of one Scribe recording share a flowTraceId.
            onCreateCard(taskId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "[UploadCoordinator] 任务失败: id=$taskId")
            monitor?.captureException(e, "upload.coordinator", mapOf("task_id" to taskId, "flow_trace_id" to task.flowTraceId))
            queueStore.failTask(taskId, e)
        } finally {
            // After shutdown() the scope is renewed and the counters reset; a task of the old scope leaves them alone.
            if (runScope === scope) {
                tasksById.remove(taskId)
                tasksByKey.remove(taskId)
                activeUploads.decrementAndGet()
                processQueue()
            }
        }
    }

    /**
     * WAITING_NETWORK is not in this set, so tasks already waiting are not marked again on
     * disconnect.
     */
    companion object {
        // 进行中的任务状态集合（网络断开时需要标记为 WAITING_NETWORK）
        @JvmField
        val ACTIVE_STATUSES: Set<UploadStatus> = setOf(
            UploadStatus.UPLOADING_IMAGES,
            UploadStatus.UPLOADING_AUDIO,
            UploadStatus.CREATING_CARD,
            UploadStatus.ASR_PROCESSING,
            UploadStatus.LLM_PROCESSING,
        )
    }
}
