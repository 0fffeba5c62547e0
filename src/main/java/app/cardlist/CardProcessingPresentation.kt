package app.cardlist

import ai.eltano.service.model.DisplayStatus
import ai.eltano.service.model.ErrorType

data class CardProcessingPresentation(
    val displayStatus: DisplayStatus?,
    val overallProgress: Float?,
    val errorType: ErrorType?,
)
