package app.scribe.ui

import app.state.FloatStateHolder
import geometry.Distance
import kotlinx.coroutines.delay
import overlay.OverlayHost
import pools.ThreadPools
import suspension.CoroutineScope2
import suspension.TimeoutResult
import timers.TimerHolder

/**
 * kind decides the cast of target, so a mismatched target throws ClassCastException.
 */
class TimedAction(
    private val kind: Int,
    private val delayMillis: Long,
    private val target: Any
) {
    suspend fun run() {
        when (kind) {
            0 -> {
                delay(delayMillis)
                (target as ScribeConnectionViewModel).bluetoothManager.startScanForScribe()
            }
            1 -> {
                // The two delays total delayMillis, e.g. 500 gives 492 then 8. Below 8, the first
                // delay returns at once and the wait is 8.
                delay(delayMillis - 8L)
                delay(8L)
                // Fail the waiting continuation with a timeout
                (target as CoroutineScope2).continuation?.resumeWith(
                    Result.failure(TimeoutResult(delayMillis))
                )
            }
            2 -> {
                (target as TimerHolder).timer.waitFor(delayMillis)
            }
            3 -> {
                val v = (target as OverlayHost).floatState
                // Here delayMillis is the animation target distance, not a time.
                v.animateTo(Distance(delayMillis), ThreadPools.defaultSpec)
            }
            else -> {
                (target as FloatStateHolder).animateTo(Distance(delayMillis), ThreadPools.defaultSpec)
            }
        }
    }
}
