package app.dispatch6;

import kotlin.collections.ArraysKt;

/**
 * Invented name standing for kotlin.collections.ArraysKt, in the minified call shapes:
 * copyInto(destOffset, startIndex, endIndex, source, destination) and
 * joinToString(bytes, separator, transform, defaultsMask).
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static <T> T[] copyInto(int destinationOffset, int startIndex, int endIndex, T[] source, T[] destination) {
        return ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    public static String joinToString(byte[] bytes, CharSequence separator,
            kotlin.jvm.functions.Function1<? super Byte, ? extends CharSequence> transform, int defaultsMask) {
        return ArraysKt.joinToString(bytes, separator, "", "", -1, "...", transform);
    }
}
