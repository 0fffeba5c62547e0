package collections;

import java.util.Set;

/** Stands for kotlin.collections.SetsKt: addToSet(set, e) = set + e, removeFromSet(set, e) = set - e (new sets). */
public final class SetUtils {
    private SetUtils() {
    }

    public static Set addToSet(Set set, Object element) {
        return kotlin.collections.SetsKt.plus(set, element);
    }

    public static Set removeFromSet(Set set, Object element) {
        return kotlin.collections.SetsKt.minus(set, element);
    }
}
