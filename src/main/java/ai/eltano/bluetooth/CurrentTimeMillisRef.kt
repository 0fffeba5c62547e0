package ai.eltano.bluetooth

/**
 * Function reference to [System.currentTimeMillis].
 */
object CurrentTimeMillisRef : () -> Long {

    /**
     * Wall-clock milliseconds since the Unix epoch, which can jump if the system clock changes.
     */
    override fun invoke(): Long = System.currentTimeMillis()
}
