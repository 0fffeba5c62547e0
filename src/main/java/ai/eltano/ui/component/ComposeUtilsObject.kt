package ai.eltano.ui.component

/**
 * The helpers of ComposeUtils.kt as callers name them: `ComposeUtils.x(..)` (from Kotlin and Java).
 */
object ComposeUtils {

    /** capacity only presizes the builder; it does not limit the length. */
    @JvmStatic
    fun buildWithCapacity(capacity: Int, s: String?): String {
        return StringBuilder(capacity).append(s).toString()
    }

    /** `prefix + number + suffix`, the toString of a one-field data class. */
    @JvmStatic
    fun wrapWithNumber(number: Any?, prefix: String, suffix: String): String = prefix + number + suffix

    /** `a + b`, each part through String.valueOf. */
    @JvmStatic
    fun concatTwo(a: Any?, b: Any?): String = a.toString() + b.toString()
}
