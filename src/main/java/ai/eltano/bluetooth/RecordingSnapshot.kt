/*
 * Value holder for captured images, string flags and recognition text.
 */
package ai.eltano.bluetooth

import ai.eltano.websocket.model.ImageInfo

internal data class RecordingSnapshot(
    val capturedImages: List<ImageInfo>,
    val flagList: List<String>,
    val recognitionText: String
)
