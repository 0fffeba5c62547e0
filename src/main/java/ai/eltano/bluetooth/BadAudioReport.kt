/*
 * Holds the kind, duration in milliseconds, file path and size of one audio file, and prints them
 * under a ScribeBadAudioReport label.
 */
package ai.eltano.bluetooth

data class BadAudioReport(
    val kind: `ScribeBadAudioReport$Kind`,
    val durationMs: Long,
    val filePath: String,
    val fileSize: Long,
) {
    override fun toString(): String =
        "ScribeBadAudioReport(kind=$kind, durationMs=$durationMs, filePath=$filePath, fileSize=$fileSize)"
}
