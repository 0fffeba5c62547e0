package app.bluetooth

import kotlinx.coroutines.CoroutineScope

class FlowCollectJob(
    private val owner: BleService,
    private val events: CaseBtManager,
    private val caseIndex: Int,
) : suspend (CoroutineScope) -> Unit {

    // Forwards one of the service's shared flows to the manager; the collection never completes.
    override suspend fun invoke(scope: CoroutineScope) {
        // Indexes 0 to 2 forward with codes 3 to 5. Any other index collects ready with code 6.
        when (caseIndex) {
            0 -> owner.disconnectSignal.collect(ManagerEventCollector(events, 3))
            1 -> owner.batteryLevel.collect(ManagerEventCollector(events, 4))
            2 -> owner.reconnectSignal.collect(ManagerEventCollector(events, 5))
            else -> owner.ready.collect(ManagerEventCollector(events, 6))
        }
    }
}
