/*
 * Routes each value of a collected Flow to its target; the constructor's mode picks the branch,
 * and that branch casts both the target and the value to the types it expects. Mode 0 keeps an
 * UploadCoordinator's queue in step with connectivity: on disconnect it moves in-flight tasks to
 * WAITING_NETWORK, and on reconnect it hands them back for upload. The other modes write a
 * progress float, toggle an OTA reminder's conflict state, copy a login into settings UI state, or
 * pass keyboard visibility to a callback. Any other mode throws.
 */
package ai.eltano.service

import ai.eltano.reminder.`OtaReminderCoordinator$ConflictReason` as ConflictReason
import ai.eltano.server.model.LoginModel
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.websocket.model.CreateCardQueue









import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import state.SharedState


import app.ota.OtaReminder




import app.obvilia.SettingsViewModel



import app.trace.MonitorBreadcrumbEvent

/**
 * 按 mode 把收到的 Flow 值分发给 target 对应的处理逻辑。
 */
class UploadEventHandler(
    val target: Any?,
    val mode: Int,
) : FlowCollector<Any?> {

    /**
     * The suppression covers the cast of target to a function type in mode 15, which can't be
     * checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // A mode paired with the wrong target or value type fails here with a ClassCastException
        // rather than being ignored.
        when (mode) {
            0 -> {
                val isConnected = value as Boolean
                val coordinator = target as UploadCoordinator
                val monitor = coordinator.monitor
                val queueStore = coordinator.queueStore
                val logger = SharedState.DEFAULT_KEY
                logger.debug("[UploadCoordinator] \u7f51\u7edc\u72b6\u6001\u53d8\u5316: $isConnected")
                if (isConnected) {
                    // One timestamp serves every breadcrumb of this reconnect, so their offline
                    // durations share one reference point.
                    val currentTimeMillis = System.currentTimeMillis()
                    // The waiting tasks are read before resetNetworkFailedTasks runs, so the
                    // breadcrumbs describe the queue as it stood at reconnect.
                    val waitingTasks = queueStore.queueFlow.value
                        .filterIsInstance<CreateCardQueue>()
                        .filter { it.status == UploadStatus.WAITING_NETWORK }
                    for (queue in waitingTasks) {
                        if (monitor != null) {
                            val flowTraceId = queue.flowTraceId
                            val id = queue.id
                            val source = queue.source
                            val lastFailedAt = queue.lastFailedAt
                            // lastFailedAt is stamped on disconnect, below. For example, stamped
                            // at 1,000,000 and reconnected at 1,045,000 gives 45000 ms; a null
                            // lastFailedAt gives 0.
                            val offlineDurationMs = currentTimeMillis - (lastFailedAt ?: currentTimeMillis)
                            val data = mapOf(
                                "flow_trace_id" to flowTraceId,
                                "task_id" to id,
                                "source" to source,
                                "offline_duration_ms" to offlineDurationMs.toString(),
                                "stage" to "waiting_network",
                            )
                            monitor.addBreadcrumb(
                                MonitorBreadcrumbEvent(
                                    "upload.waiting_network.exit",
                                    "\u4efb\u52a1\u6062\u590d\u7f51\u7edc\u540e\u91cd\u65b0\u56de\u5230\u4e0a\u4f20\u961f\u5217",
                                    data,
                                )
                            )
                        }
                    }
                    // Breadcrumbs only need the monitor, but the reset and resume run even when
                    // monitor is null.
                    queueStore.resetNetworkFailedTasks()
                    // Launched in the coordinator's scope, so emit returns without waiting for
                    // resumeUploads' processing pass.
                    coordinator.scope.launch { coordinator.resumeUploads() }
                } else {
                    logger.debug("[UploadCoordinator] \u7f51\u7edc\u65ad\u5f00\uff0c\u5c06\u5904\u7406\u4e2d\u4efb\u52a1\u6807\u8bb0\u4e3a\u7b49\u5f85\u7f51\u7edc")
                    // Only tasks in ACTIVE_STATUSES are marked; PENDING, FAILED and already
                    // waiting tasks keep their status.
                    val activeTasks = queueStore.queueFlow.value
                        .filterIsInstance<CreateCardQueue>()
                        .filter { UploadCoordinator.ACTIVE_STATUSES.contains(it.status) }
                    for (queue in activeTasks) {
                        if (monitor != null) {
                            val flowTraceId = queue.flowTraceId
                            val id = queue.id
                            val source = queue.source
                            // The enter breadcrumb reports the time since the task was created,
                            // not since its last failure.
                            monitor.addBreadcrumb(
                                QueueBreadcrumbs.waitingNetworkEnterBreadcrumb(
                                    System.currentTimeMillis() - queue.createdAt,
                                    flowTraceId,
                                    id,
                                    source,
                                )
                            )
                        }
                        val status = UploadStatus.WAITING_NETWORK
                        val currentTimeMillis = System.currentTimeMillis()
                        // The copy keeps every other field, so only status, failure time and
                        // reason change. The failure time becomes the start of the offline
                        // duration measured on reconnect.
                        queueStore.updateTask(
                            queue.copy(
                                status = status,
                                lastFailedAt = currentTimeMillis,
                                lastFailureReason = UploadFailureReason.NETWORK,
                            )
                        )
                    }
                }
            }
            1 -> {
                // Any Number is accepted. For example, an Int 1 becomes 1.0f and a Double 0.456
                // becomes 0.456f.
                val progress = (value as Number).toFloat()
                (target as MutableFloatState).floatValue = progress
            }
            3 -> {
                val isRecording = value as Boolean
                val otaReminder = target as OtaReminder
                // Recording collapses the reminder with the RECORDING reason, and the end of
                // recording asks it to re-check its conflicts.
                if (isRecording) {
                    otaReminder.collapseRecommended(ConflictReason.RECORDING)
                } else {
                    otaReminder.reevaluateConflicts()
                }
            }
            5 -> {
                val model = value as LoginModel
                val state = (target as SettingsViewModel)._uiState
                // copy keeps the other UI fields and replaces only the user info, username and
                // email.
                state.value = state.value.copy(
                    userInfo = model,
                    username = model.username,
                    email = model.email,
                )
            }
            15 -> {
                val visible = value as Boolean
                SharedState.DEFAULT_KEY.debug("isKeyboardVisible $visible")
                (target as (Boolean) -> Unit).invoke(visible)
            }
            else -> {
                // Modes 2, 4, 6 to 14 and 16 serve callers that are out of the build (pending-sources.txt).
                throw IllegalStateException("UploadEventHandler: unsupported mode $mode")
            }
        }
    }
}
