/*
 * Three suspend lambdas handle transcript text, submit checks and preference migration.
 * mergeTranscript joins the confirmed transcript and a new fragment with one space and trims the
 * result, returning the fragment as is when the transcript is empty. hasSubmittableText is false
 * while idle or loading and otherwise checks for non-blank text. migratePrefs copies entries from
 * source.prefs that are allowed by keysToMigrate (any key when it is null) and absent by name from
 * the current snapshot into a copy, then returns a new snapshot built with the second argument
 * true.
 */
package app.speech2

import app.briralia.AskIdle
import app.briralia.AskLoading
import app.briralia.AskState
import app.briralia.ErrorState
import app.briralia.ReadyState
import prefkeys.StringSetKeys
import preferences.PreferenceKey
import preferences.PreferencesSnapshot
import prefsview.PrefsSource

/**
 * 将已确认文本与新片段拼接
 */
val mergeTranscript: suspend (String, String) -> String = { transcript, partial ->
    if (transcript.isNotEmpty()) (transcript + " " + partial).trim() else partial
}

/**
 * 按状态判断文本去空白后是否非空
 */
val hasSubmittableText: suspend (AskState, String) -> Boolean = { state, text ->
    when (state) {
        is AskIdle, is AskLoading -> false
        is ReadyState -> text.trim().isNotEmpty()
        is ErrorState -> text.trim().isNotEmpty()
    }
}

/**
 * 将 SharedPreferences 中尚不存在于当前快照的键迁移过来
 */
val migratePrefs: suspend (PrefsSource, PreferencesSnapshot) -> PreferencesSnapshot = { source, current ->
    val currentKeyNames = current.asMap().keys.map { it.name }
    val sharedPrefs = source.prefs.all
        .filter { (key, _) -> source.keysToMigrate?.contains(key) ?: true }
        .mapValues { (_, value) -> if (value is Set<*>) value.toSet() else value }
    val newPrefs = sharedPrefs.filter { (key, _) -> key !in currentKeyNames }
    val mutable = PreferencesSnapshot(current.asMap().toMutableMap(), false)
    for ((key, value) in newPrefs) {
        // Values of any type not matched here are skipped silently. For example, with source
        // {"a"=1, "b"="x"} and "a" already present, only "b" is written, as a String key.
        when (value) {
            is Boolean -> mutable.set(PreferenceKey<Boolean>(key), value)
            is Float -> mutable.set(PreferenceKey<Float>(key), value)
            is Int -> mutable.set(PreferenceKey<Int>(key), value)
            is Long -> mutable.set(PreferenceKey<Long>(key), value)
            is String -> mutable.set(PreferenceKey<String>(key), value)
            is Set<*> -> {
                // The cast is unchecked, so non-String set elements are not detected at this
                // point.
                @Suppress("UNCHECKED_CAST")
                mutable.set(StringSetKeys.stringSetKey(key), value as Set<String>)
            }
        }
    }
    PreferencesSnapshot(mutable.asMap().toMutableMap(), true)
}
