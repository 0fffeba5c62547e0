package ai.eltano.service

import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.websocket.model.CreateCardQueue
import app.trace.MonitorBreadcrumbEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import state.SharedState

/**
 * The upload coordinator's reaction to connectivity changes (the network monitor's events): on
 * reconnect the tasks waiting for the network go back to the queue and uploads resume; on
 * disconnect the tasks in progress are parked as WAITING_NETWORK. (Mode 0 of the merged
 * UploadEventHandler, whose other modes belong to other screens.)
 */
class UploadNetworkHandler(private val coordinator: UploadCoordinator) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        val isConnected = value
        val monitor = coordinator.monitor
        val queueStore = coordinator.queueStore
        SharedState.DEFAULT_KEY.debug("[UploadCoordinator] 网络状态变化: $isConnected")
        if (isConnected) {
            val currentTimeMillis = System.currentTimeMillis()
            // Read before resetNetworkFailedTasks, so the breadcrumbs describe the tasks that were
            // still waiting when the network came back.
            val waitingTasks = queueStore.queueFlow.value
                .filterIsInstance<CreateCardQueue>()
                .filter { it.status == UploadStatus.WAITING_NETWORK }
            if (monitor != null) {
                for (queue in waitingTasks) {
                    // A null lastFailedAt yields 0 ms offline.
                    val offlineDurationMs = currentTimeMillis - (queue.lastFailedAt ?: currentTimeMillis)
                    monitor.addBreadcrumb(
                        MonitorBreadcrumbEvent(
                            "upload.waiting_network.exit",
                            "任务恢复网络后重新回到上传队列",
                            mapOf(
                                "flow_trace_id" to queue.flowTraceId,
                                "task_id" to queue.id,
                                "source" to queue.source,
                                "offline_duration_ms" to offlineDurationMs.toString(),
                                "stage" to "waiting_network",
                            ),
                        )
                    )
                }
            }
            queueStore.resetNetworkFailedTasks()
            // Uploads resume on the coordinator's own scope, so emit returns without waiting.
            coordinator.scope.launch { coordinator.resumeUploads() }
        } else {
            SharedState.DEFAULT_KEY.debug("[UploadCoordinator] 网络断开，将处理中任务标记为等待网络")
            // Only tasks in ACTIVE_STATUSES move; tasks already waiting keep their lastFailedAt.
            val activeTasks = queueStore.queueFlow.value
                .filterIsInstance<CreateCardQueue>()
                .filter { UploadCoordinator.ACTIVE_STATUSES.contains(it.status) }
            for (queue in activeTasks) {
                monitor?.addBreadcrumb(
                    QueueBreadcrumbs.waitingNetworkEnterBreadcrumb(
                        System.currentTimeMillis() - queue.createdAt,
                        queue.flowTraceId,
                        queue.id,
                        queue.source,
                    )
                )
                // The lastFailedAt set here is what the reconnect branch measures the time
                // offline from.
                queueStore.updateTask(
                    queue.copy(
                        status = UploadStatus.WAITING_NETWORK,
                        lastFailedAt = System.currentTimeMillis(),
                        lastFailureReason = UploadFailureReason.NETWORK,
                    )
                )
            }
        }
    }
}
