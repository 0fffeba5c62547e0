/*
 * Level-filtered wrapper over android.util.Log, with one lazily created shared instance at level
 * 3. Each method logs only when mLoggingLevel is at most that method's Log priority. Level 3
 * therefore lets debug through, while level 6 keeps only the error calls.
 */
package app.work;

import android.util.Log;

public final class Logger2 {
    public static volatile Logger2 sInstance = null;
    public static final Object sLock = new Object();
    public final int mLoggingLevel;

    public Logger2(int loggingLevel) {
        this.mLoggingLevel = loggingLevel;
    }

    public static Logger2 get() {
        synchronized (sLock) {
            // The null check runs under sLock, so concurrent first calls still create a single
            // instance.
            if (sInstance == null) {
                sInstance = new Logger2(3);
            }
            return sInstance;
        }
    }

    // Prefixes the tag with "WM-" and keeps at most 20 characters of it.
    public static String tagFor(String tag) {
        int length = tag.length();
        // Capacity 23 fits the 3-character prefix plus the longest 20-character tag; a
        // 25-character tag keeps only its first 20.
        StringBuilder builder = new StringBuilder(23);
        builder.append("WM-");
        if (length >= 20) {
            builder.append(tag.substring(0, 20));
        } else {
            builder.append(tag);
        }
        return builder.toString();
    }

    public final void debug(String tag, String message) {
        if (this.mLoggingLevel <= 3) {
            Log.d(tag, message);
        }
    }

    public final void error(String tag, String message) {
        if (this.mLoggingLevel <= 6) {
            Log.e(tag, message);
        }
    }

    public final void errorWithCause(String tag, String message, Throwable throwable) {
        if (this.mLoggingLevel <= 6) {
            Log.e(tag, message, throwable);
        }
    }

    public final void info(String tag, String message) {
        if (this.mLoggingLevel <= 4) {
            Log.i(tag, message);
        }
    }

    public final void warning(String tag, String message) {
        if (this.mLoggingLevel <= 5) {
            Log.w(tag, message);
        }
    }
}
