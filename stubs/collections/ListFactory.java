package collections;

import java.util.List;

/**
 * Stands for kotlin.collections' list builders under the minified host name (ScanTargetUuids):
 * singletonList = CollectionsKt.listOf(element), fromArray = ArraysKt.asList(array).
 */
public final class ListFactory {
    private ListFactory() {
    }

    public static <T> List<T> singletonList(T element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }

    public static <T> List<T> fromArray(T[] elements) {
        return kotlin.collections.ArraysKt.asList(elements);
    }
}
