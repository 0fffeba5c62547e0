package app.language

import ai.eltano.R

/**
 * Languages the app's own texts can be shown in (the "language" setting). [code] is the tag that
 * LanguageManager stores and builds the Locale from; the empty code follows the system language.
 */
enum class Language(val code: String, val nameResId: Int?) {
    FOLLOW_SYSTEM("", R.string.follow_system),
    EN("en", R.string.language_en),
    ZH_HANS("zh-CN", R.string.language_zh_cn),
    ZH_TW("zh-TW", R.string.language_zh_tw),
    ES("es", R.string.language_es),
    FR("fr", R.string.language_fr),
    RU("ru", R.string.language_ru),
    DE("de", R.string.language_de),
    JA("ja", R.string.language_ja),
    KO("ko", R.string.language_ko),
}
