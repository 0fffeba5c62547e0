package xm;

/**
 * R8 merge host of library statics under the minified name xm.j; holds only the members called.
 * l(a, b) stands for kotlin.comparisons.ComparisonsKt.compareValues (nulls first, then compareTo).
 */
public final class j {
    private j() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static int l(Comparable a, Comparable b) {
        return kotlin.comparisons.ComparisonsKt.compareValues(a, b);
    }
}
