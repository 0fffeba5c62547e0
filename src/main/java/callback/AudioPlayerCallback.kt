package callback

/**
 * Listener of the audio player's state: (isPlaying, isLoading, positionMs, durationMs, speed).
 * A plain function type, so Java listeners implement Function5.invoke.
 */
typealias AudioPlayerCallback = (Boolean, Boolean, Long, Long, Float) -> Unit
