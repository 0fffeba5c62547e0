/*
 * Starts one of two OTA queries on the manager's request manager, the protocol type for kind 0 and
 * device info otherwise, then polls every 100 ms until a callback sets the completed flag. The
 * success flag set by a callback becomes the result.
 */
package ai.eltano.bluetooth.core

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class OtaPollingCoroutine(
    @JvmField val manager: BluetoothManager,
    @JvmField val kind: Int
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        // Both refs are handed to the success and failure callbacks, which report back only
        // through them.
        val success = Ref.BooleanRef()
        val completed = Ref.BooleanRef()

        when (kind) {
            0 -> manager.requestManager.getOtaProtocolType(
                OtaCallback(manager, success, completed, 0),
                InitFailureHandler(success, completed, 1)
            )

            else -> manager.requestManager.getOtaDeviceInfo(
                OtaCallback(manager, success, completed, 1),
                InitFailureHandler(success, completed, 2)
            )
        }

        // Wait until one of the callbacks marks the request as finished
        while (!completed.element) {
            // delay suspends rather than blocks, and cancelling the caller's scope ends the wait.
            delay(100L)
        }

        return success.element
    }
}
