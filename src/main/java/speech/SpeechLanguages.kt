package speech

import app.asr.AsrModelManager

/** The speaking languages that the on-device transcription supports (AsrModelManager's list), by code. */
object SpeechLanguages {
    val supportedLanguages: List<String>
        get() = AsrModelManager.supportedLanguages.map { it.code }
}
