// Invented descriptive names of the first commit that stand for Timber (timber.log.Timber): the same
// logger singleton as the minified ts.c_2.a, renamed per file. Each member logs through Timber.Forest at
// the level its name says; `tag` sets Timber's one-shot tag; `Flog` keeps the minified member letters of
// ts.a_2 (d(t, msg) = error, e = info, i = verbose). Left here: the shared TimberLog and the facades whose
// callers still use them (AppLog, AppLogger, CameraLog, Flog, StringResources); the callers of Logger,
// L, Ln, logger, SessionGuard and the LogTree alias now name Timber directly.
package logging

import timber.log.Timber

/**
 * Shared forwarding to Timber.Forest used by the facade objects below and by state.Logger2 /
 * state.SharedState. Each member logs at the level its name says (log/trace = debug, exception/failure =
 * error); `tag` sets Timber's one-shot tag for the next line.
 */
open class TimberLog {
    fun v(message: String?, vararg args: Any?) = Timber.Forest.v(message, *args)
    fun d(message: String?, vararg args: Any?) = Timber.Forest.d(message, *args)
    fun d(t: Throwable?, message: String?, vararg args: Any?) = Timber.Forest.d(t, message, *args)
    fun i(message: String?, vararg args: Any?) = Timber.Forest.i(message, *args)
    fun i(t: Throwable?, message: String?, vararg args: Any?) = Timber.Forest.i(t, message, *args)
    fun w(message: String?, vararg args: Any?) = Timber.Forest.w(message, *args)
    fun w(t: Throwable?, message: String?, vararg args: Any?) = Timber.Forest.w(t, message, *args)
    fun e(message: String?, vararg args: Any?) = Timber.Forest.e(message, *args)
    fun e(t: Throwable?, message: String?, vararg args: Any?) = Timber.Forest.e(t, message, *args)
    fun debug(message: String?, vararg args: Any?) = Timber.Forest.d(message, *args)
    fun debug(t: Throwable?, message: String?, vararg args: Any?) = Timber.Forest.d(t, message, *args)
    fun log(message: String?, vararg args: Any?) = Timber.Forest.d(message, *args)
    fun log(t: Throwable?, message: String?, vararg args: Any?) = Timber.Forest.d(t, message, *args)
    fun logDebug(message: String?, vararg args: Any?) = Timber.Forest.d(message, *args)
    fun trace(message: String?, t: Throwable?) = Timber.Forest.d(t, message)
    fun info(message: String?, vararg args: Any?) = Timber.Forest.i(message, *args)
    fun info(t: Throwable?, message: String?, vararg args: Any?) = Timber.Forest.i(t, message, *args)
    fun logInfo(message: String?, vararg args: Any?) = Timber.Forest.i(message, *args)
    fun warn(message: String?, vararg args: Any?) = Timber.Forest.w(message, *args)
    fun warn(t: Throwable?, message: String?, vararg args: Any?) = Timber.Forest.w(t, message, *args)
    fun warning(message: String?, vararg args: Any?) = Timber.Forest.w(message, *args)
    fun warning(t: Throwable?, message: String?, vararg args: Any?) = Timber.Forest.w(t, message, *args)
    fun logWarn(message: String?, vararg args: Any?) = Timber.Forest.w(message, *args)
    fun logWarning(message: String?, vararg args: Any?) = Timber.Forest.w(message, *args)
    fun logWarning(t: Throwable?, message: String?, vararg args: Any?) = Timber.Forest.w(t, message, *args)
    fun warnWithCause(t: Throwable?, message: String?, vararg args: Any?) = Timber.Forest.w(t, message, *args)
    fun warnException(t: Throwable?, message: String?, vararg args: Any?) = Timber.Forest.w(t, message, *args)
    fun error(message: String?, vararg args: Any?) = Timber.Forest.e(message, *args)
    fun error(t: Throwable?, message: String?, vararg args: Any?) = Timber.Forest.e(t, message, *args)
    fun logError(message: String?, vararg args: Any?) = Timber.Forest.e(message, *args)
    fun logError(t: Throwable?, message: String?, vararg args: Any?) = Timber.Forest.e(t, message, *args)
    fun errorWithCause(t: Throwable?, message: String?, vararg args: Any?) = Timber.Forest.e(t, message, *args)
    fun exception(t: Throwable?, message: String?, vararg args: Any?) = Timber.Forest.e(t, message, *args)
    fun logException(t: Throwable?, message: String?, vararg args: Any?) = Timber.Forest.e(t, message, *args)
    fun failure(message: String?, vararg args: Any?) = Timber.Forest.e(message, *args)
    fun severe(message: String?, vararg args: Any?) = Timber.Forest.e(message, *args)
    fun logFailure(t: Throwable?, message: String?, vararg args: Any?) = Timber.Forest.e(t, message, *args)
    fun report(message: String?) = Timber.Forest.e(message)
    fun reportIllegalState(message: String?) = Timber.Forest.e(IllegalStateException(message), message)
    fun tag(tag: String): TimberLog {
        Timber.Forest.tag(tag)
        return this
    }
}

object AppLog : TimberLog() {
    @JvmField val tree: TimberLog = TimberLog()
}

object AppLogger : TimberLog() {
    @JvmField val instance: TimberLog = TimberLog()
}

/** Tagged error lines (tag, message, throwable). */
object CameraLog {
    @JvmStatic
    fun error(tag: String, message: String, t: Throwable?) {
        Timber.Forest.tag(tag)
        Timber.Forest.e(t, message)
    }
}

/** Keeps the minified member letters of ts.a_2 (see stubs/ts/a_2.java). */
object Flog {
    @JvmStatic fun b(message: String, vararg args: Any?) = Timber.Forest.d(message, *args)
    @JvmStatic fun d(t: Throwable?, message: String, vararg args: Any?) = Timber.Forest.e(t, message, *args)
    @JvmStatic fun e(message: String, vararg args: Any?) = Timber.Forest.i(message, *args)
    @JvmStatic fun i(message: String, vararg args: Any?) = Timber.Forest.v(message, *args)
    @JvmStatic fun w(message: String, vararg args: Any?) = Timber.Forest.w(message, *args)
}

/** Tagged debug lines (tag, message), as CameraX's Logger.d writes them. */
object StringResources {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Timber.Forest.tag(tag)
        Timber.Forest.d(message)
    }
}
