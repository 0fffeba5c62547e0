// Invented descriptive names of the first commit standing for Timber (see stubs/logging/Facades.kt).
package app.logging

import logging.TimberLog

/** Also the type of state.SharedState.DEFAULT_KEY (state.Logger2 extends it). */
open class Logger : TimberLog() {
    companion object {
        @JvmField val DEFAULT_KEY: Logger = Logger()
        @JvmField val tree: Logger = DEFAULT_KEY
    }
}

object AppLog : TimberLog() {
    @JvmField val tree: TimberLog = TimberLog()
}

object AppLogger : TimberLog() {
    @JvmField val instance: TimberLog = TimberLog()
}

/** Tagged debug lines (tag, message), as CameraX's Logger.d writes them (see logging.StringResources). */
object StringResources {
    @JvmStatic
    fun debug(tag: String, message: String) = logging.StringResources.debug(tag, message)
}
