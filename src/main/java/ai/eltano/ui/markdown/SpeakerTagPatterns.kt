package ai.eltano.ui.markdown

/**
 * Lazy .*? keeps each tag pair a separate match, and DOT_MATCHES_ALL lets a tag span lines.
 */
object SpeakerTagPatterns {
    // Pre-compiled regex matching <speaker>...</speaker> tags
    val speakerTagRegex = Regex("<speaker>.*?</speaker>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
}
