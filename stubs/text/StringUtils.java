package text;

import java.util.List;
import kotlin.text.StringsKt;

/** Invented name standing for kotlin.text.StringsKt: isBlank, trim, split(cs, delimiters, defaultsMask). */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlank(CharSequence s) {
        return StringsKt.isBlank(s);
    }

    public static CharSequence trim(CharSequence s) {
        return StringsKt.trim(s);
    }

    /** split(s, *delimiters) with ignoreCase and limit at their defaults. */
    public static List<String> split(CharSequence s, String[] delimiters, int defaultsMask) {
        return StringsKt.split(s, delimiters, false, 0);
    }
}
