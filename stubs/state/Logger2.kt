// Invented descriptive name of the first commit standing for Timber (see stubs/logging/Facades.kt);
// not the in-tree app.work.Logger2 (WorkManager's logger). state.SharedState builds its DEFAULT_KEY
// as Logger2(0); the level is kept but every line goes to Timber, whose planted trees filter.
package state

import logging.TimberLog

class Logger2(@JvmField val level: Int) : app.logging.Logger() {
    /** Timber's one-shot tag for the next line (BtCommLogger sets it before each line). */
    fun setTag(tag: String) {
        timber.log.Timber.tag(tag)
    }

    companion object Companion : TimberLog() {
        @JvmField val instance: Logger2 = Logger2(0)
        @JvmField val DEFAULT_KEY: Logger2 = instance
    }
}
