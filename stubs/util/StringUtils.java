package util;

/**
 * Invented name for R8-outlined string helpers and kotlin.text.StringsKt: truncate(max, text) = take(text, max),
 * concatInt(value, prefix) = prefix + value.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static String truncate(int maxLength, String text) {
        return kotlin.text.StringsKt.take(text, maxLength);
    }

    public static String concatInt(int value, String prefix) {
        return prefix + value;
    }
}
