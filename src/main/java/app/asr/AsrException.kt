package app.asr

/**
 * A local transcription that failed for a reason other than cancellation (no audio track, the
 * sherpa-onnx library missing, a decoder or recognizer error); [cause] is the underlying error.
 */
class AsrException(cause: Throwable) : TranscriptionException() {
    init {
        initCause(cause)
    }

    override val message: String?
        get() = cause?.message
}
