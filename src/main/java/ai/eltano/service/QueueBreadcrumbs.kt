package ai.eltano.service

import app.trace.MonitorBreadcrumbEvent

/**
 * The breadcrumbs the upload queue leaves for each task: its status changes, its removal and its
 * claim by the upload coordinator. Every breadcrumb carries the flow trace, task, source app and
 * upload type; null values are left out.
 */
object QueueBreadcrumbs {
    const val CATEGORY: String = "upload.queue"

    private fun taskData(
        traceId: String,
        taskId: String,
        sourceApp: String,
        uploadType: String,
        vararg extra: Pair<String, String?>,
    ): Map<String, String> {
        val data = LinkedHashMap<String, String>()
        data["flow_trace_id"] = traceId
        data["task_id"] = taskId
        data["source"] = sourceApp
        data["upload_type"] = uploadType
        for ((key, value) in extra) {
            if (value != null) data[key] = value
        }
        return data
    }

    /** A task moved from [fromStatus] to [toStatus] ("NEW" for a task just added). */
    @JvmStatic
    fun taskBreadcrumb(
        traceId: String,
        taskId: String,
        sourceApp: String,
        uploadType: String,
        fromStatus: String,
        toStatus: String,
        deviceFileId: String?,
    ): MonitorBreadcrumbEvent = MonitorBreadcrumbEvent(
        CATEGORY,
        "task $fromStatus -> $toStatus",
        taskData(traceId, taskId, sourceApp, uploadType, "from_status" to fromStatus, "to_status" to toStatus, "device_file_id" to deviceFileId),
    )

    /** Same as [taskBreadcrumb]; used where the coordinator changes a task's status. */
    @JvmStatic
    fun statusChangeBreadcrumb(
        traceId: String,
        taskId: String,
        sourceApp: String,
        uploadType: String,
        fromStatus: String,
        toStatus: String,
        deviceFileId: String?,
    ): MonitorBreadcrumbEvent = taskBreadcrumb(traceId, taskId, sourceApp, uploadType, fromStatus, toStatus, deviceFileId)

    /** A task in [status] left the queue or was replaced, for the given [reason]. */
    @JvmStatic
    fun transitionBreadcrumb(
        traceId: String,
        taskId: String,
        sourceApp: String,
        uploadType: String,
        status: String,
        reason: String,
    ): MonitorBreadcrumbEvent = MonitorBreadcrumbEvent(
        CATEGORY,
        "task $reason",
        taskData(traceId, taskId, sourceApp, uploadType, "status" to status, "reason" to reason),
    )

    /** The coordinator claimed a task for its [attempts]th attempt. */
    @JvmStatic
    fun claimBreadcrumb(
        attempts: Int,
        traceId: String,
        taskId: String,
        sourceApp: String,
        uploadType: String,
        status: String,
    ): MonitorBreadcrumbEvent = MonitorBreadcrumbEvent(
        CATEGORY,
        "task claimed",
        taskData(traceId, taskId, sourceApp, uploadType, "status" to status, "attempts" to attempts.toString()),
    )

    /** A task entered WAITING_NETWORK [queueAgeMs] after it was queued. */
    @JvmStatic
    fun waitingNetworkEnterBreadcrumb(
        queueAgeMs: Long,
        traceId: String,
        taskId: String,
        sourceApp: String,
    ): MonitorBreadcrumbEvent = MonitorBreadcrumbEvent(
        "upload.waiting_network.enter",
        "任务进入等待网络状态",
        mapOf(
            "flow_trace_id" to traceId,
            "task_id" to taskId,
            "source" to sourceApp,
            "queue_age_ms" to queueAgeMs.toString(),
            "stage" to "waiting_network",
        ),
    )
}
