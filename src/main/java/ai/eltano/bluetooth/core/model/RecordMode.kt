/*
 * Maps recording-channel bytes 0 and 1 to OMNI and DIRECTIONAL, and fromValue returns null for any
 * other byte.
 */
package ai.eltano.bluetooth.core.model

// 音频录制通道。
enum class RecordMode(val value: Byte) {
    OMNI(0),
    DIRECTIONAL(1);

    companion object {
        fun fromValue(value: Byte): RecordMode? = entries.firstOrNull { it.value == value }
    }
}
