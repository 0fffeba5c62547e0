/*
 * Turns a single-argument callback into the resumption of a suspended coroutine. The branch number
 * picks the result type that the value is cast to.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.DeviceInfoSend
import ai.eltano.bluetooth.core.model.EventAckResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class ResumeAdapter(
    private val continuation: CancellableContinuation<Any?>,
    private val branch: Int
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (branch) {
            // Branches 0 and 1 resume only while the continuation is still active. Branches 2 to 4
            // resume unconditionally. Branch 3 and any unknown branch ignore p1 and resume with
            // Unit.
            0 -> (continuation as CancellableContinuation<ByteArray?>).let { c -> if (c.isActive) c.resume(p1 as ByteArray) { } }
            1 -> (continuation as CancellableContinuation<OtaAckStatus?>).let { c -> if (c.isActive) c.resume(p1 as OtaAckStatus) }
            2 -> (continuation as CancellableContinuation<EventAckResult?>).resume(p1 as EventAckResult)
            3 -> (continuation as CancellableContinuation<Unit>).resume(Unit)
            4 -> (continuation as CancellableContinuation<DeviceInfoSend?>).resume(p1 as DeviceInfoSend)
            else -> (continuation as CancellableContinuation<Unit>).resume(Unit)
        }
    }
}
