package em;

import kotlin.text.StringsKt;

/** R8 merge host (minified name) standing for kotlin.text.StringsKt; per member: O = endsWith, W = startsWith, X = toLongOrNull. */
public final class x_2 {
    private x_2() {
    }

    public static boolean O(String s, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(s, suffix, ignoreCase);
    }

    public static boolean W(String s, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(s, prefix, ignoreCase);
    }

    public static Long X(String s) {
        return StringsKt.toLongOrNull(s);
    }
}
