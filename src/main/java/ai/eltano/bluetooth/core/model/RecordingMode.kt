/*
 * Maps recording-mode bytes 0 and 1 to PDMC and ADCC, and fromValue returns null for any other
 * byte.
 */
package ai.eltano.bluetooth.core.model

// 录音模式。
enum class RecordingMode(val value: Byte) {
    PDMC(0),
    ADCC(1);

    companion object {
        fun fromValue(value: Byte): RecordingMode? = entries.firstOrNull { it.value == value }
    }
}
