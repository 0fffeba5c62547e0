/*
 * Bundles overall and stage percentages with a display status and an optional error type.
 */
package app.mapping

import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ErrorType

data class ProgressResult(
    val overallPercent: Int,
    val stagePercent: Int,
    val displayStatus: DisplayStatus,
    val errorType: ErrorType?
)
