package ai.eltano.service

/**
 * Kept tasks, plus scribe-cache tasks dropped as irrecoverable during startup reconcile.
 */
data class StartupQueueReconcileResult(
    val tasks: List<RecordUrlProcessingService.FileProcessingTask>,
    val droppedIrrecoverableScribeCacheTasks: List<RecordUrlProcessingService.FileProcessingTask>,
)
