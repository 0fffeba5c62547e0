package util;

/** Invented name for an R8-outlined string helper: concat(value, prefix) = prefix + value. */
public final class Strings {
    private Strings() {
    }

    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    public static String concat(String prefix, String value) {
        return prefix + value;
    }
}
