package app.helpers

import java.util.Locale

/**
 * The language tag the app reports to the server: the saved app language when one is set, else the
 * system locale (the same order the request headers use). A tag written with '_' is given its BCP-47
 * '-' form.
 */
fun normalizeLanguageTag(savedTag: String?): String {
    val tag = savedTag?.trim()
    if (tag.isNullOrEmpty()) {
        return Locale.getDefault().toLanguageTag()
    }
    return tag.replace('_', '-')
}
