package ai.eltano.bluetooth.core

import kotlinx.coroutines.Job

/**
 * 队列统计信息
 */
internal data class QueueStats(
    var totalReceived: Long = 0,
    var totalProcessed: Long = 0,
    var droppedCount: Long = 0,
    var processingJob: Job? = null
)
