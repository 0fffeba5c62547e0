/*
 * Static logging front. Every method forwards its message and arguments to the one Logger2 in
 * DEFAULT_KEY, and the alias fields and getLogger hand out that same object. Several names share a
 * level: b, d, debug, log and logDebug all call debug. Most Throwable overloads go to error.
 * Callers can therefore switch between names without changing the logger that receives the line.
 */
package state;

import java.util.ArrayList;

public abstract class SharedState {

    public static final ArrayList listeners = new ArrayList();
    /**
     * Starts as an empty array rather than null, so it can be iterated before anything replaces
     * it. It is volatile, so a replacement array is seen by other threads.
     */
    public static volatile timber.log.Timber.Tree[] snapshot = new timber.log.Timber.Tree[0];
    /**
     * Created once at class load. All alias fields point at this same instance.
     */
    public static final Logger2 DEFAULT_KEY = new Logger2(0);

    // The app's log entry point (Timber): every name below writes through DEFAULT_KEY, so all
    // lines reach the trees planted in Timber. The one-letter members keep the minified letters of
    // the same logger elsewhere (b = debug, c = error, e = info, i = verbose, j = warn, m = tag).
    public static final Logger2 logger = DEFAULT_KEY;
    public static final Logger2 log = DEFAULT_KEY;
    public static final Logger2 tag = DEFAULT_KEY;
    public static final Logger2 tree = DEFAULT_KEY;
    public static final Logger2 appLogger = DEFAULT_KEY;

    public static Logger2 getLogger() {
        return DEFAULT_KEY;
    }

    public static void b(String message, Object... args) {
        DEFAULT_KEY.debug(message, args);
    }

    public static void c(String message, Object... args) {
        DEFAULT_KEY.error(message, args);
    }

    public static void d(String message, Object... args) {
        DEFAULT_KEY.debug(message, args);
    }

    public static void d(Throwable t, String message, Object... args) {
        DEFAULT_KEY.error(t, message, args);
    }

    /**
     * Without a Throwable, e logs at info; the Throwable overload below logs at error.
     */
    public static void e(String message, Object... args) {
        DEFAULT_KEY.info(message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        DEFAULT_KEY.error(t, message, args);
    }

    /**
     * i goes to v, not to debug or info.
     */
    public static void i(String message, Object... args) {
        DEFAULT_KEY.v(message, args);
    }

    public static void j(String message, Object... args) {
        DEFAULT_KEY.warn(message, args);
    }

    public static void w(String message, Object... args) {
        DEFAULT_KEY.warn(message, args);
    }

    /**
     * m writes no message; it only passes a tag name to the shared logger.
     */
    public static void m(String tagName) {
        DEFAULT_KEY.tag(tagName);
    }

    public static void debug(String message, Object... args) {
        DEFAULT_KEY.debug(message, args);
    }

    public static void info(String message, Object... args) {
        DEFAULT_KEY.info(message, args);
    }

    public static void warn(String message, Object... args) {
        DEFAULT_KEY.warn(message, args);
    }

    /**
     * warnException keeps the warning level for a Throwable. The other Throwable overloads (d, e,
     * error, errorWithCause, logException, logFailure) send theirs to error.
     */
    public static void warnException(Throwable t, String message, Object... args) {
        DEFAULT_KEY.warn(t, message, args);
    }

    public static void error(String message, Object... args) {
        DEFAULT_KEY.error(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        DEFAULT_KEY.error(t, message, args);
    }

    public static void errorWithCause(Throwable t, String message, Object... args) {
        DEFAULT_KEY.error(t, message, args);
    }

    public static void log(String message, Object... args) {
        DEFAULT_KEY.debug(message, args);
    }

    /**
     * trace takes the message before the Throwable, the reverse of the other overloads.
     */
    public static void trace(String message, Throwable t) {
        DEFAULT_KEY.trace(message, t);
    }

    public static void logDebug(String message, Object... args) {
        DEFAULT_KEY.debug(message, args);
    }

    public static void logInfo(String message, Object... args) {
        DEFAULT_KEY.info(message, args);
    }

    public static void logWarn(String message, Object... args) {
        DEFAULT_KEY.warn(message, args);
    }

    public static void logError(String message, Object... args) {
        DEFAULT_KEY.error(message, args);
    }

    public static void logException(Throwable t, String message, Object... args) {
        DEFAULT_KEY.error(t, message, args);
    }

    public static void logFailure(Throwable t, String message, Object... args) {
        DEFAULT_KEY.error(t, message, args);
    }
}
