package app.random

import app.result.ThreadLocalProvider
import java.util.Random

/**
 * Supplies the [Random] held by a [ThreadLocalProvider].
 */
class RandomProvider : RandomSourceBase() {

    private val randomHolder = ThreadLocalProvider(15)

    override fun getRandom(): Random {
        // The cast throws if the holder supplies anything but a Random.
        return randomHolder.get() as Random
    }
}
