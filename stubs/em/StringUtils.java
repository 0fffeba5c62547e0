package em;

/** Invented name standing for kotlin.text.StringsKt: isBlankOrEmpty = isNullOrBlank. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlankOrEmpty(CharSequence s) {
        return s == null || kotlin.text.StringsKt.isBlank(s);
    }
}
