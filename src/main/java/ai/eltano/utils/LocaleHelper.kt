package ai.eltano.utils

import android.content.Context

/**
 * Gives a context whose resources follow the language chosen in the app, for strings built
 * outside an activity.
 */
object LocaleHelper {

    /** The context in the saved app language, or [context] itself when the system language applies. */
    @JvmStatic
    fun localizedContext(context: Context): Context = LanguageManager.wrapContext(context)
}
