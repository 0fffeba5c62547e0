package ai.eltano.bluetooth

import ai.eltano.utils.ScribeBreadcrumbs
import app.trace.MonitorBreadcrumbEvent

/** Breadcrumb of the sync coordinator: where a device file's recording path was found ([source]). */
fun ScribeBreadcrumbs.recordingPathResolved(
    fileId: Long,
    flowTraceId: String?,
    taskId: String,
    source: String,
) = MonitorBreadcrumbEvent(
    category = "scribe.recording.path_resolved",
    message = "Scribe 录音路径已确定",
    data = mapOf(
        "device_file_id" to fileId.toString(),
        "flow_trace_id" to flowTraceId.toString(),
        "task_id" to taskId,
        "source" to source,
    ),
)

/** Breadcrumb of the sync coordinator: a device file's queue task moved to [status] after its sync. */
fun ScribeBreadcrumbs.syncStatusChanged(
    fileId: Long,
    flowTraceId: String?,
    taskId: String,
    status: String,
) = MonitorBreadcrumbEvent(
    category = "scribe.sync.status_changed",
    message = "Scribe 同步后任务状态变更",
    data = mapOf(
        "device_file_id" to fileId.toString(),
        "flow_trace_id" to flowTraceId.toString(),
        "task_id" to taskId,
        "status" to status,
    ),
)
