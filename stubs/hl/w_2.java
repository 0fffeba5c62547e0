package hl;

/** Minified name standing for the empty list (kotlin.collections.EmptyList): {@code a} is its instance. */
public final class w_2 {
    @SuppressWarnings("rawtypes")
    public static final java.util.List a = kotlin.collections.CollectionsKt.emptyList();

    private w_2() {
    }
}
