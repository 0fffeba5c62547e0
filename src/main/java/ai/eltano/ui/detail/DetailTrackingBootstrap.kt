package ai.eltano.ui.detail

import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ProcessingScenario

/**
 * 进度追踪启动参数。
 */
data class DetailTrackingBootstrap(
    val taskId: String,
    val scenario: ProcessingScenario,
    val recordingTimeMs: Long,
    val initialStatus: DisplayStatus,
)
