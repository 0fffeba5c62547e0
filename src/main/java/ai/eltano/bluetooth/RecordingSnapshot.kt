package ai.eltano.bluetooth

/**
 * Data class, so snapshots are equal when all three fields are equal.
 */
internal data class RecordingSnapshot(
    val capturedImages: List<ImageInfo>,
    val flagList: List<String>,
    val recognitionText: String
)
