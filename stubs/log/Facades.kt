// Invented descriptive names of the first commit standing for Timber (see stubs/logging/Facades.kt).
package log

import logging.TimberLog

object Logger : TimberLog()

object AppLog : TimberLog() {
    @JvmField val tree: TimberLog = TimberLog()
}
