/*
 * Groups a card's display status, overall progress and error type, each nullable, as plain JVM
 * fields.
 */
package app.cardlist

import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ErrorType

data class CardProcessingPresentation(
    @JvmField val displayStatus: DisplayStatus?,
    @JvmField val overallProgress: Float?,
    @JvmField val errorType: ErrorType?,
)
