package collections;

import java.util.Set;

/** Stands for kotlin.collections.SetsKt / CollectionsKt under this name: setOf(elements). */
public class CollectionsKt {
    protected CollectionsKt() {
    }

    public static Set setOf(Object[] elements) {
        return kotlin.collections.SetsKt.setOf(elements);
    }
}
