/*
 * Immutable snapshot of an OTA update's running state, progress, message and error.
 */
package ai.eltano.bluetooth.core.model

data class RtkOtaState(
    val isRunning: Boolean = false,
    val progress: Int = 0,
    val message: String = "",
    val isCompleted: Boolean = false,
    val error: String? = null
)
