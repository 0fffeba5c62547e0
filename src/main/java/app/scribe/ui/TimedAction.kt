package app.scribe.ui

import kotlinx.coroutines.delay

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
            // Kinds 1-4 were R8-merged library bodies (kotlinx's timeout resume, a timer wait and two
            // Compose animateTo calls): the served libraries run their own and no caller builds them.
            else -> throw IllegalStateException("TimedAction has no kind $kind")
        }
    }
}
