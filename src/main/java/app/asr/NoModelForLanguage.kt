package app.asr

/** No local ASR model lists the requested language (AsrModelManager.resolveModel). */
object NoModelForLanguage : TranscriptionException() {
    private fun readResolve(): Any = NoModelForLanguage

    override val message: String
        get() = "No local ASR model for this language"
}
