/*
 * Describes one processing step for display: its status, title resource ids for each progress
 * phase, an optional subtitle and its state.
 */
package ai.eltano.ui.detail.components

import ai.eltano.service.model.DisplayStatus

data class ProcessingStep(
    public val status: DisplayStatus,
    public val titleRes: Int,
    public val completedTitleRes: Int,
    public val inProgressTitleRes: Int,
    public val subtitleRes: Int?,
    public val state: StepState,
)
