package em;

import kotlin.text.StringsKt;

/**
 * R8 merge host (minified name em.q_2) standing for kotlin.text.StringsKt; each member hands on to
 * the StringsKt function named beside it. The receiver of take/takeLast comes last, as at the call sites.
 */
public final class q_2 {
    private q_2() {
    }

    /** take(s, n) */
    public static String G0(int n, String s) {
        return StringsKt.take(s, n);
    }

    /** takeLast(s, n) */
    public static String H0(int n, String s) {
        return StringsKt.takeLast(s, n);
    }

    /** trim(CharSequence) */
    public static CharSequence I0(CharSequence s) {
        return StringsKt.trim(s);
    }

    /** contains(CharSequence, CharSequence, ignoreCase) */
    public static boolean Z(CharSequence s, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(s, other, ignoreCase);
    }

    /** isBlank(CharSequence) */
    public static boolean l0(CharSequence s) {
        return StringsKt.isBlank(s);
    }

    /** substringAfter(s, delimiter) (missing delimiter gives s) */
    public static String z0(String s, String delimiter) {
        return StringsKt.substringAfter(s, delimiter, s);
    }
}
