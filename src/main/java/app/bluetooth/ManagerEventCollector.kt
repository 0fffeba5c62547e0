package app.bluetooth

import kotlinx.coroutines.flow.FlowCollector
import state.SharedState

/**
 * Hands one flow of the connected case's GATT wrapper to [manager] (FlowCollectJob): code 3 the link
 * drop, 4 the battery level (Int?), 5 the wrapper's bond-recovery signal (a bonded case that dropped the
 * link with an auth failure or right after connecting), 6 the ready flag (Boolean).
 */
class ManagerEventCollector(
    private val manager: CaseBtManager,
    private val code: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (code) {
            3 -> manager.onLinkLost()
            4 -> (value as Int?)?.let { manager.onBatteryLevel(it) }
            5 -> manager.recoverBond()
            else -> if (value == true) {
                SharedState.DEFAULT_KEY.apply { tag("CaseBtManager"); debug("充电盒特征值就绪") }
            }
        }
    }
}
