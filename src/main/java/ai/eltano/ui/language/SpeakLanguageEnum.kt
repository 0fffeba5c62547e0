/*
 * Lists the speech languages the app offers, each with a language tag, a label, an optional string
 * resource, a popular flag and a native name; the companion looks an entry up by its tag.
 */
package ai.eltano.ui.language

import ai.eltano.R

/**
 * nativeName falls back to displayName when omitted, though every entry below passes it
 * explicitly.
 */
enum class SpeakLanguageEnum(
    val code: String,
    val displayName: String,
    val displayNameResId: Int? = null,
    val isPopular: Boolean = false,
    val nativeName: String = displayName
) {
    /**
     * Its empty code means findByCode("") returns this entry, and it has no string resource.
     */
    FOLLOW_SYSTEM("", "跟随系统", null, false, "跟随系统"),
    EN("en", "English", R.string.language_en, true, "English"),
    /**
     * Chinese entries carry script or region subtags and there is no plain "zh" entry, so
     * findByCode("zh") returns null; matching is by whole tag, not by prefix.
     */
    ZH_HANS("zh-Hans", "简体中文", R.string.language_zh_cn, true, "简体中文"),
    ZH_HK("zh-HK", "中文粤语(香港)", R.string.speak_lang_zh_hk, true, "粤语"),
    ZH_TW("zh-TW", "繁体中文(台湾)", R.string.language_zh_tw, true, "繁體中文（台湾）"),

    HI("hi", "印地语", R.string.speak_lang_hi, false, "हिन्दी"),
    ES("es", "西班牙语", R.string.language_es, true, "Español"),
    FR("fr", "法语", R.string.language_fr, true, "Français"),
    RU("ru", "俄语", R.string.language_ru, true, "Русский"),
    PT("pt", "葡萄牙语", R.string.speak_lang_pt, false, "Português"),
    DE("de", "德语", R.string.language_de, true, "Deutsch"),
    JA("ja", "日语", R.string.language_ja, true, "日本語"),
    TR("tr", "土耳其语", R.string.speak_lang_tr, false, "Türkçe"),
    KO("ko", "韩语", R.string.language_ko, true, "한국어"),
    IT("it", "意大利语", R.string.speak_lang_it, false, "Italiano"),
    NL("nl", "荷兰语", R.string.speak_lang_nl, false, "Nederlands"),
    CS("cs", "捷克语", R.string.speak_lang_cs, false, "Čeština"),
    DA("da", "丹麦语", R.string.speak_lang_da, false, "Dansk"),
    FI("fi", "芬兰语", R.string.speak_lang_fi, false, "Suomi"),
    /**
     * Kept apart from DE: "de-CH" resolves here and "de" resolves to DE, since tags must match in
     * full.
     */
    DE_CH("de-CH", "德语（瑞士）", R.string.speak_lang_de_ch, false, "Deutsch (Schweiz)"),
    EL("el", "希腊语", R.string.speak_lang_el, false, "Ελληνικά"),
    HU("hu", "匈牙利语", R.string.speak_lang_hu, false, "Magyar"),
    ID("id", "印尼语", R.string.speak_lang_id, false, "Bahasa Indonesia"),
    MS("ms", "马来语", R.string.speak_lang_ms, false, "Bahasa Melayu"),
    NO("no", "挪威语", R.string.speak_lang_no, false, "Norsk"),
    PL("pl", "波兰语", R.string.speak_lang_pl, false, "Polski"),
    RO("ro", "罗马尼亚语", R.string.speak_lang_ro, false, "Română"),
    SK("sk", "斯洛伐克语", R.string.speak_lang_sk, false, "Slovenčina"),
    SV("sv", "瑞典语", R.string.speak_lang_sv, false, "Svenska"),
    TH("th", "泰语", R.string.speak_lang_th, false, "ภาษาไทย"),
    UK("uk", "乌克兰语", R.string.speak_lang_uk, false, "Українська"),
    VI("vi", "越南语", R.string.speak_lang_vi, false, "Tiếng Việt");

    companion object {
        /** The entry whose code equals [code] (language tags compare case-insensitively), or null. */
        @JvmStatic
        fun findByCode(code: String?): SpeakLanguageEnum? =
            if (code == null) null else entries.firstOrNull { it.code.equals(code, ignoreCase = true) }

        /**
         * Same result as findByCode; for example "ZH-tw" gives ZH_TW and null gives null.
         */
        @JvmStatic
        fun fromCode(code: String?): SpeakLanguageEnum? = findByCode(code)
    }
}
