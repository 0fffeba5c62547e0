// Invented descriptive name of the first commit standing for Timber (see stubs/logging/Facades.kt);
// not the in-tree app.work.Logger2 (WorkManager's logger). state.SharedState builds its DEFAULT_KEY
// as Logger2(0); the level is kept but every line goes to Timber, whose planted trees filter. What is
// left here is that class only: its callers that logged through the companion now call Timber directly.
package state

class Logger2(@JvmField val level: Int) : app.logging.Logger() {
    /** Timber's one-shot tag for the next line (BtCommLogger sets it before each line). */
    fun setTag(tag: String) {
        timber.log.Timber.tag(tag)
    }
}
