package a;

/** R8 merge host (minified name a.b_2); per member: l(values()) = kotlin.enums.EnumEntriesKt.enumEntries. */
public final class b_2 {
    private b_2() {
    }

    public static <E extends Enum<E>> kotlin.enums.EnumEntries<E> l(E[] entries) {
        return kotlin.enums.EnumEntriesKt.enumEntries(entries);
    }
}
