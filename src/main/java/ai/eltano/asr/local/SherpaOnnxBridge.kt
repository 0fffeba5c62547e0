/*
 * Declares a local transcription engine: an availability flag and a suspending call that reports
 * integer progress and returns a Result; by default nobody holds the cancel flag.
 */
package ai.eltano.asr.local

import app.asr.LocalAsrModel
import app.asr.LocalAsrTranscription
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

interface SherpaOnnxBridge {

    val isAvailable: Boolean

    suspend fun transcribe(
        audioFile: File,
        model: LocalAsrModel,
        language: String,
        progress: (Int) -> Unit,
        cancelRequested: AtomicBoolean = AtomicBoolean(false)
    ): Result<LocalAsrTranscription>
}
