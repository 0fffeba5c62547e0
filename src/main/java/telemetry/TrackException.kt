package telemetry

import ai.eltano.observability.core.MonitorClient
import app.work.WorkTypes

/**
 * Reports a failed user action to monitoring: [error] under tag [feature] with the tag [stage] = [action]
 * (the same report as WorkTypes.reportException, which the first commit's other card-detail actions call).
 */
fun trackException(stage: String, action: String, monitorClient: MonitorClient, error: Throwable, feature: String) =
    WorkTypes.reportException(stage, action, monitorClient, error, feature)
