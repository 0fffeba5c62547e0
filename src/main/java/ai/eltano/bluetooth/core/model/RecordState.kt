/*
 * Maps recorder-state bytes 0, 1 and 2 to IDLE, RECORDING and PAUSED, and fromValue returns null
 * for unknown bytes.
 */
package ai.eltano.bluetooth.core.model

enum class RecordState(val value: Byte) {
    IDLE(0),
    RECORDING(1),
    PAUSED(2);

    companion object {
        fun fromValue(value: Byte): RecordState? = entries.firstOrNull { it.value == value }
    }
}
