package ts;

/** Minified name standing for timber.log.Timber; {@code c_2.a} is its Forest (see {@link a_2}). */
public final class c_2 {
    public static final a_2 a = new a_2();

    private c_2() {
    }
}
