/*
 * Each instance is bound to one device file, one finalized flag and one set of trace ids at
 * construction, and is then called with only a path. The save result is handed back unchanged.
 */
package ai.eltano.bluetooth

import app.trace.MonitorBreadcrumbEvent

/**
 * Saves the recovery checkpoint for a device file and records a breadcrumb once it was written.
 */
class CheckpointWriter(
    val coordinator: ScribeSyncCoordinator,
    val deviceFileId: Long,
    val finalized: Boolean,
    val flowTraceId: String,
    val taskId: String,
    val trigger: String?,
) : Function1<String, Boolean> {
    override fun invoke(persistedPath: String): Boolean {
        // A false result from the save adds no breadcrumb.
        val written = coordinator.uploadQueueManager.saveRecordingRecord(deviceFileId, persistedPath, finalized)
        if (written) {
            // A null trigger is recorded as "direct", and the id and flag are sent as strings.
            coordinator.monitorClient.addBreadcrumb(
                MonitorBreadcrumbEvent(
                    "scribe.artifact.checkpoint_written",
                    "Scribe recovery checkpoint 已写入",
                    mapOf(
                        "flow_trace_id" to flowTraceId,
                        "task_id" to taskId,
                        "device_file_id" to deviceFileId.toString(),
                        "trigger" to (trigger ?: "direct"),
                        "finalized" to finalized.toString(),
                        "stage" to "artifact",
                    ),
                ),
            )
        }
        return written
    }
}
