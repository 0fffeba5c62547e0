package app.prefs

import app.util.MmkvManager

/** The app's plain key-value settings (MMKV's default store, where e.g. the home tab order is kept). */
object SharedPrefs {
    /** The string stored under [key], or "" when none is. */
    fun string(key: String): String = MmkvManager.getString(key)
}
