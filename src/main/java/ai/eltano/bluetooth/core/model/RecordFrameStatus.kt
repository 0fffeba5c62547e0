/*
 * Maps frame-status bytes 0 and 1 to NORMAL and LOSS, and fromValue returns null for any other
 * byte.
 */
package ai.eltano.bluetooth.core.model

// 帧状态。
enum class RecordFrameStatus(val value: Byte) {
    APP_AUDIO_FRAME_NORMAL(0),
    APP_AUDIO_FRAME_LOSS(1);

    companion object {
        fun fromValue(value: Byte): RecordFrameStatus? = entries.firstOrNull { it.value == value }
    }
}
