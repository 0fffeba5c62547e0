package t2;

import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * R8 merge host (minified name t2.m_2) standing for kotlin.collections.CollectionsKt; it keeps only the
 * members that Kotlin callers can't name directly (buildList's createListBuilder/build and
 * throwIndexOverflow are {@code @PublishedApi internal}); each hands on to the function named beside it.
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

    /** throwIndexOverflow() */
    public static void g0() {
        CollectionsKt.throwIndexOverflow();
    }
}
