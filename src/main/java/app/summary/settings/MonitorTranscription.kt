package app.summary.settings

import ai.eltano.observability.core.MonitorClient

/**
 * Records one voice input sent for transcription (its PCM size and how long the backend took) as
 * a breadcrumb of the monitor, so later errors show the input that came before them.
 */
fun MonitorClient.audioTranscriptionInput(bytes: Int, durationMs: Long) {
    addBreadcrumb(
        "audio.transcription",
        "voice input transcribed",
        mapOf("bytes" to bytes.toString(), "duration_ms" to durationMs.toString()),
    )
}
