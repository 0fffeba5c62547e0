package state;

/** The same Timber entry as {@code ts.c_2} under another package (see {@link ts.a_2}). */
public final class c_2 {
    public static final ts.a_2 a = ts.c_2.a;

    private c_2() {
    }
}
