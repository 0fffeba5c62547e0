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
}
