package jd;

import android.util.Log;

/**
 * Minified R8-merged static host jd.f_2. Members present (add only what is called):
 * v(tag, message, throwable) = Google datatransport's Logging.e (com.google.android.datatransport.runtime.logging.Logging,
 * not served): Log.e under the "TRuntime." tag prefix.
 */
public final class f_2 {
    private f_2() {
    }

    public static void v(String tag, String message, Throwable throwable) {
        Log.e("TRuntime." + tag, message, throwable);
    }
}
