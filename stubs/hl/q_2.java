package hl;

/** R8 merge host (minified name) standing for kotlin.collections.CollectionsKt; per member: m0(n, iterable) = collectionSizeOrDefault(iterable, n). */
public final class q_2 {
    private q_2() {
    }

    public static int m0(int defaultSize, Iterable<?> iterable) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}
