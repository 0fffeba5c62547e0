package hl;

/** Minified name standing for the empty map (kotlin.collections.EmptyMap): {@code a} is its instance. */
public final class x_2 {
    @SuppressWarnings("rawtypes")
    public static final java.util.Map a = kotlin.collections.MapsKt.emptyMap();

    private x_2() {
    }
}
