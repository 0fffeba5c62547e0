package hl;

/** Minified name standing for the empty set (kotlin.collections.EmptySet): {@code a} is its instance. */
public final class y_2 {
    @SuppressWarnings("rawtypes")
    public static final java.util.Set a = kotlin.collections.SetsKt.emptySet();

    private y_2() {
    }
}
