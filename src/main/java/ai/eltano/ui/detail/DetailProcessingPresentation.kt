/*
 * Holds the values needed to present a card's processing state.
 */
package ai.eltano.ui.detail

import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ErrorType
import ai.eltano.service.model.ProcessingScenario

/**
 * Immutable; errorType and bootstrap may be null, and stageProgress has no range enforced here.
 */
internal data class DetailProcessingPresentation(
    val scenario: ProcessingScenario,
    val currentStatus: DisplayStatus,
    val errorType: ErrorType?,
    val stageProgress: Float,
    val shouldShowWaitingCopy: Boolean,
    val shouldShowPlayer: Boolean,
    val bootstrap: DetailTrackingBootstrap?
)
