package util;

/** Invented name standing for the Preconditions checks (Guava / androidx.core.util): checkNotNull, checkState(message, expression). */
public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
