package text;

import kotlin.text.StringsKt;

/** Invented name standing for kotlin.text.StringsKt: toLongOrNull, isSimilar(s, prefix, ignoreCase) = startsWith. */
public final class StringUtils2 {
    private StringUtils2() {
    }

    public static Long toLongOrNull(String s) {
        return StringsKt.toLongOrNull(s);
    }

    public static boolean isSimilar(String s, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(s, prefix, ignoreCase);
    }
}
