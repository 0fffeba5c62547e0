package ai.eltano.bluetooth.core.model

/**
 * Defines the audio format for recording data from the device.
 */
enum class RecordAudioFormat(val value: Byte) {
    /**
     * Opus format.
     */
    OPUS(0x00),

    /**
     * PCM format (uncompressed).
     */
    PCM(0x01);

    companion object {
        /**
         * Returns null for an unrecognised byte instead of throwing.
         */
        fun fromValue(value: Byte): RecordAudioFormat? = entries.find { it.value == value }
    }
}
