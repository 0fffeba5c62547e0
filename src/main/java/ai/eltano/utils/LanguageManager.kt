/*
 * Applies the app language saved in MMKV to Android contexts and caches one localized context for
 * the saved tag. wrapContext rebuilds the context only when the saved tag differs from the one
 * last applied. setLanguageTag writes or removes the tag and clears the cache, so the next
 * wrapContext builds a new context.
 */
package ai.eltano.utils

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import com.tencent.mmkv.MMKV
import state.SharedState
import java.util.Locale

object LanguageManager {
    private val mmkvLazy = lazy { MMKV.mmkvWithID("economics") }

    private const val KEY_APP_LANGUAGE_TAG = "app_language_tag"

    private var appliedLanguageTag: String? = null
    private var localizedContext: Context? = null
    var overrideLocale: Locale? = null
    var overrideLanguageTag: String? = null

    fun wrapContext(base: Context): Context {
        val tag = getSavedLanguageTag()
        // With no saved tag, or a blank one, the base context is returned unchanged, so the system
        // locale applies.
        if (tag.isNullOrBlank()) return base

        // Once built, the cached context is returned for any base passed in, until setLanguageTag
        // clears it.
        if (localizedContext != null && tag == appliedLanguageTag) {
            return localizedContext!!
        }

        val locale = Locale.forLanguageTag(tag)
        val config = Configuration(base.resources.configuration)

        config.setLocale(locale)
        config.setLocales(android.os.LocaleList(locale))


        val context = base.createConfigurationContext(config)
        
        appliedLanguageTag = tag
        localizedContext = context
        return context
    }

    fun getString2(base: Context, resId: Int, vararg args: Any): String {
        val target = wrapContext(base)
        return if (args.isEmpty()) target.getString(resId) else target.getString(resId, *args)
    }

    /**
     * 获取保存的语言标记
     */
    fun getSavedLanguageTag(): String? {
        return mmkvLazy.value.getString(KEY_APP_LANGUAGE_TAG, null)
    }

    /**
     * 设置语言
     * @param languageTag 语言标记，例如 "en"、"es"、"ja" 等
     *                    如果设置为空字符串，则跟随系统语言
     */
    fun setLanguageTag(languageTag: String) {
        // Blank input removes the key, and getSavedLanguageTag then returns null.
        if (languageTag.isBlank()) {
            mmkvLazy.value.removeValueForKey(KEY_APP_LANGUAGE_TAG)
            SharedState.DEFAULT_KEY.info("App language setting cleared, will follow system.")
        } else {
            mmkvLazy.value.putString(KEY_APP_LANGUAGE_TAG, languageTag)
            SharedState.DEFAULT_KEY.info("App language set to: $languageTag")
        }
        
        overrideLanguageTag = null
        overrideLocale = null
        appliedLanguageTag = null
        localizedContext = null
    }
}
