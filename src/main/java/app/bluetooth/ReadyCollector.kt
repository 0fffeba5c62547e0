/*
 * Collects two values on behalf of CaseBleSession. In mode 0, each non-null Int is re-emitted as
 * BatteryLevelChanged on the session's events. In any other mode, a true value runs the session's
 * READY sequence once. That sequence sends heartbeat and device-info commands and moves commands
 * held back until ready into the wrapper's op queue. It then queues a battery read and a battery
 * notification enable, posting a TimeoutTask to the wrapper's handler after each. sessionReady
 * ensures that later true values do nothing.
 */
package app.bluetooth

import ai.eltano.bluetooth.core.protocol.CaseProtocol
import android.annotation.SuppressLint
import android.bluetooth.BluetoothGattDescriptor
import kotlinx.coroutines.flow.FlowCollector
import state.SharedState

@SuppressLint("MissingPermission")
class ReadyCollector(
    val owner: CaseBleSession,
    val mode: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> (value as Int?)?.let { owner.events.emit(BatteryLevelChanged(it)) }
            else -> {
                val ready = value as Boolean
                // A false value is ignored and does not clear sessionReady.
                if (!ready) return
                // ready 第二次发射：幂等保护，只执行一次完整 READY 序列
                if (owner.sessionReady) return
                owner.sessionReady = true
                SharedState.DEFAULT_KEY.apply {
                    tag("CaseBleSession")
                    debug("特征值就绪 — 执行 READY 序列")
                }
                val service = owner.service
                val config = service.configuration
                val handler = service.handler
                val queue = service.opQueue
                owner.sendCommand(
                    CaseProtocol.CaseCmdId.CMD_HEARTBEAT_KEEP_ALIVE,
                    byteArrayOf(0x01)
                )
                owner.sendCommand(
                    CaseProtocol.CaseCmdId.CMD_QUERY_DEVICE_INFO,
                    ByteArray(0)
                )
                // Each held-back command becomes its own WriteCharacteristic op with its own post.
                // For example, three pending commands give three ops and three
                // TimeoutTask(service, 1) posts.
                while (true) {
                    val cmd = owner.pendingCommands.poll() ?: break
                    queue.offer(WriteCharacteristic(cmd))
                    handler.post(TimeoutTask(service, 1))
                }
                queue.offer(
                    ReadCharacteristic(
                        config.batteryServiceUUID,
                        config.batteryLevelCharacteristicUUID
                    )
                )
                handler.post(TimeoutTask(service, 4))
                queue.offer(
                    WriteDescriptor(
                        config.batteryServiceUUID,
                        config.batteryLevelCharacteristicUUID,
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    )
                )
                handler.post(TimeoutTask(service, 2))
            }
        }
    }
}
