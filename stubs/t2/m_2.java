package t2;

import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/**
 * R8 merge host (minified name t2.m_2) standing for kotlin.collections.CollectionsKt (and TuplesKt.toList);
 * each member hands on to the function named beside it.
 */
public final class m_2 {
    private m_2() {
    }

    /** createListBuilder() (buildList) */
    public static <E> List<E> C() {
        return CollectionsKt.createListBuilder();
    }

    /** build(builder) (buildList) */
    public static <E> List<E> e(List<E> builder) {
        return CollectionsKt.build(builder);
    }

    /** lastIndex(list) */
    public static int L(List<?> list) {
        return CollectionsKt.getLastIndex(list);
    }

    /** toList(pair) */
    public static <T> List<T> T(kotlin.Pair<? extends T, ? extends T> pair) {
        return kotlin.TuplesKt.toList(pair);
    }

    /** listOf(vararg elements) */
    @SafeVarargs
    public static <T> List<T> U(T... elements) {
        return ArraysKt.asList(elements);
    }

    /** listOf(vararg elements) */
    @SafeVarargs
    public static <T> List<T> b(T... elements) {
        return ArraysKt.asList(elements);
    }

    /** throwIndexOverflow() */
    public static void g0() {
        CollectionsKt.throwIndexOverflow();
    }
}
