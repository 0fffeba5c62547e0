package app.cardlist

/**
 * The speech recognition token state of [SpeechTokenViewModel]: the last token fetched, or null
 * before the first fetch.
 */
data class ProgressState(
    val token: AsrTokenInfo?,
)
