package app.dispatch6;

import java.util.Set;

/** R8 merge host (minified name) standing for kotlin.collections.SetsKt; per member: B0(elements) = setOf(vararg). */
public final class m_2 {
    private m_2() {
    }

    @SafeVarargs
    public static <T> Set<T> B0(T... elements) {
        return kotlin.collections.SetsKt.setOf(elements);
    }
}
