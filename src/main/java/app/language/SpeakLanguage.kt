package app.language

import ai.eltano.ui.language.SpeakLanguageEnum
import app.util.MmkvManager
import java.util.Locale

/** MMKV key (default, user-scoped store) of the chosen speaking language's code. */
const val SPEAK_LANGUAGE_CODE_KEY = "speak_language_code"

/**
 * The language the user speaks in recordings, as chosen in settings or onboarding. Nothing
 * stored, an empty code or an unknown code means [SpeakLanguageEnum.FOLLOW_SYSTEM].
 */
fun getSpeakLanguage(): SpeakLanguageEnum {
    val code = MmkvManager.getString(SPEAK_LANGUAGE_CODE_KEY)
    if (code.isBlank()) return SpeakLanguageEnum.FOLLOW_SYSTEM
    return SpeakLanguageEnum.findByCode(code) ?: SpeakLanguageEnum.FOLLOW_SYSTEM
}

/**
 * The code sent to the backend as the transcription language: the chosen language's code, or the
 * device locale's language (for example "en") when following the system.
 */
fun getSpeakLanguageCode(): String {
    val language = getSpeakLanguage()
    return if (language == SpeakLanguageEnum.FOLLOW_SYSTEM) Locale.getDefault().language else language.code
}

/** Stores [language] as the speaking language ([FOLLOW_SYSTEM][SpeakLanguageEnum.FOLLOW_SYSTEM] clears the choice). */
fun setSpeakLanguage(language: SpeakLanguageEnum) {
    MmkvManager.putString(SPEAK_LANGUAGE_CODE_KEY, language.code)
}
