/*
 * Claims upload tasks from a shared queue and starts one coroutine per claimed task, and runs a
 * watchdog that restarts scheduling every 30 seconds. claimPendingTasks picks candidates while
 * holding the queueStore lock, rewrites their status in a copy of the queue, then publishes and
 * persists that copy once. Outside the lock it launches the uploads. The two methods share state
 * through d: tasksById holds start times and guards against launching the same task twice,
 * activeUploads counts launched uploads, and tasksByKey keeps each launched Job under its task id.
 */
package ai.eltano.service

import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.ui.main.composable.IdentifiedItem
import ai.eltano.websocket.model.CreateCardQueue
import ai.eltano.service.QueueBreadcrumbs as BreadcrumbFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * d supplies the queue store, network monitor, shared maps and counters, and limit caps how many
 * tasks a single claimPendingTasks call may claim.
 */
class UploadCoordinatorLoop(
    val d: UploadCoordinator,
    val limit: Int
) {
    /**
     * 领取可处理任务（单次最多 limit 条），并为领取到的任务启动上传
     */
    fun claimPendingTasks(scope: CoroutineScope) {
        // Holds the tasks whose new status was written back inside the lock, or an empty list when
        // nothing was claimed for any reason.
        val tasksToStart: List<IdentifiedItem> = run claimTasks@{
            // 清理 PENDING 任务在 tasksById 中残留的活跃状态
            val currentList = d.queueStore.queueFlow.value
                .filterIsInstance<CreateCardQueue>()
            // Removing PENDING ids from tasksById stops a leftover start time from making the
            // putIfAbsent check below skip a task that has gone back to PENDING; this pass runs
            // outside the lock and reads queueFlow, not queueState.
            for (task in currentList) {
                if (task.status == UploadStatus.PENDING) {
                    d.tasksById.remove(task.id)
                }
            }

            // 检查网络状态：如果网络不可用，不领取任务
            val isNetworkAvailable = d.networkMonitor.isAvailable()

            // Calls that lock the same queueStore object run this read-modify-write one at a time,
            // so they cannot both claim the same snapshot.
            synchronized(d.queueStore) song@{
                // 处理上限：如果 limit <= 0，则不处理任何任务
                if (limit <= 0) {
                    return@song emptyList()
                }

                if (!isNetworkAvailable) {
                    Timber.d("Network unavailable, skipping task claiming")
                    return@song emptyList()
                }

                // 获取当前队列和时间戳
                val queueSnapshot = d.queueStore.queueState.value
                val now = System.currentTimeMillis()
                // 5 × 60 × 1000 = 300,000 ms.
                val stuckTaskTimeoutMs = 5 * 60 * 1000L // 5分钟超时
                val queueTasks = queueSnapshot.filterIsInstance<CreateCardQueue>()

                // 卡住（超时）的 CREATING_CARD/ASR_PROCESSING/LLM_PROCESSING 任务回退为 PENDING
                val activeTasks = queueTasks
                    .filter {
                        // Only tasks flagged isStuckTask in one of the three in-progress statuses
                        // are candidates, and they stay candidates whether or not they time out;
                        // for example, a task created 6 minutes ago with no lastFailedAt has
                        // 360,000 ms > 300,000 ms and is written back as PENDING.
                        it.status in listOf(
                            UploadStatus.CREATING_CARD,
                            UploadStatus.ASR_PROCESSING,
                            UploadStatus.LLM_PROCESSING
                        ) && it.isStuckTask
                    }
                    .map { stuckTask ->
                        // 检查是否真的超时
                        val stuckTime = now - (stuckTask.lastFailedAt ?: stuckTask.createdAt)
                        if (stuckTime > stuckTaskTimeoutMs) {
                            Timber.w("Task ${stuckTask.id} 处理超时 (${stuckTask.status})，重置为 PENDING")

                            val updatedTask = stuckTask.copy(
                                status = UploadStatus.PENDING
                            )
                            d.queueStore.updateTask(updatedTask)
                            updatedTask
                        } else {
                            stuckTask
                        }
                    }

                // 等待重试的 PENDING 任务：固定重试间隔 + 最大重试次数限制
                val waitingRetryTasks = queueTasks
                    .filter { task ->
                        task.status == UploadStatus.PENDING && run {
                            // A task at 10 or more attempts is stored as FAILED with reason CLIENT
                            // and dropped here, and the FAILED rule below never retries CLIENT
                            // failures.
                            val att = task.attempts
                            when {
                                att >= 10 -> {
                                    Timber.w("Task ${task.id} 达到最大重试次数 ${att}，标记为 FAILED")
                                    val maxExceededReason = UploadFailureReason.CLIENT
                                    d.queueStore.updateTask(
                                        task.copy(
                                            status = UploadStatus.FAILED,
                                            errorMessage = "Max retry attempts (10) exceeded",
                                            lastFailureReason = maxExceededReason
                                        )
                                    )
                                    false
                                }
                                // Only a task that has failed before and has nonzero attempts must
                                // wait 30 s; all others are eligible at once.
                                task.lastFailedAt != null && att != 0 -> {
                                    val elapsed = now - task.lastFailedAt!!
                                    val minWaitMs = 30_000L
                                    when {
                                        elapsed >= minWaitMs -> {
                                            true
                                        }
                                        else -> {
                                            // Integer division rounds down, so an elapsed time of
                                            // 12,500 ms logs remaining=17s.
                                            val remainingSeconds = (minWaitMs - elapsed) / 1000
                                            Timber.d(
                                                "Task ${task.id} 等待重试间隔: " +
                                                        "elapsed=${elapsed}ms, required=${minWaitMs}ms, " +
                                                        "remaining=${remainingSeconds}s"
                                            )
                                            false
                                        }
                                    }
                                }
                                else -> true
                            }
                        }
                    }

                // FAILED：NETWORK 网络可用时重试，CLIENT 不重试，无原因时固定间隔，其余走指数退避
                val failedRetryTasks = queueTasks
                    .filter { task ->
                        task.status == UploadStatus.FAILED && run {
                            // The rule depends on the failure reason: NETWORK retries at once,
                            // CLIENT never retries, no reason waits 30 s from lastFailedAt, and
                            // any other reason uses the backoff below.
                            val shouldRetry = when (task.lastFailureReason) {
                                UploadFailureReason.NETWORK -> isNetworkAvailable
                                UploadFailureReason.CLIENT -> false // 客户端错误，不重试
                                null -> {
                                    val lastFailedAt = task.lastFailedAt
                                    !(lastFailedAt != null && now - lastFailedAt < 30_000L)
                                }
                                else -> {
                                    // 指数退避：根据 attempts 计算所需等待时间
                                    val lastFailedAt = task.lastFailedAt
                                    if (lastFailedAt != null) {
                                        // Wait = 2^min(attempts, 8) × 30 s, capped at 10 minutes:
                                        // 1 attempt gives 60,000 ms, 4 give 480,000 ms, and 5 or
                                        // more give 600,000 ms (960,000 is capped).
                                        val requiredInterval =
                                            minOf((1L shl minOf(task.attempts, 8)) * 30_000L, 600_000L)
                                        val elapsed = now - lastFailedAt
                                        val shouldRetry = elapsed >= requiredInterval
                                        if (!shouldRetry) {
                                            Timber.d(
                                                "Task ${task.id} 指数退避: " +
                                                        "elapsed=${elapsed}ms, required=${requiredInterval}ms, " +
                                                        "attempts=${task.attempts}"
                                            )
                                        }
                                        shouldRetry
                                    } else {
                                        true
                                    }
                                }
                            }
                            shouldRetry
                        }
                    }

                // 合并所有待处理任务，按 id 去重后限流
                val pendingTasks = (activeTasks + waitingRetryTasks + failedRetryTasks)
                    .distinctBy { it.id }
                    .take(limit)

                if (pendingTasks.isEmpty()) {
                    return@song emptyList()
                }
                // 先在内存副本中更新任务状态，最后一次性写回并持久化
                val updatedQueue = d.queueStore.queueState.value.toMutableList()

                // 收集所有新状态的任务
                val newStateTasks = pendingTasks.mapNotNull { originTask ->
                    val index = updatedQueue.indexOfFirst { it.id == originTask.id }
                    if (index == -1) return@mapNotNull null
                    // The claim decision reads the snapshot taken before those updateTask calls,
                    // while the index comes from the fresh copy; ids missing from either are
                    // skipped.
                    val currentItem = queueSnapshot.firstOrNull { it.id == originTask.id } as? CreateCardQueue
                        ?: return@mapNotNull null

                    // 处理中的任务保持 CREATING_CARD；无图片且录音路径为空的对话任务直接进入 CREATING_CARD；其余先上传图片
                    val recordingFilePath = currentItem.recordingFilePath
                    // In-progress tasks become CREATING_CARD and keep their attempts. A dialog
                    // task with no images and recordingFilePath "" goes straight to CREATING_CARD
                    // with attempts + 1. Everything else, including a null path, goes to
                    // UPLOADING_IMAGES with attempts + 1.
                    val newTask = when {
                        currentItem.status == UploadStatus.CREATING_CARD ||
                                currentItem.status == UploadStatus.ASR_PROCESSING ||
                                currentItem.status == UploadStatus.LLM_PROCESSING ->
                            currentItem.copy(
                                status = UploadStatus.CREATING_CARD,
                                errorMessage = null,
                                lastFailureReason = null
                            )
                        currentItem.uploadType == UploadTaskType.CREATE_CARD_DIALOG &&
                                currentItem.capturedImagePairs.isEmpty() &&
                                recordingFilePath != null && recordingFilePath.isBlank() ->
                            currentItem.copy(
                                status = UploadStatus.CREATING_CARD,
                                attempts = currentItem.attempts + 1,
                                errorMessage = null,
                                lastFailureReason = null
                            )
                        else ->
                            currentItem.copy(
                                status = UploadStatus.UPLOADING_IMAGES,
                                attempts = currentItem.attempts + 1,
                                errorMessage = null,
                                lastFailureReason = null
                            )
                    }

                    // 更新内存中的队列
                    updatedQueue[index] = newTask

                    Timber.d(buildString {
                        append("🔍 [claimPendingTasks] 领取任务:")
                        append(" id=").append(newTask.id)
                        append(", oldStatus=").append(currentItem.status)
                        append(", newStatus=").append(newTask.status)
                        append(", oldAttempts=").append(currentItem.attempts)
                        append(", newAttempts=").append(newTask.attempts)
                        append(", uploadType=").append(newTask.uploadType)
                        append(", deviceFileId=").append(newTask.deviceFileId)
                        append(", recordingTime=").append(newTask.recordingTime).append("ms")
                        // The path is cut to its first 60 characters to keep the log line short.
                        append(", recordingFilePath=").append(newTask.recordingFilePath?.take(60))
                    })
                    // A claim breadcrumb is recorded for every claimed task; the status-change
                    // breadcrumb below is added only when the status actually differs, for example
                    // ASR_PROCESSING to CREATING_CARD but not CREATING_CARD to CREATING_CARD.
                    d.queueStore.monitor.addBreadcrumb(
                        BreadcrumbFactory.claimBreadcrumb(
                            newTask.attempts,
                            newTask.flowTraceId, newTask.id,
                            newTask.source,
                            newTask.uploadType.name,
                            newTask.status.name
                        )
                    )
                    // 状态变化埋点
                    if (newTask.status != currentItem.status) {
                        d.queueStore.monitor.addBreadcrumb(
                            BreadcrumbFactory.statusChangeBreadcrumb(
                                traceId = newTask.flowTraceId,
                                taskId = newTask.id,
                                sourceApp = newTask.source,
                                uploadType = newTask.uploadType.name,
                                fromStatus = currentItem.status.name,
                                toStatus = newTask.status.name,
                                deviceFileId = newTask.deviceFileId?.toString()
                            )
                        )
                    }
                    newTask
                }
                // Replacing queueState with the copy publishes every claimed change in one write,
                // and persistQueue then saves that same list.
                with(d) {
                    // 更新内存中的队列状态
                    queueStore.queueState.value = updatedQueue

                    // 一次性持久化所有更新后的状态
                    queueStore.persistQueue(queueStore.queueState.value)
                }
                Timber.d("✅ [claimPendingTasks] 已领取 ${newStateTasks.size} 个任务进行上传")

                // 返回新状态的任务列表
                newStateTasks
            }
        }

        // 仅为成功领取的任务启动上传
        if (tasksToStart.isNotEmpty()) {
            // Called once per non-empty batch, before any task is launched.
            d.api()
            for (item in tasksToStart) {
                val task = item as? CreateCardQueue ?: continue
                val taskId = task.id
                val now = System.currentTimeMillis()

                // putIfAbsent returns the earlier start time, if any. A start under 300,000 ms old
                // means the task is skipped, even though its new status and attempts were already
                // saved. An older start is overwritten with now and the task is launched again.
                val existingStartTime = d.tasksById.putIfAbsent(taskId, now)
                if (existingStartTime != null) {
                    val elapsed = now - existingStartTime
                    if (elapsed < 300_000L) {
                        Timber.d("[UploadCoordinator] 任务已在处理中，跳过: id=$taskId")
                        continue
                    }
                    Timber.w("[UploadCoordinator] 清理过期活跃任务: id=$taskId, elapsed=${elapsed}ms")
                    d.tasksById[taskId] = now
                }

                // The counter is raised before launch, so the empty-queue check below never sees
                // zero while an upload launched here is still counted.
                d.activeUploads.incrementAndGet()
                Timber.d("[UploadCoordinator] 开始任务: id=$taskId, activeUploads=${d.activeUploads.get()}")

                val job = scope.launch {
                    d.uploadTask(task, taskId)
                }
                // The Job is stored under the task id.
                d.tasksByKey[taskId] = job
            }
        } else if (d.activeUploads.get() == 0) {
            Timber.d("[UploadCoordinator] 队列已空，所有任务完成")
            d.cardApi()
        }
    }

    /**
     * 定时检查队列：
     * 网络可用时重置 WAITING_NETWORK 任务、拉起 PENDING 任务的调度，
     * 并在无活跃 worker 但队列仍有活跃状态任务时重置 stale 任务为 PENDING
     *
     * @param scope 协程作用域
     */
    suspend fun runWatchdog(scope: CoroutineScope) {
        // The first check happens after a 30 s delay. The loop ends only when the scope is
        // inactive or when delay throws CancellationException on cancellation.
        if (!scope.isActive) return
        delay(30_000L)
        while (true) {
            with(d) {
                // Nothing happens in a round while the network is unavailable.
                if (networkMonitor.isAvailable()) {
                    // 网络恢复：WAITING_NETWORK 任务重置为 PENDING
                    val hasWaitingNetwork = queueStore.queueFlow.value
                        .any { it is CreateCardQueue && it.status == UploadStatus.WAITING_NETWORK }
                    // processQueue runs only if resetNetworkFailedTasks reports a change.
                    if (hasWaitingNetwork && queueStore.resetNetworkFailedTasks()) {
                        processQueue()
                    }

                    // 队列有 PENDING 任务时主动拉起调度
                    val hasPending = queueStore.queueFlow.value
                        .any { it is CreateCardQueue && it.status == UploadStatus.PENDING }
                    if (hasPending) {
                        processQueue()
                    } else {
                        // 超时检测：无活跃 worker 但队列仍有活跃状态任务时重置 stale
                        val noActiveWorkers = activeUploads.get() == 0 && tasksById.isEmpty()
                        val hasActiveTasksInQueue = queueStore.queueFlow.value.any { item ->
                            item is CreateCardQueue && item.status in UploadCoordinator.ACTIVE_STATUSES
                        }
                        if (noActiveWorkers && hasActiveTasksInQueue) {
                            Timber.w("[UploadCoordinator] 检测到无活跃 worker 但队列仍停留在活跃状态，重置 stale tasks")
                            queueStore.resetStaleTasks()
                            // 重置后若有 PENDING，拉起调度
                            val hasPendingAfterReset = queueStore.queueFlow.value
                                .any { it is CreateCardQueue && it.status == UploadStatus.PENDING }
                            if (hasPendingAfterReset) {
                                processQueue()
                            }
                        }
                    }
                }
            }
            if (!scope.isActive) return
            delay(30_000L)
        }
    }
}
