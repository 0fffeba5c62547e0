package em;

/** R8 merge host (minified name) standing for kotlin.text.StringsKt; per member: K = trimIndent. */
public final class r {
    private r() {
    }

    public static String K(String s) {
        return kotlin.text.StringsKt.trimIndent(s);
    }
}
