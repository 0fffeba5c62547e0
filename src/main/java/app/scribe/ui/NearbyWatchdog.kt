/*
 * Runs one of three coroutine jobs for a ScribeConnectionViewModel, chosen by kind: flushing the
 * pending queue after a short delay, a Bluetooth reconnect loop, or handing state updates to an
 * UploadEventHandler. The reconnect loop reads and writes the owner's shared state and timing
 * fields, so they persist between iterations.
 */
package app.scribe.ui

import ai.eltano.R
import ai.eltano.service.UploadEventHandler
import ai.eltano.utils.UserSession
import kotlinx.coroutines.delay

class NearbyWatchdog(
    private val kind: Int,
    private val owner: ScribeConnectionViewModel
) {
    suspend fun run() {
        when (kind) {
            0 -> {
                delay(400L)
                owner.processPendingQueue()
            }
            1 -> {
                val s = owner.mutableState
                if (!owner.isBluetoothEnabled()) return
                if (!s.value.isConnecting) {
                    owner.autoConnectLastDevice()
                }
                delay(owner.reconnectIntervalMs)
                // Keep reconnecting while a bound device is missing and the user is logged in
                while (owner.isBluetoothEnabled()) {
                    val value = s.value
                    // Stops once a device is connected, discovery is paused, no device is bound or
                    // the user is logged out.
                    if (value.connectedDevice != null || owner.discoveryPaused || !value.hasBoundDevice || !UserSession.isLoggedIn()) {
                        break
                    }
                    // While fallback discovery runs, the loop only waits.
                    if (!owner.fallbackDiscoveryActive) {
                        // Elapsed time since the connect attempt began, or 0 when unset; for
                        // example, a start at 1000 and now 16000 gives 15000, which is compared
                        // with connectTimeoutMs.
                        val timeoutMs = if (owner.connectStartTime > 0L) System.currentTimeMillis() - owner.connectStartTime else 0L
                        val connecting = value.isConnecting
                        if (connecting && timeoutMs > owner.connectTimeoutMs) {
                            val timeoutMessage = owner.context.getString(R.string.scribe_connect_timeout_check_nearby)
                            s.value = s.value.copy(isConnecting = false, statusText = timeoutMessage)
                            // Timers are reset before fallback discovery, so a later attempt
                            // measures from a fresh start.
                            owner.connectStartTime = 0L
                            owner.lastConnectCheckTime = 0L
                            owner.startFallbackDiscovery("connect_timeout")
                        } else if (!connecting) {
                            owner.autoConnectLastDevice()
                        }
                    }
                    delay(owner.reconnectIntervalMs)
                }
                // Reached only when the loop ends; the early return when Bluetooth is off skips
                // it.
                owner.reconnectJob = null
            }
            else -> {
                owner.mutableState.collect(UploadEventHandler(owner, 4))
            }
        }
    }
}
