package strings;

import kotlin.text.StringsKt;

/** Invented name standing for kotlin.text.StringsKt: indexOfAny(cs, chars, startIndex, ignoreCase), isBlank. */
public final class StringUtils {
    private StringUtils() {
    }

    public static int indexOfAny(CharSequence s, char[] chars, int startIndex, boolean ignoreCase) {
        return StringsKt.indexOfAny(s, chars, startIndex, ignoreCase);
    }

    public static boolean isBlank(CharSequence s) {
        return StringsKt.isBlank(s);
    }
}
