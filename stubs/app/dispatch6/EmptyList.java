package app.dispatch6;

/** Invented name standing for kotlin.collections.EmptyList: INSTANCE is emptyList(). */
public final class EmptyList {
    @SuppressWarnings("rawtypes")
    public static final java.util.List INSTANCE = kotlin.collections.CollectionsKt.emptyList();

    private EmptyList() {
    }
}
