package ai.eltano.service

import ai.eltano.observability.core.MonitorClient
import ai.eltano.service.model.UploadStatus

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import state.SharedState

import app.network.NetworkMonitor

import store.PreferenceStore

import tasks.ServiceTask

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
    uploadApi: MainServiceTask,
    cardApi: MainServiceTask,
    val preferences: PreferenceStore,
    val monitor: MonitorClient?,
) {
    val uploadApi: ServiceTask = uploadApi
    val cardApi: ServiceTask = cardApi

    /**
     * Uploads and queue work run on the IO dispatcher.
     */
    val dispatcher: CoroutineDispatcher = Dispatchers.IO

    // 当前正在上传的任务数（原子操作，线程安全）
    val activeUploads = AtomicInteger(0)

    // 本地任务快照缓存
    val tasksById = ConcurrentHashMap<String, CreateCardRequest>()
    val tasksByKey = ConcurrentHashMap<String, CreateCardRequest>()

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
