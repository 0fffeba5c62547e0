/*
 * Runs one queued ReceivedData item through BluetoothManager.processReceivedData and logs queue
 * status after every 1000th item.
 */
package ai.eltano.bluetooth.core

import timber.log.Timber

internal class DataConsumerLoop(private val manager: BluetoothManager) {
    suspend operator fun invoke(data: ReceivedData) {
        try {
            // The counter goes up before processing, so items whose processing throws are still
            // counted. The exception is only logged.
            manager.queueStats.totalProcessed++
            manager.processReceivedData(data)
            if (manager.queueStats.totalProcessed % 1000 == 0L) {
                manager.logQueueStatus()
            }
        } catch (e: Exception) {
            Timber.e(e, "消费者协程处理数据异常，来源: ${data.source}")
        }
    }
}
