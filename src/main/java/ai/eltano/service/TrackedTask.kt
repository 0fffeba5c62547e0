/*
 * Per-task state whose fields are all var, so holders update a task in place. btSyncProgress and
 * errorType may be null.
 */
package ai.eltano.service

import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ErrorType
import ai.eltano.service.model.ProcessingScenario

data class TrackedTask(
    var scenario: ProcessingScenario,
    var recordingTimeMs: Long,
    var displayStatus: DisplayStatus,
    var stageStartedAt: Long,
    var btSyncProgress: Float?,
    var errorType: ErrorType?,
)
