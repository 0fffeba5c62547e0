/*
 * Converts text through the native OpenCC binding and falls back to the input text on blank input,
 * a thrown error or a null result. The instance also holds a context, a map, a set and a volatile
 * loaded flag, none of which the static convert reads.
 */
package app.asr;

import ai.eltano.asr.local.OpenCcJni;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import state.SharedState;

import kotlin.text.StringsKt;

public final class OpenCcConverter {
    public final Context context;
    public final LinkedHashMap cache = new LinkedHashMap();
    public final LinkedHashSet seen = new LinkedHashSet();
    /**
     * Declared volatile, so a write from one thread is visible to reads on other threads.
     */
    public volatile boolean loaded;

    public OpenCcConverter(Context context) {
        this.context = context;
    }

    /**
     * Passes j unchanged to the native call, and returns blank input as it is without calling
     * native code.
     */
    public static String convert(long j, String str) {
        String strNativeConvert;
        if (StringsKt.isBlank(str)) {
            return str;
        }
        // Any Throwable from the native call, including errors, is logged as a warning and the
        // original text is returned.
        try {
            strNativeConvert = OpenCcJni.INSTANCE.nativeConvert(j, str);
        } catch (Throwable th2) {
            SharedState.DEFAULT_KEY.warn(th2, "OpenCC convert failed, returning original text");
            return str;
        }
        if (strNativeConvert == null) {
            return str;
        }
        return strNativeConvert;
    }
}
