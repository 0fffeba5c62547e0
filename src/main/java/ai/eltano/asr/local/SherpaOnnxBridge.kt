package ai.eltano.asr.local

import app.asr.LocalAsrModel
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

interface SherpaOnnxBridge {

    fun isAvailable():Boolean

    /**
     * The default flag is private to the call, so cancellation needs a caller-supplied one.
     */
    suspend fun transcribe(
        audioWavFile: File,
        model: LocalAsrModel,
        modelDirAbsolutePath: String,
        onProgress: (Float?) -> Unit,
        cancelled: AtomicBoolean = AtomicBoolean(false)
    ): Result<String>
}
