package hl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * R8 merge host (minified name hl.p_2) standing for kotlin.collections.CollectionsKt; each member hands
 * on to the CollectionsKt function named beside it. Where the call sites pass the receiver last
 * (take, plus), the order is kept.
 */
public final class p_2 {
    private p_2() {
    }

    /** contains(iterable, element) */
    public static <T> boolean x0(Iterable<? extends T> iterable, T element) {
        return CollectionsKt.contains(iterable, element);
    }

    /** first(list) */
    public static <T> T B0(List<? extends T> list) {
        return CollectionsKt.first(list);
    }

    /** firstOrNull(list) */
    public static <T> T C0(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    /** joinToString(iterable, separator) with the other arguments at their defaults (mask 62) */
    public static String H0(Iterable<?> iterable, CharSequence separator, CharSequence prefix, CharSequence postfix,
            kotlin.jvm.functions.Function1<Object, ? extends CharSequence> transform, int defaultsMask) {
        return CollectionsKt.joinToString(iterable, separator, prefix == null ? "" : prefix,
                postfix == null ? "" : postfix, -1, "...", transform);
    }

    /** list + elements (receiver last) */
    public static <T> List<T> N0(Iterable<? extends T> elements, Collection<? extends T> list) {
        return CollectionsKt.plus(list, elements);
    }

    /** list + element (receiver last) */
    public static <T> List<T> O0(T element, Collection<? extends T> list) {
        return CollectionsKt.plus(list, element);
    }

    /** take(iterable, n) (receiver last) */
    public static <T> List<T> T0(int n, Iterable<? extends T> iterable) {
        return CollectionsKt.take(iterable, n);
    }

    /** toMutableList(collection) */
    public static <T> ArrayList<T> Y0(Collection<? extends T> collection) {
        return new ArrayList<>(collection);
    }
}
